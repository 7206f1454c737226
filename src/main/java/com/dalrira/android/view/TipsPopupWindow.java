package com.dalrira.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Dark tip bubble with one line of text, shown below an anchor and closed by a touch outside it.
 */
public class TipsPopupWindow extends PopupWindow {
    private final TextView mMessageView;

    public TipsPopupWindow(Context context) {
        super(context);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 8);
        mMessageView = new TextView(context);
        mMessageView.setPadding(padding, padding, padding, padding);
        mMessageView.setTextColor(0xFFFFFFFF);
        setContentView(mMessageView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        setOutsideTouchable(true);
    }

    public void setMessage(int resId) {
        mMessageView.setText(resId);
    }
}
