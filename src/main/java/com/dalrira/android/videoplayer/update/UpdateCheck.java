/*
 * Adapts the library's UpdateManager to the IUpdateCheck contract. init builds the manager with a
 * fixed app id and channel, and attaches dialog and error callbacks that only log, so update
 * choices and errors change nothing in this class. Every other method forwards to the manager and
 * does nothing until init has run. The hosting Activity should therefore call init first, then
 * pass its resume, destroy and activity-result events through.
 */
package com.dalrira.android.videoplayer.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.core.update.lib.IErrorCallback;
import com.android.core.update.lib.IUpdateDialog;
import com.android.core.update.lib.UpdateError;
import com.android.core.update.lib.UpdateManager;

public class UpdateCheck implements IUpdateCheck {

    /**
     * Fixed identity values, passed to the builder in init.
     */
    private static final int APP_ID = 20191111;
    private static final String APP_CHANNEL = "videoplayer_abroad";
    private UpdateManager.Builder mBuilder;
    private static final String TAG = "UpdateCheck";
    private Context mContext;
    private UpdateManager mUpdateManager;

    @Override
    public void init(Activity context) {
        mContext = context;
        mBuilder = new UpdateManager.Builder(context);
        mUpdateManager = mBuilder
                .setAppId(APP_ID)
                .setDebug(false)
                .setManual(false)
                .setAppChannel(APP_CHANNEL)
                .setOnlyWifiCheck(false)
                .setDialogCallback(new IUpdateDialog() {
                    // Dialog events are only logged, including the version number handed to
                    // update.
                    @Override
                    public void show() {
                        Log.d(TAG, "checkNewVersion show");
                    }

                    @Override
                    public void update(int version) {
                        Log.d(TAG, "checkNewVersion update:" + version);
                    }

                    @Override
                    public void ignore() {
                        Log.d(TAG, "checkNewVersion ignore");
                    }

                    @Override
                    public void cancel() {
                        Log.d(TAG, "checkNewVersion cancel");
                    }
                })
                .setErrorCallback(new IErrorCallback() {
                    // Errors are logged and otherwise swallowed, so the caller is never told that
                    // a check failed.
                    @Override
                    public void setError(UpdateError updateError) {
                        Log.d(TAG, "checkNewVersion Error:" + updateError.toString());

                    }
                })
                .create();

    }

    @Override
    public void onResume() {
        // mUpdateManager stays null until init runs, so lifecycle calls made before that are
        // skipped silently.
        if(mUpdateManager!=null){
            mUpdateManager.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if(null!=mUpdateManager){
            mUpdateManager.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(null!=mUpdateManager){
            mUpdateManager.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onCheck() {
        if(null!=mUpdateManager){
            // Starts a check only after init; before that, the call does nothing.
            mUpdateManager.check();
        }
    }
}
