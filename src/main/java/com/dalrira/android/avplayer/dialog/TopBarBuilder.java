/*
 * Builds and manages a top bar inside a caller-supplied container, switching its content between
 * several layout styles. The constructor inflates a fixed frame and keeps its content panel.
 * setTopBarStyle then clears that panel and, for the menu styles, inflates a layout with up, close
 * and two menu buttons. The title, subtitle, button and listener setters work on whatever views
 * the current style created, so most of them must be called after setTopBarStyle and again after
 * each style change. Each change of style resets height, texts and listeners.
 */
package com.dalrira.android.avplayer.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.dalrira.android.videoplayer.R;

public class TopBarBuilder implements TopBar {
    private Activity mActivity;
    /**
     * Outer container passed in by the caller; hide and show toggle it as a whole, leaving the
     * inner content and style untouched.
     */
    private ViewGroup mContainer;
    /**
     * Inner panel found inside the inflated frame; every style change empties it and refills it.
     */
    private ViewGroup mContentContainer;
    private LayoutInflater mInflater;
    /**
     * Starts as TOP_BAR_GONE_STYLE, so the title and subtitle setters throw until setTopBarStyle
     * picks another style.
     */
    private TopBarStyle mTopBarStyle;
    /**
     * clearOnStyleReset does not touch these visibility flags, so the up and close settings carry
     * over into the next menu style that is inflated.
     */
    private boolean mShowUpView;
    private boolean mShowCloseView;
    private boolean mAddMenuEnabled;
    private View mCustomTopBarView; // called from user.
    private CharSequence mTitle;

    private ImageButton mUpView;
    private ImageButton mCloseView;
    private View mTitlePanelContentView;// the custom view which placed in the
                                        // title panel
    private View.OnClickListener mCooperationOnClickListener;// cooperation
                                                             // onclick
    public TopBarBuilder(Activity activity, ViewGroup container) {
        mTopBarStyle = TopBarStyle.TOP_BAR_GONE_STYLE;
        mActivity = activity;
        mContainer = container;
        mShowUpView = true;
        mShowCloseView = false;
        mAddMenuEnabled = false;
        mTopBarHeight = 0;
        // The frame is attached straight to the container, so the content panel can be looked up
        // from the container right after.
        mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.mmvideo_topbar_framework, container);

        mContentContainer = (ViewGroup) container
                .findViewById(R.id.mmvideo_topbar_content_panel);
        // One menu for the builder's whole life; style changes never rebuild or empty it.
        mMenu = new MenuBuilder(mActivity);
    }

    public void updateView() {

    }

    /**
     * Restores the per-style state. Because mTopBarHeight returns to zero, getHeight falls back to
     * the dimension sum even if setTopBarHeight had set the panel's layout height earlier.
     */
    private void clearOnStyleReset() {
        mContentContainer.removeAllViews();
        mContentContainer
                .setBackgroundResource(R.drawable.mmvideo_common_actionbar_background_green);
        mAddMenuEnabled = false;
        mTopBarHeight = 0;
        mTitle = null;
        mSubtitle = null;
        mTitlePanelContentView = null;
        mCooperationOnClickListener = null;
        mBatchExitListener = null;
        mButtonStyleClickListener = null;
    }

    private int mTopBarHeight;
    
    @Override
    public void setTopBarHeight(int height) {
        // The cast requires the content panel's parent to be a LinearLayout; any other parent
        // makes this throw ClassCastException.
        LinearLayout.LayoutParams contentlp = (LinearLayout.LayoutParams)mContentContainer.getLayoutParams();
        contentlp.height = height;
        mContentContainer.setLayoutParams(contentlp);
        // Stored so getHeight returns it. Passing 0 makes getHeight compute the default again.
        mTopBarHeight = height;
    }
    
    @Override
    public void setTopBarPaddingTop(int paddingTop) {
        // Left, right and bottom padding are set to zero as well, not kept.
        mContentContainer.setPadding(0, paddingTop, 0, 0);
    }

    @Override
    public void setTopBarStyle(TopBarStyle style) {
        // The style is stored and the panel cleared before the switch, so a style with no case
        // below still leaves both done when the exception is thrown.
        mTopBarStyle = style;
        clearOnStyleReset();
        LayoutInflater inflater = mInflater;
        Resources res = mActivity.getResources();
        int paddingWidth = res
                .getDimensionPixelSize(R.dimen.mmvideo_topbar_title_panel_padding_left)
                + res.getDimensionPixelSize(R.dimen.mmvideo_topbar_title_panel_padding_right);

        // Width left for the title after both paddings and room for four menu slots. For example,
        // with a 1080 px screen, 16 + 16 px padding and 48 px menu slots, it is 1080 - 32 - 192 =
        // 856 px.
        int maxWidth = mActivity.getResources().getDisplayMetrics().widthPixels
                - paddingWidth
                - res.getDimensionPixelSize(R.dimen.mmvideo_topbar_menu_width)
                * 4;

        switch (mTopBarStyle) {
            case TOP_BAR_DROP_LIST_STYLE:
            case TOP_BAR_NOTMAL_STYLE:
            case TOP_BAR_COOPERATION_STYLE:
                // All three menu styles share this layout. Only the normal style puts a view in
                // the title panel; the drop-list style leaves the panel empty and
                // mTitlePanelContentView null, so the title setters then only store text.
                inflater.inflate(R.layout.mmvideo_topbar_content_has_menu,
                        mContentContainer);
                ViewGroup titlePanel = (ViewGroup) mContentContainer
                        .findViewById(R.id.mmvideo_topbar_title_panel);
                switch (mTopBarStyle) {
                    case TOP_BAR_NOTMAL_STYLE:
                        mTitlePanelContentView = inflater.inflate(
                                R.layout.mmvideo_topbar_title_normal, null);
                        titlePanel.addView(mTitlePanelContentView);
                        final TextView title = (TextView) mTitlePanelContentView
                                .findViewById(R.id.mmvideo_topbar_title);
                        final TextView subtitle = (TextView) mTitlePanelContentView
                                .findViewById(R.id.mmvideo_topbar_subtitle);
                        title.setMaxWidth(maxWidth);
                        subtitle.setMaxWidth(maxWidth);
                        if (mTitle != null) {
                            title.setText(mTitle);
                        }
                        if (mSubtitle != null) {
                            subtitle.setText(mSubtitle);
                            subtitle.setVisibility(View.VISIBLE);
                        } else {
                            subtitle.setVisibility(View.GONE);
                        }
                        break;
                    case TOP_BAR_COOPERATION_STYLE:
                        // In the cooperation style the whole title panel becomes the click target
                        // used by setCooperationOnClickListener.
                        mTitlePanelContentView = titlePanel;
                        break;
                    default:
                        break;
                }

                mUpView = (ImageButton) mContentContainer
                        .findViewById(R.id.mmvideo_topbar_up_view);
                mCloseView = (ImageButton) mContentContainer
                        .findViewById(R.id.mmvideo_topbar_close_view);

                // These flags apply values set before this style change, as long as the buttons
                // existed when they were set.
                mUpView.setVisibility(mShowUpView ? View.VISIBLE : View.GONE);
                mCloseView
                        .setVisibility(mShowCloseView ? View.VISIBLE : View.GONE);

                mUpView.setOnClickListener(mUpViewClickListener);
                mCloseView.setOnClickListener(mCloseViewClickListener);

                // Only the two menu button slots in this layout are kept.
                mMenuViews[0] = (ImageButton) mContentContainer
                        .findViewById(R.id.mmvideo_topbar_menu_first);
                mMenuViews[1] = (ImageButton) mContentContainer
                        .findViewById(R.id.mmvideo_topbar_menu_second);

                mAddMenuEnabled = true;
                break;
            case TOP_BAR_CUSTOM_STYLE:
            case TOP_BAR_BATCH_EDIT_STYLE:
            case TOP_BAR_GONE_STYLE:
                // These styles leave the panel empty. The custom style waits for
                // setTopBarCustomView to fill it.
                mAddMenuEnabled = false;
                break;
            default:
                throw new IllegalArgumentException("[QIKU] unknow style");
        }
    }

    @Override
    public void setTopBarColorStyle(TopBarColorStyle style) {
        if (mContentContainer == null || mActivity == null) {
            return;
        }
    }

    @Override
    public TopBarStyle getTopBarStyle() {
        return mTopBarStyle;
    }

    @Override
    public void setBackground(Drawable d) {
        // Raises IllegalStateException when the current style is TOP_BAR_TAB_STYLE.
        if (mTopBarStyle == TopBarStyle.TOP_BAR_TAB_STYLE) {
            throw new IllegalStateException("pls call TabBar.setTabBarColorStyle method");
        }
        mContentContainer.setBackground(d);
    }

    @Override
    public void setTopBarCustomView(View v) {
        if (mTopBarStyle != TopBarStyle.TOP_BAR_CUSTOM_STYLE) {
            throw new IllegalStateException("[QIKU] set TOP_BAR_CUSTOM_STYLE first");
        }
        // A later style change clears the panel, so the view has to be set again after switching
        // back to the custom style.
        mCustomTopBarView = v;
        mContentContainer.removeAllViews();
        mContentContainer.addView(mCustomTopBarView);
    }

    @Override
    public View getTopBarCustomView() {
        // The stored view is hidden behind a null result in every style except the custom one.
        if (mTopBarStyle == TopBarStyle.TOP_BAR_CUSTOM_STYLE) {
            return mCustomTopBarView;
        }
        return null;
    }

    @Override
    public void setTopBarTitle(int resId) {
        setTopBarTitle(mActivity.getResources().getString(resId));
    }

    @Override
    public void setTopBarTitle(CharSequence title) {
        // In a menu style the text is stored and also shown at once. Since a style change clears
        // mTitle, set the title after setTopBarStyle.
        if (mTopBarStyle == TopBarStyle.TOP_BAR_GONE_STYLE) {
            throw new IllegalStateException("[QIKU] setTopBarStyle first");
        }
        mTitle = title;
        if (mTitlePanelContentView != null) {
            switch (mTopBarStyle) {
                case TOP_BAR_NOTMAL_STYLE:
                    final TextView textTitle = (TextView) mTitlePanelContentView
                            .findViewById(R.id.mmvideo_topbar_title);
                    textTitle.setText(mTitle);
                    break;
                case TOP_BAR_BATCH_EDIT_STYLE:
                    break;
            }
        }
    }

    private CharSequence mSubtitle;

    @Override
    public void setTopBarSubtitle(int resId) {
        setTopBarSubtitle(mActivity.getResources().getString(resId));
    }

    @Override
    public void setTopBarSubtitle(CharSequence title) {
        // Null is allowed. In the normal style it hides the subtitle line instead of showing empty
        // text.
        if (mTopBarStyle == TopBarStyle.TOP_BAR_GONE_STYLE) {
            throw new IllegalStateException("[QIKU] setTopBarStyle first");
        }
        mSubtitle = title;
        if (mTitlePanelContentView != null) {
            switch (mTopBarStyle) {
                case TOP_BAR_NOTMAL_STYLE:
                    TextView subtitle = (TextView) mTitlePanelContentView
                            .findViewById(R.id.mmvideo_topbar_subtitle);
                    if (mSubtitle != null) {
                        subtitle.setText(mSubtitle);
                        subtitle.setVisibility(View.VISIBLE);
                    } else {
                        subtitle.setVisibility(View.GONE);
                    }
                    break;
                case TOP_BAR_DROP_LIST_STYLE:
                    break;
                case TOP_BAR_BATCH_EDIT_STYLE:
                    break;
            }
        }
    }

    @Override
    public void setDisplayUpView(boolean showUpView) {
        // Without an inflated up button the call is dropped and the flag is not stored, so it has
        // no effect on a later setTopBarStyle.
        if (mUpView == null) {
            return;
        }
        mShowUpView = showUpView;
        mUpView.setVisibility(mShowUpView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUpViewDrawable(Drawable d) {
        if (mUpView == null) {
            return;
        }
        mUpView.setImageDrawable(d);
    }

    @Override
    public void setUpViewOnClickListener(View.OnClickListener listener) {
        if (mUpView == null) {
            return;
        }
        // Null brings back the default listener, which calls onBackPressed on the activity.
        if (listener == null) {
            mUpView.setOnClickListener(mUpViewClickListener);
        } else {
            mUpView.setOnClickListener(listener);
        }
    }

    @Override
    public void setDisplayCloseView(boolean showCloseView) {
        // Same rule as the up button: ignored, and not remembered, until a menu style has inflated
        // the close button.
        if (mCloseView == null) {
            return;
        }
        mShowCloseView = showCloseView;
        mCloseView.setVisibility(mShowCloseView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCloseViewDrawable(Drawable d) {
        if (mCloseView == null) {
            return;
        }
        mCloseView.setImageDrawable(d);
    }

    @Override
    public void setCloseViewOnClickListener(View.OnClickListener listener) {
        if (mCloseView == null) {
            return;
        }
        // Passing null restores the default back-press listener.
        if (listener == null) {
            mCloseView.setOnClickListener(mCloseViewClickListener);
        } else {
            mCloseView.setOnClickListener(listener);
        }
    }

    @Override
    public int getHeight() {
        // Zero means not yet computed; the style reset sets it back to zero. setTopBarHeight stores
        // its height here; otherwise the result is the two dimensions summed: 48 + 24 gives 72
        // px.
        if (mTopBarHeight == 0) {
            mTopBarHeight = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.mmvideo_topbar_notab_height);
            mTopBarHeight += mActivity.getResources().getDimensionPixelSize(
                    R.dimen.mmvideo_common_statusbar_height);
        }
        return mTopBarHeight;
    }

    @Override
    public void setCooperationOnClickListener(View.OnClickListener listener) {
        // The style check also ensures mTitlePanelContentView is set, because the cooperation
        // branch of setTopBarStyle assigns it to the title panel.
        if (mTopBarStyle != TopBarStyle.TOP_BAR_COOPERATION_STYLE) {
            throw new IllegalStateException("[QIKU] set TOP_BAR_COOPERATION_STYLE first");
        }
        mCooperationOnClickListener = listener;
        mTitlePanelContentView.setOnClickListener(mCooperationOnClickListener);
    }

    /**
     * Filled by each menu style from the inflated layout; entries keep their last views while
     * another style is active.
     */
    private ImageButton[] mMenuViews = new ImageButton[2];

    private MenuItemImpl[] mMenuItems = new MenuItemImpl[2];

    private MenuBuilder mMenu;

    @Override
    public Menu getMenu() {
        return mMenu;
    }

    @Override
    public void inflateMenu(int resId) {
        // Items from the resource are added to the single menu built in the constructor. Calling
        // this again adds them again beside the existing ones.
        MenuInflater inflater = new MenuInflater(mActivity);
        inflater.inflate(resId, mMenu);
    }

    @Override
    public void hide() {
        // GONE removes the container from layout; show makes it VISIBLE again.
        mContainer.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        mContainer.setVisibility(View.VISIBLE);
    }

    private boolean mCooperatSubTitle;
    private int mCooperationType;

    /**
     * Adapts a menu item to a button click: a click calls invoke on the wrapped item, so a button
     * behaves like choosing that entry.
     */
    class TopBarMenuItemClickListener implements View.OnClickListener {
        private MenuItemImpl mItem;

        public TopBarMenuItemClickListener(MenuItemImpl item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            mItem.invoke();
        }
    }

    @Override
    public void setCooperationType(boolean flag, int id) {
    }

    @Override
    public void setMiniTabBarVisible(boolean visible) {
    }

    private BatchCallBack mBatchCallBack;
    private View.OnClickListener mBatchExitListener;
    private ButtonStyleClickListener mButtonStyleClickListener;

    /**
     * Default up action. setUpViewOnClickListener(null) puts it back.
     */
    private View.OnClickListener mUpViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mActivity.onBackPressed();
        }
    };

    /**
     * Same back-press behaviour as the up button, set as the close button's default.
     */
    private View.OnClickListener mCloseViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mActivity.onBackPressed();
        }
    };

    @Override
    public void setBatchCallBack(BatchCallBack callback) {
        // Like the other batch setters, this needs TOP_BAR_BATCH_EDIT_STYLE and throws
        // IllegalStateException in any other style.
        if (mTopBarStyle != TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE) {
            throw new IllegalStateException("[QIKU] set TOP_BAR_BATCH_EDIT_STYLE first");
        }
        mBatchCallBack = callback;
        // Runs only after the callback is stored, so the notification already sees the new
        // callback.
        notifyBatchStateChanged();
    }

    @Override
    public void notifyBatchStateChanged() {
    }

    @Override
    public void setBatchExitListener(View.OnClickListener listener) {
        if (mTopBarStyle != TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE) {
            throw new IllegalStateException("[QIKU] set TOP_BAR_BATCH_EDIT_STYLE first");
        }
        // clearOnStyleReset sets this back to null on the next style change.
        mBatchExitListener = listener;
    }

    @Override
    public void setButtonStyleClickListener(ButtonStyleClickListener listener) {

    }

    @Override
    public void setBatchVisible(boolean visible) {
        // Throws when the style is not batch edit. In that style nothing further happens with the
        // value.
        if (mTopBarStyle != TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE) {
            throw new IllegalStateException("[QIKU] set TOP_BAR_BATCH_EDIT_STYLE first");
        }
    }
}
