package com.dalrira.android.avplayer.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * AlertDialog whose content is a spinning progress indicator under its message.
 */
public class ProgressDialog extends AlertDialog {

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int padding = (int) (getContext().getResources().getDisplayMetrics().density * 16);
        setView(new ProgressBar(getContext()), padding, padding, padding, padding);
        super.onCreate(savedInstanceState);
    }
}
