/*
 * Bottom-anchored, non-cancelable dialog with a title, a scrollable message and up to three
 * buttons (submit, cancel, ignore), set up through chained setters before it is shown. The setters
 * only store values. refreshViews copies them into the views, once in onCreate and again after
 * every show(), so values set before show take effect. Each button click becomes a code for the
 * ButtonClickCallback: -1 for submit, -2 for cancel, -3 for ignore. Any click dismisses the
 * dialog.
 */
package com.android.core.update.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.core.update.lib.R;

public class CustomDialog extends AlertDialog implements android.view.View.OnClickListener {

    /**
     * Receives -1 for submit, -2 for cancel and -3 for ignore, the same values as AlertDialog's
     * BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL.
     */
    public interface ButtonClickCallback {
        void onResult(int id);
    }

    private ButtonClickCallback clickCallback;

    private String message;

    private TextView contentView;
    private TextView titleView;

    private View line1;
    private View line2;

    private TextView submitButton;
    private TextView cancelButton;
    private TextView ignoreButton;

    private String confirmText;
    private String cancelText;
    private String ignoreText;
    private String dialogTitle;

    private boolean compact = false;
    private boolean showIgnore = false;

    /**
     * Window width in pixels, fixed at construction and applied in show().
     */
    private int width;

    public CustomDialog(Context context) {
        super(context, R.style.update_sdk_dialog);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Screen width less the pixel value SystemUtils.dpToPx returns for 16, so the dialog
        // leaves a margin beside it.
        width = dm.widthPixels - SystemUtils.dpToPx(context, 16);
    }


    /**
     * Button and title texts are set only when non-empty, so otherwise the layout's own texts
     * stay. The message is always assigned, even when null. Views are only ever set to GONE here
     * and never back to VISIBLE, so turning showIgnore on or compact off after the first refresh
     * does not bring views back.
     */
    private void refreshViews() {
        contentView.setText(message);
        if (!TextUtils.isEmpty(confirmText)) {
            submitButton.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        if (!TextUtils.isEmpty(ignoreText)) {
            ignoreButton.setText(ignoreText);
        }

        if (!TextUtils.isEmpty(dialogTitle)) {
            titleView.setText(dialogTitle);
        }
        if (!showIgnore) {
            ignoreButton.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

        // Compact mode leaves only the submit button, hiding both dividers and the other two
        // buttons whatever showIgnore is.
        if (compact) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            ignoreButton.setVisibility(View.GONE);
        }
    }


    public CustomDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public CustomDialog setIgnoreText(String ignoreText) {
        this.ignoreText = ignoreText;
        return this;
    }

    public CustomDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public CustomDialog setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }

    @Override
    public void onClick(View v) {
        // A null callback, or a view that is none of the three buttons, skips the callback but
        // still dismisses.
        int id = v.getId();
        if (id == R.id.cancel) {
            if (clickCallback != null) {
                clickCallback.onResult(-2);
            }
        } else if (id == R.id.submit) {
            if (clickCallback != null) {
                clickCallback.onResult(-1);
            }
        } else if (id == R.id.ignore) {
            if (clickCallback != null) {
                clickCallback.onResult(-3);
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_lib_custom_dialog);

        // With both flags off, only a button press closes the dialog, not back or an outside tap.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        getWindow().setGravity(Gravity.BOTTOM);

        contentView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.tittle);

        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        ignoreButton = (TextView) findViewById(R.id.ignore);
        ignoreButton.setOnClickListener(this);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        // Long messages scroll inside the TextView instead of growing the dialog.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        contentView.setVerticalScrollBarEnabled(true);
        // The first refresh applies any values set before the view hierarchy existed.
        refreshViews();
    }


    @Override
    public void show() {
        // super.show() is called first because the first show() triggers onCreate, which creates
        // the views refreshViews writes to. The layout is set afterwards so the window gets the
        // computed width.
        super.show();
        refreshViews();
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public CustomDialog setCompact(boolean compact) {
        this.compact = compact;
        return this;
    }

    public void setClickCallback(ButtonClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public CustomDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CustomDialog setShowIgnore(boolean isShow) {
        this.showIgnore = isShow;
        return this;
    }
}
