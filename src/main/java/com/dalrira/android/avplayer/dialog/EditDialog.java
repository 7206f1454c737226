/*
 * A dialog whose content is an inflated layout holding a single text field; static helpers create
 * and show it, and getText reads the entered text back. The shorter show overloads fill in false
 * for indeterminate and cancelable and null for the cancel listener.
 */
package com.dalrira.android.avplayer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dalrira.android.videoplayer.R;

public class EditDialog extends AlertDialog {
	private Context mContext;
	private EditText mEditor;

	protected EditDialog(Context context) {
		super(context);
		mContext = context;
	}

	public static EditDialog show(Context context, CharSequence title, CharSequence message) {
		return show(context, title, message, false);
	}

	public static EditDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate) {
		return show(context, title, message, indeterminate, false, null);
	}

	public static EditDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable, null);
	}

	/**
	 * Builds the dialog, applies the title, message, cancelable flag and cancel listener, shows
	 * it, and returns it so the caller can read the entered text later.
	 */
	public static EditDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		EditDialog dialog = new EditDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	protected void onCreate(Bundle savedInstanceState) {
		View view= LayoutInflater.from(mContext).inflate(R.layout.mmvideo_editor_dialog,null);
		// mEditor is assigned only here, so calling getText before onCreate fails with a
		// NullPointerException.
		mEditor=(EditText)view.findViewById(R.id.editText1);
		setView(view);
		super.onCreate(savedInstanceState);
	}

	public void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	public void setMessage(CharSequence message) {
		super.setMessage(message);
	}
	public String getText(){
		return mEditor.getText().toString();
	}
}
