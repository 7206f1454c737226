/*
 * Routes the update dialog's buttons to the agent: the positive button downloads, the negative
 * button cancels and the neutral button ignores this version. After handling the click, the dialog
 * is closed only when the listener was built with auto-dismiss on.
 */
package com.android.core.update.lib;

import android.content.DialogInterface;

/**
 * 更新对话框点击事件
 */
public class DefaultPromptClickListener implements DialogInterface.OnClickListener {

    private final boolean mIsAutoDismiss;
    private final IPromperAgent mAgent;

    public DefaultPromptClickListener(IPromperAgent agent, boolean isAutoDismiss) {
        mAgent = agent;
        mIsAutoDismiss = isAutoDismiss;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // 下载
            case DialogInterface.BUTTON_POSITIVE:
                mAgent.download();
                break;

            // 取消
            case DialogInterface.BUTTON_NEGATIVE:
                mAgent.cancel();
                break;
            // 忽略此版本
            case DialogInterface.BUTTON_NEUTRAL:
                mAgent.ignore();
                break;
        }
        // Any other button code runs no agent action but still reaches this check, so the dialog
        // can close without a choice.
        if (mIsAutoDismiss) {
            dialog.dismiss();
        }
    }
}
