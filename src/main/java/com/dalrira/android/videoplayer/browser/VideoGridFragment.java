/*
 * Shows the media library's videos for an optional group in a RecyclerView: a grid when no group
 * is given, a single column otherwise. It also handles playback on click, multi-selection started
 * by a long click, sorting, and the batch action bar. Selection is stored as state flag 1 on each
 * MediaWrapper, and the adapter's selection count is kept in step with it. onDestroyActionMode
 * clears the flags, and so does onDestroy when the host is a SecondaryActivity. Most methods use
 * mVideoAdapter, which is assigned only in createAdapter. updateList reloads items from
 * mMediaLibrary on resume unless the library is busy, and onStart pushes saved playback times into
 * the adapter.
 */
package com.dalrira.android.videoplayer.browser;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.android.advertisment.AdUtil;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.interfaces.IEventsHandler;
import com.dalrira.android.videoplayer.browser.media.AndroidDevices;
import com.dalrira.android.videoplayer.browser.media.MediaDatabase;
import com.dalrira.android.videoplayer.browser.media.MediaUtils;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.logic.MenuExecutorExt;
import com.dalrira.android.videoplayer.ui.activity.VideoActivity;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.dalrira.android.videoplayer.view.VideoDetialView;

import java.util.ArrayList;
import java.util.List;

public class VideoGridFragment extends BaseListFragment implements IEventsHandler {

    /**
     * Argument key for the group name; a null value means all videos, shown as a grid.
     */
    private static final String KEY_GROUP = "group";

    private VideoListAdapter mVideoAdapter;
    private static final String TAG = "VideoGridFragment";
    /**
     * Set after a click toggles a selection, so that onPrepareActionMode can end action mode when
     * that click removed the last selected item.
     */
    private boolean isFromItemClick = false;

    public static Fragment newInstance(String group) {
        Bundle args = new Bundle();
        args.putString(KEY_GROUP, group);
        VideoGridFragment fragment = new VideoGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        final String group = getArguments().getString(KEY_GROUP);
        Log.d(TAG, "onViewCreated_group: " + group);
        // Column counts: with no group, pads get 2 columns in portrait and 3 in landscape, and
        // phones get 2. With a group, there is always one column.
        if (group == null) {
            if (AndroidDevices.sIsPadProject) {
                int orientation = getActivity().getResources().getConfiguration().orientation;
                Log.d(TAG, "onViewCreated_orientation: " + orientation);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                }
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            }
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        }
        // While the library is busy, a scan-start action is issued, and onResume skips updateList.
        if (mMediaLibrary.isWorking())
            MediaUtils.actionScanStart();

        // The menu executor is bound to this adapter and is later used for sharing.
        mMenuExecutor = new MenuExecutorExt(getActivity(), mVideoAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged newConfig.orientation=" + newConfig.orientation);
        // Only pads hosted by MainActivity re-lay the grid on rotation, using the same 2 and 3
        // column counts as onViewCreated.
        if (AndroidDevices.sIsPadProject && (getActivity() instanceof  MainActivity)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG,"VideoGridFragment_onStart");
        // Reloaded on every start so that the adapter shows the saved position for each video.
        ArrayMap<String,Long> mediaPosition = MediaDatabase.getInstance().getVideoTimes();
        mVideoAdapter.setTimes(mediaPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean refresh = !mMediaLibrary.isWorking();

        Log.d(TAG, "onResume_refresh:" + refresh);
        if (refresh)
            updateList();

        // After a resume, the count is rebuilt from the adapter's current selection and the action
        // bar is refreshed.
        if (isActionMode()) {
            mVideoAdapter.setSelectionCount(mVideoAdapter.getSelection().size());
            invalidateActionMode();
        }
    }

    private void updateViewMode() {
        if (getView() == null || getActivity() == null) {
            Log.w(TAG, "Unable to setup the view");
            return;
        }
        getResources();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        String group = getArguments().getString(KEY_GROUP);
        Log.d(TAG, "updateViewMode_group: " + group);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsItemSelected(BaseBrowserActivity.MenuId id) {
        // Sort keys passed to the adapter: NAME uses 0, DATE uses 1 and LENGTH uses 2. Any other
        // menu id is ignored.
        switch (id) {
            case NAME:
                if (mVideoAdapter != null) {
                    mVideoAdapter.sortBy(0);
                }
                break;
            case LENGTH:
                if (mVideoAdapter != null) {
                    mVideoAdapter.sortBy(2);
                }
                break;
            case DATE:
                if (mVideoAdapter != null) {
                    mVideoAdapter.sortBy(1);
                }
                break;
        }
    }

    @Override
    public void updateList() {
        Log.d(TAG, "updateList");
        String group = getArguments().getString(KEY_GROUP);
        Log.d(TAG, "updateList_group: " + group);
        final List<MediaWrapper> itemList = mMediaLibrary.getMediaItems(group);
        // A null list leaves the adapter and the empty view unchanged; only an empty list switches
        // to the empty view.
        if(itemList == null) {
            return;
        }

        Log.d(TAG, "updateList_itemList:" + itemList.size());
        if (itemList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mVideoAdapter.clear();
            mVideoAdapter.addAll(itemList);
        } else {
            // The first-load hint appears only on the app's first launch when the software decoder
            // is not disabled; otherwise the no-video text is shown.
            if (LocalSettings.isAppFirstLaunch() && !AndroidUtil.isSWDecoderDisabled()) {
                ((TextView)mEmptyView.findViewById(R.id.no_video_text)).setText(R.string.first_time_load_video_hint);
            } else {
                ((TextView)mEmptyView.findViewById(R.id.no_video_text)).setText(R.string.mmvideo_no_location_video);
            }
            // The adapter is emptied and redrawn before the empty view is shown, so no stale rows
            // remain behind it.
            mVideoAdapter.clear();
            mVideoAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        mVideoAdapter = new VideoListAdapter(this);
        // The grid flag follows the same rule as the column layout: grid only when there is no
        // group.
        if (getArguments().getString(KEY_GROUP) == null) {
            mVideoAdapter.setGrid(true);
        }
        return mVideoAdapter;
    }

    @Override
    public void onItemClick(View v, int position, MediaWrapper mediaItem) {

        boolean mActionMode = isActionMode();
        Log.d(TAG, "onItemClick_mActionMode:" + mActionMode);
        if (mediaItem == null)
            return;
        // In action mode, a click toggles flag 1, updates the count and redraws that row instead
        // of playing the video.
        if (mActionMode) {
            boolean checked = false;
            mediaItem.toggleStateFlag(1);
            checked = mediaItem.hasStateFlags(1);
            mVideoAdapter.updateSelectionCount(checked);
            int positionForListAd = position;
            // When list ads are shown, the data position is mapped through AdUtil to the row
            // position that holds the item.
            if (AdUtil.getInstance().isAdListShouldShow()) {
                positionForListAd = AdUtil.getInstance().getViewPositionForAdInList(position);
            }
            // Payload 0 requests a partial rebind of that one row.
            mVideoAdapter.notifyItemChanged(positionForListAd, 0);
            recyclerView.scrollToPosition(positionForListAd);
            isFromItemClick = true;
            invalidateActionMode();
        } else {
            Log.d("info", "onClick_Uri:" + mediaItem.getUri() + ",Title:" + mediaItem.getTitle());
            playVideosSelected(mediaItem, position, mVideoAdapter.getAll());
        }
    }

    /**
     * The file must exist and be non-empty; each failure shows its own toast and returns. The full
     * list is passed along with the position so the player receives both.
     */
    void playVideosSelected(MediaWrapper mw, int position, ArrayList<MediaWrapper> mwArrayList) {
        // The location is parsed as a URI, and only its path part is checked on disk.
        String filePath = Uri.parse(mw.getLocation()).getPath();
        if(!AndroidUtil.isFileExistsFromFilePath(filePath)){
            Log.i(TAG,"onCreate: filePath=" + filePath + " not exist!");
            Toast.makeText(getContext(), R.string.mmvideo_file_exit,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (AndroidUtil.isFileSizeZeroFromFilePath(filePath)) {
            Log.i(TAG,"onCreate: filePath=" + filePath + " is 0-size file!");
            Toast.makeText(getContext(), R.string.mmvideo_video_err,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        VideoActivity.start(getContext(), mw, position, mwArrayList);
    }


    void getVideosDetailsSelected(MediaWrapper mw) {
        VideoDetialView.initDetailsView(getActivity(), mw);
        VideoDetialView.createDetailsDialog(getActivity()).show();
    }

    @Override
    public boolean onItemLongClick(View v, int position, MediaWrapper mediaItem) {

        boolean mActionMode = isActionMode();
        Log.d(TAG, "onItemLongClick_mActionMode:" + mActionMode);
        // A long click only starts selection mode. It returns false while action mode is already
        // active, or when there is no item.
        if (mActionMode) {
            return false;
        }
        if (mediaItem == null)
            return false;

        mediaItem.toggleStateFlag(1);
        mVideoAdapter.setSelectionMode(true);
        // A full refresh lets every row switch into selection mode; the clicked row is then
        // rebound on its own.
        mVideoAdapter.notifyDataSetChanged();
        boolean checked = mediaItem.hasStateFlags(1);
        mVideoAdapter.updateSelectionCount(checked);
        mVideoAdapter.notifyItemChanged(position, 0);
        int positionForListAd = position;
        if (AdUtil.getInstance().isAdListShouldShow()) {
            positionForListAd = AdUtil.getInstance().getViewPositionForAdInList(position);
        }
        recyclerView.scrollToPosition(positionForListAd);
        startActionMode();
        return true;
    }

    @Override
    protected void onCreateActionMode(View contentView) {
        // All four bottom action buttons are shown; onPrepareActionMode then enables or dims each
        // one.
        contentView.findViewById(R.id.first_bottom_button_layout).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.third_bottom_button_layout).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.five_bottom_button_layout).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.seventh_bottom_button_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepareActionMode(View contentView) {
        Log.i(TAG, "onPrepareActionMode");
        final int count = mVideoAdapter.getSelectionCount();
        Log.d(TAG, "onPrepareActionMode: count="+ count + ", isFromItemClick="+ isFromItemClick + ", selectionMode="+ mVideoAdapter.getSelectionMode());
        // Action mode ends on its own only when a click (not select-all) brought the count to zero
        // and the adapter has left selection mode. currOperation is cleared afterwards, so
        // select-all affects only one pass.
        if (count == 0 && isFromItemClick && currOperation != Operation.SELECT_ALL) {
            isFromItemClick = false;
            if (!mVideoAdapter.getSelectionMode()) {
                stopActionMode();
            }
        }
        currOperation = null;

        String curLang = AndroidUtil.getLanguageEnv();
        // Chinese and English use the formatted string. Other languages show count over total, for
        // example "3/20".
        if (curLang.startsWith("zh") || curLang.startsWith("en")) {
            updateTitle(getString(R.string.mmvideo_selected, count));
        } else {
            updateTitle(count + "/" + mVideoAdapter.getItemCount());
        }
        // The first and third buttons need at least one selected item; the fifth and seventh need
        // exactly one. Disabled buttons are dimmed to 0.3 alpha.
        contentView.findViewById(R.id.first_bottom_button_layout).setEnabled(count > 0);
        contentView.findViewById(R.id.first_bottom_button_layout).setAlpha(count > 0 ? 1f : 0.3f);
        contentView.findViewById(R.id.third_bottom_button_layout).setEnabled(count > 0);
        contentView.findViewById(R.id.third_bottom_button_layout).setAlpha(count > 0 ? 1f : 0.3f);
        contentView.findViewById(R.id.five_bottom_button_layout).setEnabled(count == 1);
        contentView.findViewById(R.id.five_bottom_button_layout).setAlpha(count == 1 ? 1f : 0.3f);
        contentView.findViewById(R.id.seventh_bottom_button_layout).setEnabled(count == 1);
        contentView.findViewById(R.id.seventh_bottom_button_layout).setAlpha(count == 1 ? 1f : 0.3f);
    }

    @Override
    public void onActionItemClicked(Operation operation) {
        super.onActionItemClicked(operation);
        Log.d(TAG, "MenuItem_id: " + operation);

        if (operation == Operation.SELECT_ALL) {
            checkSelectAll();
        } else {
            // The selection is copied into mSelectedList first; when nothing is selected, no
            // operation runs.
            mSelectedList.clear();
            mSelectedList.addAll(mVideoAdapter.getSelection());
            if (mSelectedList.isEmpty())
                return;
            switch (operation){
                case RENAME:
                    // Rename and delete both ask for write-storage permission and are told apart
                    // only by request codes 11 and 1.
                    requestPermissionToOperate("android.permission.WRITE_EXTERNAL_STORAGE", 11);
                    break;
                case DELETE:
                    requestPermissionToOperate("android.permission.WRITE_EXTERNAL_STORAGE", 1);
                    break;
                case SHARE:
                    if(mMenuExecutor != null) {
                        mMenuExecutor.onMenuClicked(2, null, null, mSelectedList);
                    }
                    break;
                case DETAILS:
                    // Details always uses the first selected item, which onPrepareActionMode
                    // enforces by enabling that button only for a single selection.
                    getVideosDetailsSelected(mSelectedList.get(0));
                    break;
                default:
                    // Any operation without its own case ends action mode.
                    stopActionMode();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {

        // Under SecondaryActivity, selection flags are cleared from every wrapper before the
        // fragment goes away. Any exception is caught and printed so that super.onDestroy still
        // runs.
        try {
            if (getActivity() instanceof SecondaryActivity) {
                Log.d(TAG, "onDestroy removeFlags start");
                List<MediaWrapper> list = mVideoAdapter.getAll();
                for (int i = 0; i < list.size(); ++i) {
                    MediaWrapper mw = list.get(i);
                    if (mw.hasStateFlags(1)) {
                        mw.removeStateFlags(1);
                    }
                }
                Log.d(TAG, "onDestroy removeFlags end");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyActionMode() {
        Log.d(TAG, "onDestroyActionMode");
        // Clears flag 1 on every item, leaves selection mode, zeroes the count and redraws all
        // rows.
        ArrayList<MediaWrapper> list = mVideoAdapter.getAll();
        for (int i = 0; i < list.size(); ++i) {
            MediaWrapper mw = list.get(i);
            if (mw.hasStateFlags(1)) {
                mw.removeStateFlags(1);
            }
        }
        mVideoAdapter.setSelectionMode(false);
        mVideoAdapter.resetSelectionCount();
        mVideoAdapter.notifyDataSetChanged();

    }

    @Override
    public void setItemToUpdate(MediaWrapper item) {
    }

    @Override
    public void updateItem(MediaWrapper item) {

    }

    /**
     * Select-all toggles. If any item is unselected, only those are flagged and counted: 5 items
     * with 2 selected gives 3 increments and a count of 5. If every item was already selected, all
     * are cleared, with one decrement each. On an empty list, nothing changes but the redraw.
     */
    private void checkSelectAll() {
        ArrayList<MediaWrapper> list;
        boolean isSelectAll = true;
        Log.d("info", "action_select_all");

        list = mVideoAdapter.getAll();

        for (MediaWrapper mw : list) {
            if (!mw.hasStateFlags(1)){
                mw.addStateFlags(1);
                mVideoAdapter.updateSelectionCount(true);
                isSelectAll = false;
            }
        }
        Log.d("info", "isSelectAll:" + isSelectAll);

        if(isSelectAll){
            for (MediaWrapper mw : list) {
                mw.removeStateFlags(1);
                mVideoAdapter.updateSelectionCount(false);
            }
        }
        mVideoAdapter.notifyDataSetChanged();
        invalidateActionMode();
    }

    @Override
    public FragmentActivity getMainActivity() {
        return getActivity();
    }
}
