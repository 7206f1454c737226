package com.android.core.update.lib;

/**
 * Tells the host what the update dialog did.
 */
public interface IUpdateDialog {
    void show();

    void update(int code);

    void ignore();

    void cancel();
}
