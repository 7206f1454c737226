/*
 * Base activity that builds a fixed frame of a top-bar container and a body container, so
 * subclasses must supply content through setBodyLayout; every setContentView overload throws.
 * During onCreate, overlay window features are requested, the frame layout is set, and the top bar
 * is created through the onCreateTopBar and onPrepareTopBar hooks. The system action bar is then
 * required and hidden, and it is used only when the top bar style is gone. On API 19 and later,
 * the status bar is made translucent with content laid out under it, in onCreate and again in
 * onResume.
 */
package com.dalrira.android.avplayer.dialog;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dalrira.android.utils.LogUtil;
import com.dalrira.android.videoplayer.R;

public class CommonActivity extends Activity implements View.OnSystemUiVisibilityChangeListener {

    private static String TAG = "CommonActivity";

    private RelativeLayout mParentPanel;

    private Handler mHandler;

    private FrameLayout mTopBarContainer;

    private TopBarBuilder mTopBar;


    private FrameLayout mBodyContainer;

    private boolean mMenuLongPress;

    /**
     * Registered as the decor view's listener in setStatusBarTransparent; visibility changes are
     * ignored.
     */
    @Override
    public void onSystemUiVisibilityChange(int vis) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so these come before
        // super.setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        setStatusBarTransparent();
        mHandler = new Handler(getMainLooper());
        // Calls super directly because this class's own setContentView overloads always throw.
        super.setContentView(R.layout.mmvideo_activity_framework);
        // initFramework must run first, since initTopBar needs the top-bar container it finds.
        initFramework();

        initTopBar();
        initBottomBar();

    }

    @Override
    public ActionBar getActionBar() {
        // A null top bar, which is the case earlier in onCreate, also falls through to the system
        // action bar. Otherwise callers get null while the custom top bar is in use.
        if (mTopBar == null
                || mTopBar.getTopBarStyle() == TopBar.TopBarStyle.TOP_BAR_GONE_STYLE) {
            return super.getActionBar();
        } else {
            return null;
        }
    }

    @Override
    public void setContentView(int resId) {
        throw new RuntimeException("use setBodyLayout");
    }

    @Override
    public void setContentView(View view) {
        throw new RuntimeException("use setBodyLayout");
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        throw new RuntimeException("use setBodyLayout");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key is always consumed here, so super never sees it; a long press is only
        // recorded in mMenuLongPress.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
                mMenuLongPress = true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    protected void onStop() {
        super.onStop();

    }

    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {

        LogUtil.d(TAG, "onPause, Activity = " + getClass().getName());
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        setStatusBarTransparent();
        LogUtil.d(TAG, "onResume, Activity = " + getClass().getName());
    }


    /**
     * The old body is removed first. The return value is mBodyContainer, not the new view, because
     * inflate with a root attaches the inflated views and returns that root.
     */
    public final View setBodyLayout(int layoutResID) {
        LayoutInflater inflaterService = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mBodyContainer.removeAllViews();
        return inflaterService.inflate(layoutResID, mBodyContainer);
    }

    public final void setBodyLayout(View view) {
        mBodyContainer.removeAllViews();
        mBodyContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void onCreateTopBar(TopBar topBar) {

    }

    protected void onPrepareTopBar(TopBar topBar) {

    }

    /**
     * Throws before onCreate has built the top bar. The prepare hook and view refresh run through
     * runOnUiThread, so any thread may call this.
     */
    public final void invalidateTopBar() {
        if (mTopBar == null) {
            throw new IllegalStateException("create TopBar first");
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPrepareTopBar(mTopBar);
                mTopBar.updateView();
            }
        });
    }

    private void initFramework() {
        mParentPanel = (RelativeLayout) findViewById(R.id.mmvideo_activity_parent_panel);
        mTopBarContainer = (FrameLayout) findViewById(R.id.mmvideo_activity_top_panel);
        mBodyContainer = (FrameLayout) findViewById(R.id.mmvideo_activity_content_panel);

        getWindow().setBackgroundDrawableResource(R.drawable.mmvideo_activity_background);

    }

    private void initTopBar() {
        mTopBar = new TopBarBuilder(this, mTopBarContainer);
        // The create hook runs once, while the prepare hook runs here and again on each
        // invalidateTopBar.
        onCreateTopBar(mTopBar);

        onPrepareTopBar(mTopBar);
        mTopBar.updateView();


        ActionBar actionBar = super.getActionBar();
        // The theme must provide an action bar, or onCreate throws here.
        if (actionBar == null) {
            throw new RuntimeException("[QIKU] your theme has no actionbar, fix it");
        }

        actionBar.hide();

        // With the top bar gone, its container is hidden and the system action bar's home and
        // title are enabled in its place.
        if (mTopBar.getTopBarStyle() == TopBar.TopBarStyle.TOP_BAR_GONE_STYLE) { //top bar gone就用系統的actionbar
            mTopBarContainer.setVisibility(View.GONE);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        } else {

            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void initBottomBar() {

    }

    public final void invalidateBottomBar() {

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTransparent() {
        // Layout-fullscreen with layout-stable lets content sit under the translucent status bar
        // without insets shifting as bars show or hide. Below API 19 the method only logs.
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow()
                    .getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            decorView.setOnSystemUiVisibilityChangeListener(this);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            Log.d("test", "VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
        } else {
            Log.d("test",
                    "SDK \u0421\ufffd\ufffd19\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05f4\u032c\ufffd\ufffd\u0378\ufffd\ufffd\u0427\ufffd\ufffd");
        }
        return;
    }

    public void setActivityBackground(Drawable drawable) {
        // mParentPanel is set by initFramework during onCreate, so earlier calls throw.
        if (mParentPanel == null) {
            throw new IllegalStateException("call in or after onCreate");
        }
        mParentPanel.setBackground(drawable);
    }

}
