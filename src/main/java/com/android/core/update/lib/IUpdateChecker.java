package com.android.core.update.lib;

import android.content.Context;

public interface IUpdateChecker {
    void check(Context context, ICheckAgent agent);
}
