/*
 * Base for NativeAdCallBack implementations that gives each instance its own mUUID.
 */
package com.norrinix.loader.listener;

import app.base.util.UuidUtils;

public abstract class NativeAdCallBackAbstract implements NativeAdCallBack {

	protected String mUUID = UuidUtils.createUuid();
}
