package com.android.core.update.lib;

public interface IClickListener {
    void cancel();

    void confirm();
}
