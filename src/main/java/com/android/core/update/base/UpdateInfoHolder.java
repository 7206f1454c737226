/*
 * Uses the same lazy-holder pattern for one process-wide UpdateInfo: the nested class builds the
 * instance on the first getInstance call, and callers share it through the getter and setter.
 */
package com.android.core.update.base;

import com.android.core.update.lib.UpdateInfo;

/**
 * 数据保持类单例
 */
public class UpdateInfoHolder {
    private UpdateInfo info;

    private static final class InfoHolderInstance {
        private static final UpdateInfoHolder instance = new UpdateInfoHolder();
    }

    public static UpdateInfoHolder getInstance() {
        return InfoHolderInstance.instance;
    }


    public UpdateInfo getInfo() {
        return info;
    }

    public void setInfo(UpdateInfo info) {
        this.info = info;
    }
}
