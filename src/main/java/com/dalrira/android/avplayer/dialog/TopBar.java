package com.dalrira.android.avplayer.dialog;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;

public interface TopBar {
    /**
     * At most two action buttons are allowed on the bar.
     */
    int MAX_ACTION_BUTTON_COUNT = 2;

    public static enum TopBarStyle {
        TOP_BAR_GONE_STYLE,
        TOP_BAR_NOTMAL_STYLE,
        TOP_BAR_DROP_LIST_STYLE,
        TOP_BAR_TAB_STYLE,
        TOP_BAR_COOPERATION_STYLE,
        TOP_BAR_BATCH_EDIT_STYLE,
        TOP_BAR_OK_CANCEL_BUTTON_STYLE,
        TOP_BAR_CUSTOM_STYLE
    }

    public static enum TopBarColorStyle {
        TOP_BAR_GREEN_STYLE,
        TOP_BAR_BLUE_STYLE,
        TOP_BAR_YELLOW_STYLE,
        TOP_BAR_RED_STYLE
    }

    /**
     * Used by the batch edit style to select or clear all items and to read the checked and total
     * counts.
     */
    public static interface BatchCallBack{
        public void onSelectAllItems();
        public void onClearAllItems();
        public int getCheckedItemCount();
        public int getTotalItemCount();
    }

    public static interface ButtonStyleClickListener{
        /**
         * These are the action values passed to onClick: 0 for OK and 1 for CANCEL.
         */
        public static final int ACTION_OK = 0x00;
        public static final int ACTION_CANCEL = 0x01;

        public void onClick(View view, int action);
    }

    /**
     * Reduction to gone.
     */
    public abstract void hide();

    /**
     * Reduction to display.
     */
    public abstract void show();

	/*
     * Function: Set the actionbar style.
	 */

    public abstract void setTopBarStyle(TopBarStyle style);

	/*
     * Function: Set the actionbar theme.
	 */

    public abstract void setTopBarColorStyle(TopBarColorStyle style);

    /**
     * Up view visibility settings.
     */
    public abstract void setDisplayUpView(boolean status);

    /**
     * Close view visibility settings.
     */
    public abstract void setDisplayCloseView(boolean status);

    /**
     * set TopBar Sub title.
     */
    public abstract void setTopBarSubtitle(int resId);

    /**
     * set TopBar Sub title.
     */
    public abstract void setTopBarSubtitle(CharSequence text);

    /**
     * set TopBar Title title.
     */
    public abstract void setTopBarTitle(int resId);

    /**
     * set TopBar Title title.
     */
    public abstract void setTopBarTitle(CharSequence text);

    /**
     * Set Up view of click event.
     */
    public abstract void setUpViewOnClickListener(View.OnClickListener onClickListener);

    /**
     * Set Close view of click event.
     */
    public abstract void setCloseViewOnClickListener(View.OnClickListener onClickListener);

    /**
     * Set Up view drawable.
     */
    public abstract void setUpViewDrawable(Drawable drawable);

    /**
     * Set Close view drawable.
     */
    public abstract void setCloseViewDrawable(Drawable drawable);

    /**
     * Get TopBar Style.
     */
    public abstract TopBarStyle getTopBarStyle();

    /**
     * @param background
     * The background to set to the TopBar
     */
    public abstract void setBackground(Drawable background);

    public abstract int getHeight();

    public abstract void setTopBarCustomView(View view);

    public abstract View getTopBarCustomView();

    public abstract void setTopBarPaddingTop(int padding);

    public abstract void setTopBarHeight(int height);

    public abstract Menu getMenu();

    public abstract void inflateMenu(int resId);

    public abstract void setButtonStyleClickListener(ButtonStyleClickListener listener);

    public abstract void setMiniTabBarVisible(boolean visible);

    /**
     * Sets the cooperation type of the actionbar in the collaboration style.
     */
    public abstract void setCooperationType(boolean flag,int detine);

    /**
     * Sets the click listener of the actionbar in the collaboration style.
     */
    public abstract void setCooperationOnClickListener(View.OnClickListener listener);
    /**
     * Callback and exit listener for the batch edit style. notifyBatchStateChanged asks the bar to
     * reflect a change in those counts.
     */
    public abstract void setBatchCallBack(BatchCallBack callBack);
    public abstract void setBatchExitListener(View.OnClickListener listener);
    public abstract void setBatchVisible(boolean visible);
    public abstract void notifyBatchStateChanged();
}
