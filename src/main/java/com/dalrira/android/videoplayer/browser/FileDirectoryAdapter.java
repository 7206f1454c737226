/*
 * Shows one list row per media directory and tracks which directories are selected for batch
 * actions. Rows come from DirectoryWrapper objects that the owner loads with clear and addAll.
 * Taps, long presses and focus changes on a row go to the IGroupEventsHandler given at
 * construction. A directory counts as selected when it carries state flag 1; getSelection turns
 * those directories into the flat list of their media items, and remove drops a row once its
 * directory holds no items in MediaLibrary.
 */
package com.dalrira.android.videoplayer.browser;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.app.QKApplication;
import com.dalrira.android.videoplayer.browser.interfaces.IGroupEventsHandler;
import com.dalrira.android.videoplayer.browser.media.BaseSelectionWrapper;
import com.dalrira.android.videoplayer.browser.media.DirectoryWrapper;
import com.dalrira.android.videoplayer.browser.media.FileUtils;
import com.dalrira.android.videoplayer.browser.media.MediaLibrary;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.widget.QkCheckBox;

import java.util.ArrayList;
import java.util.Collection;

public class FileDirectoryAdapter extends BaseSelectionAdapter<FileDirectoryAdapter.ViewHolder>{
	private static final String TAG = "FileDirectoryAdapter";
	/**
	 * Backing list for every row; getAll hands out this same list, so callers change row state
	 * without copying it.
	 */
	private ArrayList<DirectoryWrapper> dirItems = new ArrayList<>();
	/**
	 * Receives every click and long click from the row ViewHolders.
	 */
	private IGroupEventsHandler mEventsHandler;


	public FileDirectoryAdapter(IGroupEventsHandler eventsHandler) {
		mEventsHandler = eventsHandler;
	}

	@Override
	public ArrayList<MediaWrapper> getSelection() {
		ArrayList<MediaWrapper> list = new ArrayList<>();
		// Walks the directories in row order and adds all media of each one with flag 1. For
		// example, two flagged folders with 3 and 2 files give a list of 5 items.
		for (int i = 0 ; i < dirItems.size(); ++i) {
			DirectoryWrapper directory = dirItems.get(i);
			if(directory.hasStateFlags(1))
				list.addAll(directory.getItems());
		}
		return list;
	}

	@Override
	public BaseSelectionWrapper getItem(int position) {
		// Out-of-range positions give null rather than throwing; onBindViewHolder and the
		// fragment's click handler both check for it.
		return (position >= 0 && position < dirItems.size()) ? dirItems.get(position) : null;
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public ArrayList<DirectoryWrapper> getAll() {
		return dirItems;
	}

	@Override
	public FileDirectoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.video_browser_folder, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(FileDirectoryAdapter.ViewHolder viewHolder, int position) {
		super.onBindViewHolder(viewHolder, position);
		DirectoryWrapper item = (DirectoryWrapper) getItem(position);
		if(item == null)
			return;
		// The title is the last path segment of the group path and is set only when that path is
		// non-empty.
		if(!TextUtils.isEmpty(item.getGroup()))
			viewHolder.setTitle(AndroidUtil.getFileNameFromPath(item.getGroup()));
		viewHolder.setDirectory(item.getGroup());
		// The count text comes from the application context, so binding does not depend on the
		// row's own context.
		viewHolder.setCount(QKApplication.getAppContext().getString(R.string.mmvideo_total_items, item.getItems().size()));
	}

	@Override
	public int getItemCount() {
		return dirItems.size();
	}

	public boolean isEmpty() {
		return dirItems.size() == 0;
	}

	/**
	 * Does not notify the RecyclerView; callers must follow it with addAll or
	 * notifyDataSetChanged.
	 */
	public void clear() {
		dirItems.clear();
	}

	public void addAll(Collection<DirectoryWrapper> items) {
		dirItems.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public void remove(String path) {
		if (TextUtils.isEmpty(path))
			return;
		String directory = FileUtils.getParent(path.replace("file://", ""));
		DirectoryWrapper wrapper = MediaLibrary.getInstance().getDirectory(directory);
		if (wrapper == null)
			return;
		// Check if directory item count is 0 after files were deleted, delete it if so
		if(wrapper.getItems().size() == 0) {
			for(int i = 0; i < dirItems.size(); i++) {
				// Rows match on the group path; after the first match the row is removed, the
				// library forgets the directory, and only that position is animated out.
				if(directory.equals(dirItems.get(i).getGroup())) {
					dirItems.remove(i);
					MediaLibrary.getInstance().removeDirectory(directory);
					notifyItemRemoved(i);
					break;
				}
			}
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnFocusChangeListener {
		private TextView mTitle;
		private TextView mDirectory;
		private TextView mCount;
		QkCheckBox selectCheckBox;
		
		public ViewHolder(View itemView) {
			super(itemView);
			mTitle = (TextView) itemView.findViewById(R.id.video_browser_folder_item_title);
			mDirectory = (TextView) itemView.findViewById(R.id.video_browser_folder_item_info);
			mCount = (TextView) itemView.findViewById(R.id.video_browser_folder_item_count);
			selectCheckBox = (QkCheckBox) itemView.findViewById(R.id.ml_item_checkbox);
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
			itemView.setOnFocusChangeListener(this);
			selectCheckBox.setPressed(false);
		}

		public void setTitle(String title) {
			if(mTitle != null && !TextUtils.isEmpty(title))
				mTitle.setText(title);
		}

		public void setDirectory(String directory){
			if(mDirectory != null && !TextUtils.isEmpty(directory))
				mDirectory.setText(directory);
		}

		public void setCount(String count) {
			if(mCount != null && !TextUtils.isEmpty(count))
				mCount.setText(count);
		}

		@Override
		public void onClick(View v) {
			Log.d(TAG, "FileDirectoryAdapter_onClick");
			int position = getLayoutPosition();
			// getLayoutPosition can return a position that getItem maps to null, so the handler
			// has to accept a null directory.
			mEventsHandler.onItemClick(v, position, (DirectoryWrapper) getItem(position));
		}

		@Override
		public boolean onLongClick(View v) {
			Log.d(TAG, "FileDirectoryAdapter_onLongClick");
			// In multi-window mode the long press is consumed without entering selection mode.
			if(mIsInMultiWindowMode)
				return true;
			int position = getLayoutPosition();
			// Selection mode is turned on before the handler runs.
			setSelectionMode(true);
			return mEventsHandler.onItemLongClick(v, position, (DirectoryWrapper) getItem(position));
		}

		@Override
		public void onFocusChange(View v, boolean isEnabled) {
			Log.d(TAG, "FileDirectoryAdapter_onFocusChange:" + isEnabled);
		}
	}
}
