/*
 * Entry point that routes an incoming intent. It may first show a consent dialog, whose agree
 * button records the consent. Next, on API 23 and up, it requests storage permission, plus
 * phone-state permission when ads are enabled. After that doRequestPermissionsResult dispatches on
 * the intent action. A VIEW intent with data goes to FileOpenVideoActivity, or through
 * FileOpenVideoSplashActivity for long local videos when ads are on. A VIEW intent without data
 * goes to MainActivity. PICK and GET_CONTENT go to VideoPickerExt, whose result is passed back to
 * the caller.
 */
package com.dalrira.android.videoplayer.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.android.advertisment.AdUtil;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.MainActivity;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.dalrira.android.videoplayer.utils.UserLicenseAndPolicy;
import com.dalrira.android.videoplayer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TipsDialogActivity extends Activity {

	private static final String TAG = "TipsDialogActivity";

	private static final int REQUEST_VIDEO_PICKER = 1;
	private static final int REQUEST_CODE = 100;
	private static final int REQUEST_READ_EXTERNAL_STORAGE = 101;
	private static final int REQUEST_READ_PHONE_STATE = 102;

	private QKAlertDialog hintDialog;

	/**
	 * Records how the hint dialog ended. 0 means no button was pressed, so the dismiss listener
	 * finishes the activity. 1 means agree and 2 means cancel. 3 is set by onDestroy before
	 * cancelling, so the listener does not call finish while the activity is already being
	 * destroyed.
	 */
	private int dialogClickOk = 0;

	private Handler mHandler;

	/**
	 * Creates the main-looper Handler on first use and returns the same one afterwards.
	 */
	private Handler getMainHandler() {
		if (mHandler == null) {
			final Looper l = Looper.getMainLooper();
			mHandler = new Handler(l);
		}
		return mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hint();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void dimNavigationBar() {
		int uiVisibility = getWindow().getDecorView().getSystemUiVisibility();

		// ORs the immersive and fullscreen flags onto the current flags, so bits that are already
		// set are kept.
		int newUiOptions = uiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LOW_PROFILE
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE;

		getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing at destroy time is cancelled here so its window does not outlive
		// the activity.
		if (isShowHint()) {
			if (hintDialog != null) {
				dialogClickOk = 3;
				hintDialog.cancel();
				hintDialog = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * Return true if hint is shown.
	 **/
	private boolean isShowHint() {
    	// False when the dialog was never created as well as when it is hidden.
    	boolean isH = hintDialog != null && hintDialog.isShowing();
        return isH;
    }
    
	/**
	 * show hint first time launch this activity.
	 **/
	private void hint() {
		boolean isSecure = getIntent().getBooleanExtra("isSecure", false);
    	// The dialog is skipped when express dialogs are off, consent was already given, a dialog
    	// is already up, or the intent carries isSecure=true. In the already-showing case no
    	// second redirect is started.
    	if (!Utils.showExpressDialog() || Utils.isPrompt(this) || isShowHint() || isSecure) {
            if (!isShowHint()) {
            	Log.i(TAG, "redirect to MainActivity");
                redirectTo();
            }
        } else {
        	QKAlertDialog.Builder dialog = new QKAlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.hintTitle), Gravity.CENTER);
            LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflate.inflate(R.layout.hint_layout, null);
			TextView hintUserLicenseAndPrivacypolicy = (TextView) layout.findViewById(R.id.hint_message);
			SpannableStringBuilder hUserLicenseAndPrivacyPolicy
                    = UserLicenseAndPolicy.spannableString(getString(R.string.hint),
                    getString(R.string.str_dialog_user_license), getString(R.string.str_dialog_privacy_policy));
			hintUserLicenseAndPrivacypolicy.setMovementMethod(LinkMovementMethod.getInstance());
			hintUserLicenseAndPrivacypolicy.setText(hUserLicenseAndPrivacyPolicy);

			dialog.setView(layout);
            dialog.setPositiveButton(getString(R.string.agree),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            dialogClickOk = 1;
                            // Storing the consent makes Utils.isPrompt true on later launches, so
                            // the dialog is not shown again.
                            Utils.setPrompt(TipsDialogActivity.this, true);
                            redirectTo();
                        }
                    });


            dialog.setNegativeButton(
                    getString(AndroidUtil.isContainedSpecialLanguage(this) ? R.string.special_language_cancel : android.R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            dialogClickOk = 2;
                            finish();
                        }
                    });
            hintDialog = dialog.create();

            hintDialog.setCanceledOnTouchOutside(false);
			// Fires after every dismissal; only a dismissal with no button pressed (code 0) closes
			// the activity here.
			hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (dialogClickOk == 0){
						finish();
					}
				}
			});
            hintDialog.show();
        }
        Log.v(TAG, "isShowHint=" + isShowHint());
    }

	FrameLayout mServiceTermLayout;
	/**
	 * Lays the terms view over the activity content. Agreeing records acceptance, removes the
	 * overlay and continues with redirectTo, the same path as the hint dialog.
	 */
	private void initServiceTermLayout() {
		mServiceTermLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.service_term_layout, null);
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		rootView.addView(mServiceTermLayout);

		TextView tv_term_tip = (TextView) mServiceTermLayout.findViewById(R.id.tv_term_tip);

		SpannableStringBuilder ssb = UserLicenseAndPolicy.spannableString(
				getString(R.string.str_service_term_tip), 
				getString(R.string.str_privacy_policy), 
				getString(R.string.str_service_term)
		);
		tv_term_tip.setMovementMethod(LinkMovementMethod.getInstance());
		tv_term_tip.setText(ssb);

		mServiceTermLayout.findViewById(R.id.btn_agree_and_continue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalSettings.setOverseasServiceTermsReceivered();
				ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
				rootView.removeView(mServiceTermLayout);
				redirectTo();
			}
		});
	}

    private void redirectTo() {
		// Runtime permissions exist only from API 23; on older versions they are granted at
		// install, so routing proceeds directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> list = new ArrayList<String>();

			boolean needRequestStoragePermission = false;
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				needRequestStoragePermission = true;
			}

			boolean needRequestPhonePermission = false;
			// Phone-state permission is asked for only while the ad flag is on.
			if (AdUtil.getInstance().isAdForAbEnabled()){
				if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					needRequestPhonePermission = true;
				}
			}

			Log.d(TAG, " needRequestStoragePermission=" + needRequestStoragePermission + ", needRequestPhonePermission=" + needRequestPhonePermission);
			if (needRequestStoragePermission || needRequestPhonePermission) {
				if (needRequestStoragePermission) {
					list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}
				if (needRequestPhonePermission) {
					list.add(Manifest.permission.READ_PHONE_STATE);
				}
				String[] array = new String[list.size()];
				// All missing permissions are requested in one call, and the answer arrives in
				// onRequestPermissionsResult under REQUEST_CODE.
				requestPermissions(list.toArray(array), REQUEST_CODE);
			} else {
				doRequestPermissionsResult();
			}
		} else {
			doRequestPermissionsResult();
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE) {
			boolean denied = false;
			Log.d(TAG, "onRequestPermissionsResult requestCode=" + requestCode);
			// A single refusal of either permission is enough to stop. For example, results
			// [GRANTED, DENIED] for [WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE] end in a toast and
			// finish. An empty result array leaves denied false and routing continues.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
						|| Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
						Log.i(TAG, " permission=" +permissions[i] +", not granted!");
						denied = true;
						break;
					}
				}
			}
			if (denied){
				Toast.makeText(TipsDialogActivity.this, R.string.denied_required_permission,
						Toast.LENGTH_LONG).show();
				finish();
			}else{
				doRequestPermissionsResult();
			}
		}
	}
	
	
	/**
	 * Dispatches on the action of the original intent and reuses that intent, with its data and
	 * extras, for the next activity. A non-empty action other than VIEW, PICK or GET_CONTENT
	 * matches no branch and leaves this activity open.
	 */
	private void doRequestPermissionsResult(){
		Intent intent = getIntent();
		Uri data = getIntent().getData();
		String intentAction = intent.getAction();
        // Nothing to open without an action.
        if (TextUtils.isEmpty(intentAction)) {
            finish();
            return;
        }
		Log.d(TAG, intent.toString()+"");

		try {
			if (intentAction.equals(Intent.ACTION_VIEW) && data != null) {
				boolean isOnline = false;
				int duration = 0;
				String durationStr = null;
				String videoPath = intent.getDataString();
				isOnline = videoPath.startsWith("rtsp://");

				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				try {
					Log.i(TAG, "videoPath=" + videoPath);
					if(videoPath.startsWith("http://")||videoPath.startsWith("https://")||videoPath.startsWith("content://")){
						mmr.setDataSource(this.getApplicationContext(),Uri.parse(videoPath));
					}else if(videoPath.startsWith("file://")){
						Uri videoUri = Uri.parse(videoPath);
						String file_path = videoUri.getPath();
						mmr.setDataSource(file_path);
					}
					durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The retriever is released whether or not probing succeeded.
					try {
						mmr.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				Log.i(TAG, "durationStr=" + durationStr);
				if(durationStr != null){
					// The duration metadata is in milliseconds. A non-numeric value makes parseInt
					// throw, which the outer catch turns into finish.
					duration = Integer.parseInt(durationStr);
				}
				boolean isFromCamera = intent.getBooleanExtra("FromCamera", false);

				// The splash runs only for a local, non-camera video longer than the minimum, with
				// the ad flag on. For example, with a 30000 ms minimum, a 45000 ms video goes
				// through FileOpenVideoSplashActivity, while a 30000 ms or 20000 ms one opens
				// FileOpenVideoActivity directly.
				if(!AdUtil.getInstance().isAdFileOpenVideoForAbEnabled()
						|| isOnline
						|| isFromCamera
						|| duration <= AdUtil.getInstance().getVideoMinDurationForAd()){
					intent.setClass(TipsDialogActivity.this, FileOpenVideoActivity.class);
				}else{
					intent.setClass(TipsDialogActivity.this, FileOpenVideoSplashActivity.class);
				}
     			startActivity(intent);
     			// Passing 0 for both animations makes the hand-off show no transition.
     			overridePendingTransition(0, 0);

     			finish();
     		} else if (intentAction.equals(Intent.ACTION_VIEW)) {
				intent.setClass(TipsDialogActivity.this, MainActivity.class);
     			startActivity(intent);
     			overridePendingTransition(0, 0);
     			finish();
     		} else if (intentAction.equals(Intent.ACTION_PICK)||intentAction.equals(Intent.ACTION_GET_CONTENT)) {
				// Android refuses to start an activity that carries FLAG_ACTIVITY_FORWARD_RESULT
				// while also requesting a result, so the flag is cleared first.
				intent.setFlags(intent.getFlags()
						& ~Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				intent.setClass(TipsDialogActivity.this, VideoPickerExt.class);
				// This activity stays alive to receive the picker's answer and finishes in
				// onActivityResult.
				startActivityForResult(intent, REQUEST_VIDEO_PICKER);
     		}
		} catch (Exception e) {
			// Any failure while routing closes the activity rather than leaving it on screen.
			e.printStackTrace();
			finish();
		}
	}
	
	
    @Override
    protected void onPause() {
    	super.onPause();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker's result is forwarded to the original caller, but the activity finishes
		// for any request code.
		if (requestCode == REQUEST_VIDEO_PICKER) {
			setResult(resultCode, data);
		}
		finish();
	}
	
}
