package com.android.core.update.lib;

public interface IErrorCallback {
    void setError(UpdateError error);
}
