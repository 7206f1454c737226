/*
 * Builds a details dialog for one media item in two steps. initDetailsView inflates the details
 * layout into the static mDetailsView and fills its size, name, location and modified-time rows,
 * hiding any row whose value is missing. createDetailsDialog then wraps that view in a
 * QKAlertDialog with a centred title and a single OK button, whose text is chosen by
 * AndroidUtil.isContainedSpecialLanguage. stringForTime formats a millisecond count as a clock
 * string.
 */
package com.dalrira.android.videoplayer.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.utils.AndroidUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoDetialView {
	private static final String TAG = "VideoDetialView";
	/**
	 * This view is shared statically and cleared once a dialog takes it. initDetailsView must run
	 * before each createDetailsDialog, or the dialog gets null.
	 */
	public static View mDetailsView;

	public static Dialog createDetailsDialog(final Activity activitys){
		// Holds a string resource id, not text; the builder resolves it.
		int buttonText;
        if (AndroidUtil.isContainedSpecialLanguage(activitys)){
            buttonText = R.string.special_language_ok;
        }else{
            buttonText = android.R.string.ok;
        }
		// A view can have only one parent, so adding the same instance to a second dialog would
		// fail. Taking it into a local and nulling the field prevents that reuse.
		final View detailsView = mDetailsView;
		mDetailsView = null;
		return new QKAlertDialog.Builder(activitys)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Back dismisses the dialog directly. Returning false leaves the event
						// unconsumed, so default key handling still runs.
						if (KeyEvent.KEYCODE_BACK == keyCode) {
							dialog.dismiss();
						}
						return false;
					}
				})
				.setTitle(activitys.getResources().getString(R.string.details),Gravity.CENTER)
				.setView(detailsView)
				.setPositiveButton(buttonText, null)
				.create();
    }

    public static void initDetailsView(Context activitys,MediaWrapper currentMedia){
		LayoutInflater labelLayout = LayoutInflater.from(activitys);
		mDetailsView = labelLayout.inflate(R.layout.detailsview, null);
		//get the current media info.
		String fileName = currentMedia.getTitle();
		long size = currentMedia.getFileSize();
		String filePath = currentMedia.getUri().getPath();
		// String.valueOf of a long is never null, so the modified-time row below is always shown.
		String miltime = String.valueOf(currentMedia.getLastModified());

		Date mData = null;
		String mStringData = null;
		// One pattern is year-first and the other day-first.
		// AndroidUtil.isContainedSpecialTimeFormatLanguage decides further down which one is
		// displayed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd",Locale.getDefault());
		SimpleDateFormat sdff = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
		// Date reads the getLastModified value as milliseconds since the epoch.
		mData = new Date(currentMedia.getLastModified());
		mStringData = sdf.format(mData);
		
		Resources res = activitys.getResources();
		View detailsTable = mDetailsView.findViewById(R.id.details_table_layout);
		detailsTable.setVisibility(View.VISIBLE);
		// A failure here returns early. The name, location and time rows then keep their layout
		// text, while mDetailsView stays set for the dialog.
		try{
			String fileSize = null;
			// A negative size leaves fileSize null, which hides the size row.
			if(size >= 0) fileSize = Formatter.formatFileSize(activitys,size);
	        if(fileSize != null){
		        ((TextView) mDetailsView.findViewById(R.id.details_file_size)).setText(res.getString(R.string.mmvideo_captioning_size)+" :");
		        ((TextView)mDetailsView.findViewById(R.id.details_file_size_value)).setText(fileSize);
	        } else {
	        	mDetailsView.findViewById(R.id.details_file_size_row).setVisibility(View.GONE);
	        }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if(fileName != null){
	        ((TextView) mDetailsView.findViewById(R.id.details_name)).setText(res.getString(R.string.file_detail_name)+" :");
	        ((TextView)mDetailsView.findViewById(R.id.details_name_value)).setText(fileName);
        } else {
        	mDetailsView.findViewById(R.id.details_name_row).setVisibility(View.GONE);
        }
        // Uri.getPath returns null for an opaque URI, and that hides the location row.
        if(filePath != null){
	        ((TextView) mDetailsView.findViewById(R.id.details_storage_path)).setText(res.getString(R.string.file_detail_location)+" :");
	        ((TextView)mDetailsView.findViewById(R.id.details_storage_path_value)).setText(filePath);
        } else {
        	mDetailsView.findViewById(R.id.details_storage_path_row).setVisibility(View.GONE);
        }
        if(miltime != null){
	        ((TextView) mDetailsView.findViewById(R.id.details_modified_time)).setText(res.getString(R.string.file_detail_time)+" :");
	        if (AndroidUtil.isContainedSpecialTimeFormatLanguage(activitys)){
	            ((TextView)mDetailsView.findViewById(R.id.details_modified_time_value)).setText(sdff.format(mData));
	        } else {
	            ((TextView)mDetailsView.findViewById(R.id.details_modified_time_value)).setText(mStringData);
	        }
        } else {
        	mDetailsView.findViewById(R.id.details_modified_time_row).setVisibility(View.GONE);
        }
	}

	/**
	 * Drops the leftover milliseconds and splits the whole seconds into hours, minutes and
	 * seconds. For example, 3725000 ms is 3725 s, which gives 1, 2 and 5.
	 */
	private static String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        java.util.Formatter mFormatter = new java.util.Formatter(mFormatBuilder, Locale.getDefault());

        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        // Hours appear only when nonzero and are neither padded nor wrapped at 24. So 3725000 ms
        // gives 1:02:05, and 65000 ms gives 01:05.
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
