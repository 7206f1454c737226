/*
 * Base for InterstitialCallBack implementations that gives each instance its own mUUID.
 */
package com.norrinix.loader.listener;

import app.base.util.UuidUtils;

public abstract class InterstitialCallBackAbstract implements
		InterstitialCallBack {

	protected String mUUID = UuidUtils.createUuid();

}
