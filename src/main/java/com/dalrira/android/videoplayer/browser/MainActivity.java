/*
 * Main video browser screen that keeps the shared MediaLibrary's list current and lets the user
 * switch between a folder view and a flat grid. On creation it registers its handler with the
 * library, starts either a media-provider load or a scan, and shows a progress overlay that the
 * library's messages later update and hide. A MediaStore content observer and a storage broadcast
 * receiver trigger further reloads, each skipped while the library is already working. Two popup
 * menu windows serve the two view modes, and the persisted directory flag in LocalSettings decides
 * which window and which fragment are active.
 */
package com.dalrira.android.videoplayer.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalrira.android.advertisment.AdUtil;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.app.QKApplication;
import com.dalrira.android.videoplayer.browser.media.MediaLibrary;
import com.dalrira.android.videoplayer.update.IUpdateCheck;
import com.dalrira.android.videoplayer.update.UpdateCheck;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.dalrira.android.videoplayer.view.animator.widget.menuview.MenuView;
import com.dalrira.android.videoplayer.view.animator.widget.menuview.MenuWindow;

import java.util.List;

public class MainActivity extends BaseBrowserActivity {


    private static final String TAG = "MainActivity";
    /**
     * mMenuWindow1 serves grid mode (folder toggle, three sort entries, setting) and mMenuWindow2
     * serves directory mode (view toggle, setting); both are built in onCreateOptionsMenu, and the
     * menu callbacks below assume they are non-null.
     */
    private MenuWindow mMenuWindow1, mMenuWindow2;

    /**
     * Code for the delayed message that opens GPSettingActivity; it differs from the 101, 102 and
     * 103 codes the same handler receives.
     */
    private static final int MSG_START_GPSETTING_ACTIVITY = 201;
    private static final int REQUEST_CODE = 1010;
    MediaLibrary mMediaLibrary;
    private BroadcastReceiver mUnmountReceiver;
    private IUpdateCheck mUpdateCheck;

    /**
     * Bound to the main looper, so messages posted from any thread touch views on the UI thread:
     * 102 shows the spinner, cover layer and scan bar, 103 hides them and ends the current list
     * fragment's action mode, and 101 reports progress.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 102:
                    mCircularProgressBar.setVisibility(View.VISIBLE);
                    mCoverLayer.setVisibility(View.VISIBLE);
                    showScanProgressBar();
                    break;

                case 103:
                    mCircularProgressBar.setVisibility(View.GONE);
                    mCoverLayer.setVisibility(View.GONE);
                    hideScanProgressBar();
                    ((BaseListFragment)mCurrFragment).stopActionMode();
                    break;

                case 101:
                    String path = null;
                    // obj may be absent, in which case updateScanProgress gets a null path while
                    // arg1 still carries the percent.
                    if(msg.obj != null) {
                        path = msg.obj.toString();
                    }
                    int percent = msg.arg1;
                    updateScanProgress(percent, path);
                    break;

                case MSG_START_GPSETTING_ACTIVITY:
                    Log.i(TAG,"start GPSettingActivity");
                    startActivity(new Intent(MainActivity.this,GPSettingActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG,"MainActivity_onCreate");
        mMediaLibrary = MediaLibrary.getInstance();

        // The handler is added even while a load runs, so that load's 103 hides the progress
        // shown below.
        mMediaLibrary.addUpdateHandler(mHandler);

        // Loads from the media provider only when the provider-on-empty option is on, no load is
        // running, and either the software decoder is disabled or the cached list is empty; every
        // other case falls back to scanMediaItems.
        if(AndroidUtil.isReadMediaProviderWhenListEmpty()
                && !mMediaLibrary.isWorking()
                && (AndroidUtil.isSWDecoderDisabled() || mMediaLibrary.getMediaItems(null).isEmpty()))
            mMediaLibrary.obtainMediaItemsFromMediaProvider();
        else
            MediaLibrary.getInstance().scanMediaItems();


        // The overlay is shown unconditionally here and is hidden only when a 103 message arrives
        // through mHandler.
        mCircularProgressBar.setVisibility(View.VISIBLE);
        mCoverLayer.setVisibility(View.VISIBLE);

        // Both listeners are registered once per onCreate and released in onDestroy.
        registerSysDatabaseListener();
        registerExternalStorageListener();

        setTitle(R.string.mmvideo_local_videos);

        //init view layout
        replaceFragment(false);

        // Update checking runs only when isAbroad is true; otherwise mUpdateCheck stays null and
        // every lifecycle forward below is skipped.
        if(AndroidUtil.isAbroad()) {
            mUpdateCheck = new UpdateCheck();
            mUpdateCheck.init(this);
            mUpdateCheck.onCheck();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"MainActivity_onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"MainActivity_onResume");
        if(mUpdateCheck != null) {
            mUpdateCheck.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


        // Stops the library only on a real finish; a configuration change such as rotation
        // recreates the activity and must leave a running load alone.
        if (getChangingConfigurations() == 0 && isFinishing()){

            Log.d(TAG,"mMediaLibrary_stop");
            mMediaLibrary.stop();
        }
    }

    @Override
    protected void onDestroy() {

        Log.d(TAG,"MainActivity_onDestroy");
        // Drops queued progress messages so none reaches the views of a destroyed activity after
        // the handler is detached.
        mHandler.removeMessages(102);
        mHandler.removeMessages(103);
        mHandler.removeMessages(101);
        
        mMediaLibrary.removeUpdateHandler(mHandler);
        unRegisterSysDatabaseListener();
        // mUnmountReceiver is non-null here because onCreate always calls
        // registerExternalStorageListener.
        unregisterReceiver(mUnmountReceiver);

        AdUtil.getInstance().destoryNativeAdList();
        super.onDestroy();
        if(mUpdateCheck != null){
            mUpdateCheck.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == MainActivity.REQUEST_CODE){
            Settings.System.canWrite(this);
        }

        if(mUpdateCheck != null){
            mUpdateCheck.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected Fragment createFragment() {
        // Picks the fragment from the persisted mode: a folder tree in directory mode, otherwise
        // the grid with a null group.
        return LocalSettings.getIsDirectory() ? new FileDirectoryFragment() : VideoGridFragment.newInstance(null);
    }

    @Override
    protected void onCreateOptionsMenu(View btnView, MenuView mMenuView, List<MenuWindow> list) {
        mMenuWindow1 = new MenuWindow(this, btnView);
        mMenuWindow2 = new MenuWindow(this, btnView);
        mMenuWindow1.setItemArray(R.array.view_display_items);
        mMenuWindow2.setItemArray(R.array.list_display_items);
        mMenuWindow1.attachMenu(mMenuView);
        mMenuWindow2.attachMenu(mMenuView);
        // Positions must match the string arrays: window 1 has entries 0 to 4 and window 2 entries
        // 0 to 1, with the setting entry last in each.
        mMenuWindow1.setChildOnPress(0 , folderdisplayPressListener);
        mMenuWindow1.setChildOnPress(1 , namesortPressListener);
        mMenuWindow1.setChildOnPress(2 , timesortPressListener);
        mMenuWindow1.setChildOnPress(3 , sizesortPressListener);
        mMenuWindow2.setChildOnPress(0 , viewdisplayPressListener);
        mMenuWindow1.setChildOnPress(4 , settingPressListener);
        mMenuWindow2.setChildOnPress(1 , settingPressListener);
        list.add(mMenuWindow1);
        list.add(mMenuWindow2);
    }

    @Override
    protected void onOptionsItemSelected(MenuId id) {

        // Taps are ignored while either window is running, so no action starts on top of one in
        // progress.
        if(mMenuWindow1.isRunning()==false && mMenuWindow2.isRunning() == false) {
            switch (id){
                case NAME:
                case LENGTH:
                // Sort entries only toggle window 1 here; the id is still passed to the base class
                // at the end.
                case DATE: {
                    mMenuWindow1.startAction();
                } break;
                case DIR_BY_VIEW: {
                    // Toggles the window before the flag flips, so it acts on the window of the
                    // mode currently shown; the fragment is then rebuilt for the new mode.
                    switchMenuShow();
                    LocalSettings.setIsDirectory(!LocalSettings.getIsDirectory());
                    replaceFragment(false);
                } break;
                case SHOW_MENU:{
                    switchMenuShow();
                    if (!LocalSettings.getIsDirectory()) {
                        // Maps sort_by 0, 1, 2 to rows 1, 2, 3 because row 0 is the folder toggle;
                        // e.g. sort_by 2 highlights row 3, the entry wired to
                        // sizesortPressListener, and any other value falls back to row 1.
                        int module = mSettings.getInt("sort_by", 0);
                        int pos = 1;
                        switch (module) {
                            case 0: pos = 1; break;
                            case 1: pos = 2; break;
                            case 2: pos = 3; break;
                        }
                        mMenuWindow1.initOrRefreshItemColor(pos);
                    }
                }break;
                case SETTING:{
                    switchMenuShow();
                    // Clears any pending request first, so repeated taps within the 200 ms delay
                    // open the settings screen once.
                    mHandler.removeMessages(MSG_START_GPSETTING_ACTIVITY);
                    mHandler.sendEmptyMessageDelayed(MSG_START_GPSETTING_ACTIVITY,200);
                }
                break;
                default:
                    break;
            }
            super.onOptionsItemSelected(id);
        }
    }

    /**
     * Toggles the window that belongs to the current mode: window 2 in directory mode, window 1
     * otherwise.
     */
    public void switchMenuShow() {
        if(LocalSettings.getIsDirectory()) {
            mMenuWindow2.startAction();
        } else {
            mMenuWindow1.startAction();
        }
    }

    private Uri mBaseUri;

    private void registerSysDatabaseListener() {
        // With notifyForDescendants false, only notifications on this collection URI itself or its
        // ancestors are delivered, not those sent only on an item's own URI.
        mBaseUri = MediaStore.Video.Media.getContentUri("external");
        QKApplication.getAppContext().getContentResolver().registerContentObserver(mBaseUri, false,
                sysDatabaseListener);
    }

    private void unRegisterSysDatabaseListener(){
        QKApplication.getAppContext().getContentResolver().unregisterContentObserver(sysDatabaseListener);
    }

    /**
     * Created with a null handler, so onChange runs directly on the delivering thread instead of
     * being posted to a looper.
     */
    private ContentObserver sysDatabaseListener = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {

            Log.d("fwq","onChange mMediaLibrary: " + mMediaLibrary + ",Working: " + mMediaLibrary.isWorking()
                    + ", uri=" + uri.toString() + ", mBaseUri" + mBaseUri.toString());
            // A change that arrives while a load is running is dropped.
            if (mMediaLibrary != null && !mMediaLibrary.isWorking()) {
                if (AndroidUtil.isSWDecoderDisabled()) {
                    Log.d("fwq","onChange obtain medias from sys-provider");

                    // delete_video and rename_video are flags in QKApplication: delete 1 ignores
                    // the change and keeps the flag, delete 2 clears it and only calls
                    // notifyMediaChanged, rename 1 clears it and skips a single reload.
                    Integer deleteVideo  = (Integer)QKApplication.readData("delete_video");
                    if (deleteVideo != null) {
                        if (deleteVideo == 1) {
                            return;
                        }else if (deleteVideo == 2) {
                            QKApplication.removeData("delete_video");

                            mMediaLibrary.notifyMediaChanged();
                            return;
                        }
                    }

                    Integer renameVideo  = (Integer)QKApplication.readData("rename_video");
                    if (renameVideo != null) {
                        if (renameVideo == 1) {
                            QKApplication.removeData("rename_video");
                            return;
                        }
                    }

                    // With no flag set, the whole list is reloaded from the media provider.
                    mMediaLibrary.obtainMediaItemsFromMediaProvider();
                }  else{
                    // With the software decoder enabled, a change triggers a scan instead of a
                    // provider read.
                    mMediaLibrary.scanMediaItems();
                }
            }


        }

    };

    /**
     * register external storage listener
     */
    public void registerExternalStorageListener() {
        // Guarded so repeated calls register only one receiver.
        if (mUnmountReceiver == null) {
            mUnmountReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    Log.d(TAG,"externalStorage: " + action);
                    // Only unmount triggers a reload, using the same provider-or-scan choice as
                    // the content observer; the other registered actions are received but ignored.
                    if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                        if (mMediaLibrary != null && !mMediaLibrary.isWorking()) {
                            if (AndroidUtil.isSWDecoderDisabled()) {
                                mMediaLibrary.obtainMediaItemsFromMediaProvider();
                            } else {
                                mMediaLibrary.scanMediaItems();
                            }
                        }
                    } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            // Storage broadcasts carry a file: data URI, so without this scheme the filter would
            // match none of them.
            filter.addDataScheme("file");
            registerReceiver(mUnmountReceiver, filter);
        }
    }

}
