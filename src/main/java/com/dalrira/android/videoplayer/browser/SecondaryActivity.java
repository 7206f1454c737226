/*
 * Browser screen for a single group of videos, opened through start with the group name as an
 * intent extra. It shows the grid fragment for that group, titles itself with the group's folder
 * name, and offers one menu window for sorting and settings. It can also receive the shared
 * MediaLibrary's start and end messages to show and hide its progress overlay.
 */
package com.dalrira.android.videoplayer.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.media.MediaLibrary;
import com.dalrira.android.videoplayer.view.animator.widget.menuview.MenuView;
import com.dalrira.android.videoplayer.view.animator.widget.menuview.MenuWindow;

import java.io.File;
import java.util.List;

public class SecondaryActivity extends BaseBrowserActivity {

    private static final String KEY_GROUP = "group";
    private MediaLibrary mMediaLibrary;
    private MenuWindow mMenuWindow;

    /**
     * The name travels under KEY_GROUP and is read back in createFragment.
     */
    public static void start(Context context, String groupName) {
        Intent intent = new Intent(context, SecondaryActivity.class);
        intent.putExtra(KEY_GROUP, groupName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMediaLibrary = MediaLibrary.getInstance();
        // The handler is attached only if no load is running at creation, while removal in
        // onDestroy runs either way.
        if(!mMediaLibrary.isWorking())
            mMediaLibrary.addUpdateHandler(mHandler);

        replaceFragment(false);
    }

    @Override
    protected void onDestroy() {
        mMediaLibrary.removeUpdateHandler(mHandler);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Zero animations here and on finishing in onPause make the screen appear and leave
        // without a transition.
        overridePendingTransition(0, 0);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (isFinishing()){
            overridePendingTransition(0, 0);
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected Fragment createFragment() {
        String groupName = getIntent().getStringExtra(KEY_GROUP);
        // An empty name ends the activity, but a fragment is still built and returned for this
        // call.
        if(TextUtils.isEmpty(groupName)) {
            finish();
        }
        setActivityTitle(groupName);
        return VideoGridFragment.newInstance(groupName);
    }

    @Override
    protected void onCreateOptionsMenu(View btnView, MenuView mMenuView, List<MenuWindow> list) {
        mMenuWindow = new MenuWindow(this, btnView);
        mMenuWindow.setItemArray(R.array.albumlist_sort_items);
        mMenuWindow.attachMenu(mMenuView);
        // Positions follow R.array.albumlist_sort_items; with no folder toggle here, the sort
        // entries start at 0.
        mMenuWindow.setChildOnPress(0 , namesortPressListener);
        mMenuWindow.setChildOnPress(1 , timesortPressListener);
        mMenuWindow.setChildOnPress(2 , sizesortPressListener);
        mMenuWindow.setChildOnPress(3 , settingPressListener);
        list.add(mMenuWindow);
    }

    @Override
    protected void onOptionsItemSelected(MenuId id) {
        // Ignored while the window is running; otherwise every id toggles the window before any
        // id-specific step.
        if(mMenuWindow.isRunning()) return;

        mMenuWindow.startAction();
        if(id == BaseBrowserActivity.MenuId.SHOW_MENU){
            // sort_by 0, 1, 2 map straight to rows 0, 1, 2, and any other value highlights row 0.
            int module = mSettings.getInt("sort_by", 0);
            int pos = 0;
            switch (module) {
                case 0: pos = 0; break;
                case 1: pos = 1; break;
                case 2: pos = 2; break;
            }
            mMenuWindow.initOrRefreshItemColor(pos);
        } else if (id == BaseBrowserActivity.MenuId.SETTING) {
            // Opens settings at once, without the delayed message MainActivity uses.
            startActivity(new Intent(this, GPSettingActivity.class));
        }

        super.onOptionsItemSelected(id);
    }

    /**
     * Bound to the main looper and handles only codes 102 (show) and 103 (hide), so progress code
     * 101 is ignored here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 102:
                    mCircularProgressBar.setVisibility(View.VISIBLE);
                    mCoverLayer.setVisibility(View.VISIBLE);
                    break;

                case 103:
                    mCircularProgressBar.setVisibility(View.GONE);
                    mCoverLayer.setVisibility(View.GONE);
                    ((BaseListFragment)mCurrFragment).stopActionMode();
                    break;
            }
        }
    };

    public void setActivityTitle(String title) {
        if(TextUtils.isEmpty(title)) return;

        // When the group name is an existing directory path, only its last segment is shown, e.g.
        // "/sdcard/DCIM" shows "DCIM"; any other name is shown as given.
        File filefolder = new File(title);
        if(filefolder.exists() && filefolder.isDirectory()) {
            mTitle.setText(filefolder.getName());
        } else {
            mTitle.setText(title);
        }
    }
}
