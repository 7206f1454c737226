package com.android.core.update.lib;

public interface ICheckAgent extends IErrorCallback {
    void setInfo(UpdateInfo info);
}
