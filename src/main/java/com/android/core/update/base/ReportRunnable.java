package com.android.core.update.base;

import android.content.Context;

class ReportRunnable implements Runnable {
    final DefaultUpdateReporter reporter;
    final Context context;
    final String content;

    ReportRunnable(DefaultUpdateReporter reporter, Context context, String content) {
        this.reporter = reporter;
        this.context = context;
        this.content = content;
    }

    public void run() {
        reporter.sendReport(context, content);
    }
}
