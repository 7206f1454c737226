package com.android.core.update.lib;

import android.content.Context;

public interface IStrategyUpdate {
    void check(Context context, IStrategyAgent agent);
}
