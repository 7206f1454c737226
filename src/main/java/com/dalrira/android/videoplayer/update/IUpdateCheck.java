/*
 * Declares the update-checker contract: init with an Activity first, then request checks and
 * forward that Activity's resume, destroy and result events.
 */
package com.dalrira.android.videoplayer.update;

import android.app.Activity;
import android.content.Intent;

public interface IUpdateCheck {
    public abstract void init(Activity activity);

    public abstract void onCheck();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
