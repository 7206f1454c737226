package com.android.core.update.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.widget.TextView;

import com.android.core.update.lib.DefaultPromptClickListener;
import com.android.core.update.lib.IPromperAgent;
import com.android.core.update.lib.IUpdatePrompter;
import com.android.core.update.lib.R;
import com.android.core.update.lib.UpdateInfo;

/**
 * @Package: com.android.core.update.base
 * @Description:默认的更新提示继承自IUpdatePrompter,如果用户有需求可以自行继承该类覆写方法可自负处理提示UI
 */
public class DefaultUpdatePrompter implements IUpdatePrompter {

    private static final String TAG = "DefaultUpdatePrompter";

    private AlertDialog dialog;
    private CustomDialog builder;

    private void showCustomDialog(Context activity, final UpdateInfo info, final IPromperAgent agent) {
        Logger.trace(TAG, "showCustomDialog");
        String message = info.updateContent;
        builder = new CustomDialog(activity);
        builder.setDialogTitle(activity.getString(R.string.update_lable));

        String confirmText="";
        boolean hasCached = UpdateUtil.hasCachedApk(activity, info);
        if (hasCached){
            confirmText = activity.getString(R.string.update_now);
        }else{
            confirmText = activity.getString(R.string.download_now);
        }

        if (info.isForce){
            builder.setMessage(activity.getString(R.string.update_tips_1) + "\n"
                    + message);
        }else{
            builder.setMessage(message);
            builder.setCancelText(activity.getString(android.R.string.cancel));
            if (info.isIgnorable){
                builder.setIgnoreText(activity.getString(R.string.update_ignore));
            }
            builder.setShowIgnore(info.isIgnorable);
        }
        builder.setCompact(info.isForce);
        builder.setConfirmText(confirmText);
        builder.setClickCallback(new PromptClickAdapter(this,agent));

        agent.showDialog();
        builder.show();
    }

    private void showDefaultDialog(Context activity, final UpdateInfo info, final IPromperAgent agent){
        Logger.trace(TAG, "showDefaultDialog");
        String message = info.updateContent;
        // 获取样式
        try {
            dialog = new AlertDialog.Builder(activity,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        } catch (Throwable e) {
            dialog = new AlertDialog.Builder(activity).create();
        }
        // 获取标题
        dialog.setTitle(activity.getString(R.string.update_lable));
        // 覆盖返回键无效
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final float density = activity.getResources().getDisplayMetrics().density;

        // 获取内容
        TextView textView = new TextView(activity);

        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setVerticalScrollBarEnabled(true);

        // 设置字号与行间距
        textView.setTextSize(14f);
        textView.setLineSpacing(10f, 1f);
        textView.setMaxHeight((int) (250 * density));
        textView.setTextColor(Color.parseColor("#FF333333"));
        dialog.setView(textView, (int) (25 * density), (int) (15 * density),
                (int) (25 * density), 0);

        DefaultPromptClickListener listener = new DefaultPromptClickListener(agent,true);
        // 必须更新
        if (info.isForce) {
            textView.setText(activity.getString(R.string.update_tips_1) + "\n"
                    + message);
            // 更新
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok), listener);
        } else {
            textView.setText(message);
            String confirmText="";
            boolean hasCached = UpdateUtil.hasCachedApk(activity, info);
            if (hasCached){
                confirmText = activity.getString(R.string.update_now);
            }else{
                confirmText = activity.getString(R.string.download_now);
            }
            // 更新
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, confirmText, listener);
            // 稍后更新
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                    activity.getString(android.R.string.cancel), listener);

            if (info.isIgnorable) {
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.update_ignore), listener);
            }
        }
        agent.showDialog();
        dialog.show();
    }

    private void showDialog(Context activity, final UpdateInfo info, final IPromperAgent agent){
        try{
            Logger.trace(TAG, "showDialog");
            showCustomDialog(activity,info,agent);
        }catch(Throwable e){
            e.printStackTrace();
            showDefaultDialog(activity,info,agent);
        }
    }

    @Override
    public void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (null != builder && builder.isShowing()){
            builder.dismiss();
        }
    }

    @Override
    public void prompt(Context activity, final IPromperAgent agent) {
        if (null==activity){
            return;
        }
        if(activity instanceof Activity){
            if (((Activity)activity).isFinishing()){
                Logger.trace(TAG, "prompt,activity finish");
                return;
            }
        }
        showDialog(activity,agent.getInfo(),agent);
    }

}
