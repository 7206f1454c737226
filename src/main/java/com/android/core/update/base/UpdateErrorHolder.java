/*
 * Keeps one process-wide UpdateError that any caller can set and read. The nested holder class
 * creates the instance on the first getInstance call, and class initialization guarantees that
 * happens only once.
 */
package com.android.core.update.base;

import com.android.core.update.lib.UpdateError;

/**
 * 数据保持类单例
 */
public class UpdateErrorHolder {
    private UpdateError error;

    private static final class ErrorHolderInstance {
        private static final UpdateErrorHolder instance = new UpdateErrorHolder();
    }

    public static UpdateErrorHolder getInstance() {
        return ErrorHolderInstance.instance;
    }


    public UpdateError getError() {
        return error;
    }

    public void setError(UpdateError error) {
        this.error = error;
    }
}
