/*
 * Base activity for the media browser screens. onCreate builds a shared layout with a title, a
 * refresh button, a scan progress strip, an optional ad image and a menu button, then lets the
 * subclass build its menus through the abstract onCreateOptionsMenu(View, MenuView, List). The
 * menu button and the RippleView listeners all pass a MenuId to onOptionsItemSelected(MenuId),
 * which sends sort choices to the current fragment when it is a BaseListFragment. replaceFragment
 * obtains the fragment from createFragment and stores it in mCurrFragment. The windows that
 * subclasses add to mMenuWindows are visited on configuration changes, on the Back key and on
 * destroy.
 */
package com.dalrira.android.videoplayer.browser;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrira.android.advertisment.AdUtil;
import com.dalrira.android.datareport.DataReportCompatSA;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.app.QKApplication;
import com.dalrira.android.videoplayer.browser.media.AndroidDevices;
import com.dalrira.android.videoplayer.browser.media.MediaLibrary;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.view.animator.widget.menuview.MenuView;
import com.dalrira.android.videoplayer.view.animator.widget.menuview.MenuWindow;
import com.dalrira.android.videoplayer.view.animator.widget.menuview.RippleView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBrowserActivity extends AppCompatActivity {
    /**
     * Set only by replaceFragment, and null if createFragment returned null there; getFragment
     * casts it unchecked, so it must be a BaseListFragment or null whenever that is called.
     */
    protected Fragment mCurrFragment;

    protected View mCircularProgressBar;
    protected View mRefreshView;
    protected View mCoverLayer;
    protected TextView mTitle;

    protected ImageView mAdView;

    private ViewGroup mDropDownView;

    protected TextView scanPath;
    protected View scanProgressBar;
    protected View scanProgress;
    /**
     * Filled by subclasses in onCreateOptionsMenu; every loop over it skips null entries.
     */
    private List<MenuWindow> mMenuWindows = new ArrayList<>();

    /**
     * This class acts only on NAME, DATE and LENGTH; the other ids do something only if a subclass
     * overrides onOptionsItemSelected(MenuId).
     */
    public enum MenuId {
        SHOW_MENU,
        DIR_BY_VIEW,
        NAME,
        DATE,
        LENGTH,
        SETTING
    }

    /**
     * Preference key for the sort order; this class never reads it, it is there for subclasses.
     */
    protected final String KEY_SORT_BY = "sort_by";
    /**
     * Taken from the application context when the field is initialised, so it is ready before
     * onCreate runs.
     */
    protected SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(QKApplication.getAppContext());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-pad builds are locked to portrait; pad builds follow the device sensor.
        if (!AndroidDevices.sIsPadProject) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        setContentView(R.layout.activity_fragment_match_parent);
        mCircularProgressBar = findViewById(R.id.refresh_progress);
        mCoverLayer = findViewById(R.id.cover_layer);
        mTitle = (TextView) findViewById(R.id.action_bar_title);
        scanPath = (TextView) findViewById(R.id.scan_path);
        scanProgressBar = findViewById(R.id.scan_progress_bar);
        scanProgress = findViewById(R.id.scan_progress);

        AndroidUtil.setStatusBarTransparent(this);
        // The navigation bar is coloured only on API 24 and above: black with light icons in night
        // mode, otherwise near-white with dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (AndroidUtil.isNightMode(this)) {
                AndroidUtil.setNavigationBarColor(this, 0xff000000);
                AndroidUtil.setNavigationBarIconDark(this, false);
            } else {
                AndroidUtil.setNavigationBarColor(this, 0xfffafafa);
                AndroidUtil.setNavigationBarIconDark(this, true);
            }
        }

        mDropDownView = (ViewGroup) findViewById(R.id.activity_top_bar);
        MenuView menuViewInfo = (MenuView) findViewById(R.id.swtich_type_inco_menuview);

        menuViewInfo.setOnClickListener(menuViewClickListener);

        mRefreshView = findViewById(R.id.action_bar_refresh);
        mRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the cover layer is visible, and no new scan starts while
                // MediaLibrary reports one is running.
                if (mCoverLayer.getVisibility() == View.VISIBLE) return;
                if (!MediaLibrary.getInstance().isWorking()) MediaLibrary.getInstance().scanMediaItems();
            }
        });


        mAdView = (ImageView) findViewById(R.id.ad_container);
        // The ad image is loaded and made clickable only when the ad wall is enabled; otherwise
        // the view keeps whatever the layout gave it.
        if (AdUtil.getInstance().isAdWallForAbEnabled()) {
            Glide.with(this).load(R.drawable.gameman).into(mAdView);
            mAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdUtil.getInstance().requestAppWallAd();
                }
            });
        }

        // Runs last so that every view and listener above already exists; the same MenuView is
        // passed both as the canvas and as the menu view.
        onCreateOptionsMenu(menuViewInfo, menuViewInfo, mMenuWindows);

    }

    protected abstract Fragment createFragment();

    protected abstract void onCreateOptionsMenu(View canvas, MenuView menuView, List<MenuWindow> menuWindows);

    /**
     * Sends SHOW_MENU, which the base handler ignores, so a subclass must override
     * onOptionsItemSelected(MenuId) for this button to do anything.
     */
    protected View.OnClickListener menuViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onOptionsItemSelected(MenuId.SHOW_MENU);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The folder and view display buttons both send DIR_BY_VIEW, so the subclass decides which
     * display mode to switch to.
     */
    protected RippleView.OnPressListener folderdisplayPressListener = new RippleView.OnPressListener() {
        public void OnPress() {
            onOptionsItemSelected(MenuId.DIR_BY_VIEW);
        }
    };

    protected RippleView.OnPressListener viewdisplayPressListener = new RippleView.OnPressListener() {
        public void OnPress() {
            onOptionsItemSelected(MenuId.DIR_BY_VIEW);
        }
    };

    protected RippleView.OnPressListener namesortPressListener = new RippleView.OnPressListener() {
        public void OnPress() {
            onOptionsItemSelected(MenuId.NAME);
        }
    };

    protected RippleView.OnPressListener timesortPressListener = new RippleView.OnPressListener() {
        public void OnPress() {
            onOptionsItemSelected(MenuId.DATE);
        }
    };

    protected RippleView.OnPressListener sizesortPressListener = new RippleView.OnPressListener() {
        public void OnPress() {
            onOptionsItemSelected(MenuId.LENGTH);
        }
    };

    protected RippleView.OnPressListener settingPressListener = new RippleView.OnPressListener() {
        public void OnPress() {
            onOptionsItemSelected(MenuId.SETTING);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets each menu window adjust its layout to the new configuration, for example after a
        // multi-window resize.
        for (MenuWindow window : mMenuWindows) {
            if (window != null)
                window.onConfigurationChangedForMultiWindow(newConfig);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataReportCompatSA.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataReportCompatSA.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        // Windows are told about teardown before super.onDestroy runs, while the activity is still
        // valid.
        for (MenuWindow window : mMenuWindows) {
            if (window != null)
                window.activityonDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);

        // Back handling works per window in list order: a running window swallows the key and does
        // nothing else, and a shown window gets startAction. The first window that matches
        // consumes the event, so later windows are not checked.
        for (MenuWindow window : mMenuWindows) {
            if (window != null && window.isRunning()) {
                return true;
            }
            if (window != null && window.isShow()) {
                window.startAction();
                return true;
            }
        }
        // If no window took the key, an active action mode on the list fragment is stopped next;
        // only after that does the default Back behaviour run.
        if (mCurrFragment instanceof BaseListFragment && ((BaseListFragment) mCurrFragment).isActionMode()) {
            ((BaseListFragment) mCurrFragment).stopActionMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * If createFragment returns null, mCurrFragment becomes null and the container keeps its old
     * fragment. With addToBackStack set, the back stack entry is named after the fragment's class.
     */
    protected void replaceFragment(boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        mCurrFragment = createFragment();
        if (mCurrFragment == null)
            return;
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_placeholder, mCurrFragment);
        if (addToBackStack)
            ft.addToBackStack(mCurrFragment.getClass().getName());
        ft.commit();
    }

    /**
     * Sort ids go to the fragment only when it is a BaseListFragment; any other fragment, or a
     * null one, silently ignores them.
     */
    protected void onOptionsItemSelected(MenuId itemId) {
        switch (itemId) {
            case NAME:
            case LENGTH:
            case DATE:
                if (mCurrFragment instanceof BaseListFragment)
                    ((BaseListFragment) mCurrFragment).onOptionsItemSelected(itemId);
                break;
        }
    }

    public BaseListFragment getFragment() {
        return (BaseListFragment) mCurrFragment;
    }

    /**
     * Does nothing while the strip is hidden, so showScanProgressBar must come first. Progress is
     * used as the LinearLayout weight of scanProgress, so the filled length is its share of all
     * weights in that row; for example, if its siblings weigh 60 in total, a progress of 40 fills
     * 40%.
     */
    protected void updateScanProgress(int progress, String path) {
        if (scanProgressBar.getVisibility() == View.GONE) return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scanProgress.getLayoutParams();
        params.weight = progress;
        scanProgress.setLayoutParams(params);

        scanPath.setText(path);
    }

    protected void showScanProgressBar() {
        scanProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the weight back to 0 and clears the path before hiding, so the next show starts from an
     * empty bar; if the strip is already gone, the call does nothing.
     */
    protected void hideScanProgressBar() {
        if (scanProgressBar.getVisibility() == View.GONE) return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scanProgress.getLayoutParams();
        params.weight = 0.f;
        scanProgress.setLayoutParams(params);

        scanPath.setText("");
        scanProgressBar.setVisibility(View.GONE);
    }

}
