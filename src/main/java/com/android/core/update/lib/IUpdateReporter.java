package com.android.core.update.lib;

import android.content.Context;

public interface IUpdateReporter {
    void report(Context context, String content);
}
