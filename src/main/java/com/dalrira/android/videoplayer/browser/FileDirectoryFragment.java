/*
 * Fragment that lists media directories from the media library and lets the user open one or
 * select several for deletion. It builds a FileDirectoryAdapter with itself as the event handler
 * and reloads its rows from mMediaLibrary in onResume when the library is idle. A tap either opens
 * the directory in SecondaryActivity or, in action mode, toggles the directory's selection flag. A
 * long press starts action mode. Action mode shows a count/total title, a select-all toggle and a
 * delete action. isFromItemClick carries word from a tap to onPrepareActionMode so that action
 * mode can close when the last selection is cleared.
 */
package com.dalrira.android.videoplayer.browser;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.interfaces.IGroupEventsHandler;
import com.dalrira.android.videoplayer.browser.media.DirectoryWrapper;
import com.dalrira.android.videoplayer.browser.media.MediaUtils;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.logic.MenuExecutorExt;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.utils.LocalSettings;

import java.util.ArrayList;
import java.util.Collection;

public class FileDirectoryFragment extends BaseListFragment implements IGroupEventsHandler {

	private FileDirectoryAdapter fileDirectoryAdapter;
	/**
	 * Set by a tap in action mode and read and reset in onPrepareActionMode.
	 */
	private boolean isFromItemClick;
	private static final String TAG = "FileDirectoryFragment";

	@Override
	public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// A one-column grid, so the directories show as a single vertical list.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
		// When the library is busy the list is not refreshed here; instead a scan-start action is
		// issued.
		if(mMediaLibrary.isWorking())
			MediaUtils.actionScanStart();
		// The menu executor works on the adapter that createAdapter built.
		mMenuExecutor = new MenuExecutorExt(getActivity(), fileDirectoryAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only when the library is not busy.
		boolean refresh = !mMediaLibrary.isWorking();
		Log.d(TAG, "onResume_refresh:" + refresh);
		if(refresh)
			updateList();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Log.d("info", "FileDirectoryFragment_onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		fileDirectoryAdapter =  new FileDirectoryAdapter(this);
		return fileDirectoryAdapter;
	}

	@Override
	public void updateList() {
		Log.d(TAG, "updateList");
		Collection<DirectoryWrapper> directories = mMediaLibrary.getMediaGroups();
		// Non-empty: hide the empty view and replace every row; addAll sends the change notice
		// itself.
		if(directories.size() > 0) {
			mEmptyView.setVisibility(View.GONE);
			fileDirectoryAdapter.clear();
			fileDirectoryAdapter.addAll(directories);
		} else {
			// The first-launch hint shows only on the first launch and only while the software
			// decoder is not disabled; every other empty case gets the no-video text.
			if(LocalSettings.isAppFirstLaunch() && !AndroidUtil.isSWDecoderDisabled())
				((TextView)mEmptyView.findViewById(R.id.no_video_text)).setText(R.string.first_time_load_video_hint);
			else
				((TextView)mEmptyView.findViewById(R.id.no_video_text)).setText(R.string.mmvideo_no_location_video);
			fileDirectoryAdapter.clear();
			// clear does not notify, so the emptied list is pushed to the view here.
			fileDirectoryAdapter.notifyDataSetChanged();
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setItemToUpdate(MediaWrapper item) {

	}

	@Override
	public void updateItem(MediaWrapper item) {

	}

	@Override
	public void onItemClick(View v, int position, DirectoryWrapper item) {
		if(item == null)
			return;
		if(isActionMode()) {
			// Toggles the directory's flag 1, then tells the adapter the new state so its
			// selection count moves by one.
			item.toggleStateFlag(1);
			fileDirectoryAdapter.updateSelectionCount(item.hasStateFlags(1));
			// The Integer payload asks for a partial rebind of that row instead of a full one.
			fileDirectoryAdapter.notifyItemChanged(position, Integer.valueOf(0));
			recyclerView.scrollToPosition(position);
			// Marks that this change came from a tap, so onPrepareActionMode may end action mode
			// if the count is now 0.
			isFromItemClick = true;
			invalidateActionMode();
		} else
			SecondaryActivity.start(getActivity(), item.getGroup());
	}

	@Override
	public boolean onItemLongClick(View v, int position, DirectoryWrapper item) {
		// A long press during action mode, or on a missing row, is not consumed.
		if(isActionMode())
			return false;
		if(item == null)
			return false;
		item.toggleStateFlag(1);
		fileDirectoryAdapter.setSelectionMode(true);
		// A full rebind runs before the single-row update, since selection mode just changed for
		// every row.
		fileDirectoryAdapter.notifyDataSetChanged();
		fileDirectoryAdapter.updateSelectionCount(item.hasStateFlags(1));
		fileDirectoryAdapter.notifyItemChanged(position, Integer.valueOf(0));
		recyclerView.scrollToPosition(position);
		startActionMode();
		return true;
	}

	@Override
	protected void onCreateActionMode(View bottomContainer){
		// Action mode hides the third, fifth and seventh bottom buttons.
		bottomContainer.findViewById(R.id.third_bottom_button_layout).setVisibility(View.GONE);
		bottomContainer.findViewById(R.id.five_bottom_button_layout).setVisibility(View.GONE);
		bottomContainer.findViewById(R.id.seventh_bottom_button_layout).setVisibility(View.GONE);
	}

	@Override
	public void onPrepareActionMode(View bottomContainer) {
		Log.i(TAG, "onPrepareActionMode");
		int count = fileDirectoryAdapter.getSelectionCount();
		Log.d(TAG, "onPrepareActionMode: count=" + count + ", isFromItemClick=" + isFromItemClick);
		// Action mode stops only when the count reached 0 through a tap, not through select-all,
		// and the adapter has left selection mode. Select-all clearing everything keeps action
		// mode open.
		if (count == 0 && isFromItemClick && (currOperation != Operation.SELECT_ALL)) {
			isFromItemClick = false;
			if(!fileDirectoryAdapter.getSelectionMode())
				stopActionMode();
		}
		// currOperation applies only to this one prepare pass.
		currOperation = null;
		// The title shows selected over total, for example "2/5" when 2 of 5 directories are
		// flagged.
		updateTitle(count + "/" + fileDirectoryAdapter.getItemCount());
		// The first bottom button is enabled and fully opaque only when something is selected;
		// otherwise it is disabled and dimmed to 0.3 alpha.
		bottomContainer.findViewById(R.id.first_bottom_button_layout).setEnabled(count > 0 ? true : false);
		bottomContainer.findViewById(R.id.first_bottom_button_layout).setAlpha(count > 0 ? 1.0f : 0.3f);
	}

	@Override
	public void onActionItemClicked(Operation id) {
		super.onActionItemClicked(id);
		Log.d(TAG, "MenuItem_id: " + id);
		if (id == Operation.SELECT_ALL)
			checkSelectAll();
		else if(id == Operation.DELETE){
			// Takes a snapshot of the media in the selected directories before asking for write
			// permission, with request code 1.
			mSelectedList.clear();
			mSelectedList.addAll(fileDirectoryAdapter.getSelection());
			requestPermissionToOperate(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
		}
	}

	private void checkSelectAll() {
		Log.d("info", "action_select_all");
		boolean isSelectAll = true;
		// Acts as a toggle. The first pass flags every unflagged directory and counts each one.
		// Only if none were unflagged does the second pass clear them all. For example, with 3
		// rows and 1 flagged, the count rises by 2. With all 3 flagged, it falls by 3.
		for(DirectoryWrapper directory : fileDirectoryAdapter.getAll()){
			if(!directory.hasStateFlags(1)){
				directory.addStateFlags(1);
				fileDirectoryAdapter.updateSelectionCount(true);
				isSelectAll = false;
			}
		}
		Log.d("info", "isSelectAll:" + isSelectAll);
		if(isSelectAll){
			for(DirectoryWrapper wrapper : fileDirectoryAdapter.getAll()){
				wrapper.removeStateFlags(1);
				fileDirectoryAdapter.updateSelectionCount(false);
			}
		}
		fileDirectoryAdapter.notifyDataSetChanged();
		invalidateActionMode();
	}

	@Override
	public void onDestroyActionMode() {
		// Clears every selection flag, leaves selection mode and zeroes the count before
		// redrawing, so the next action mode starts from nothing.
		ArrayList<DirectoryWrapper> items = fileDirectoryAdapter.getAll();
		for (int i = 0; i < items.size(); i++) {
			DirectoryWrapper item = items.get(i);
			if (item.hasStateFlags(1))
				item.removeStateFlags(1);
		}
		fileDirectoryAdapter.setSelectionMode(false);
		fileDirectoryAdapter.resetSelectionCount();
		fileDirectoryAdapter.notifyDataSetChanged();
	}

	@Override
	public FragmentActivity getMainActivity() {
		return getActivity();
	}
}
