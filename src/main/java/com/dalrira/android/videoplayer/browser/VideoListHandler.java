/*
 * Passes messages for the video browser on to its owner, which WeakHandler holds, and drops them
 * once getOwner returns null. Codes 100, 0 and 102 refresh the list, update one item carried in
 * obj, and hide the empty view. The two ad-wall codes switch the activity's ad container between
 * visible and gone.
 */
package com.dalrira.android.videoplayer.browser;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.browser.interfaces.IVideoBrowser;
import com.dalrira.android.videoplayer.browser.media.MediaWrapper;
import com.dalrira.android.videoplayer.browser.media.WeakHandler;

public class VideoListHandler extends WeakHandler<IVideoBrowser> {

    private static final String TAG = "VideoListHandler";

    /**
     * These ad-wall codes are distinct from the plain codes 0, 100 and 102 handled below, so all
     * of them can share one handler.
     */
    public static final int MSG_AD_WALL_BTN_SHOW = 769;
    public static final int MSG_AD_WALL_BTN_HIDE = 770;

    public VideoListHandler(IVideoBrowser owner) {
        super(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        IVideoBrowser owner = getOwner();

        Log.d(TAG, "handleMessage:" + msg.what);
        // Once the owner is gone, the message is logged and then dropped.
        if (owner == null) {
            return;
        }

        switch (msg.what) {
            case 100:
                owner.updateList();
                break;
            case 0:
                // For code 0, obj must hold a MediaWrapper, or the cast throws.
                MediaWrapper media = (MediaWrapper)msg.obj;
                owner.updateItem(media);
                break;
            case 102:
                owner.hideEmptyView();
                break;
            case MSG_AD_WALL_BTN_SHOW:
                if (owner.getMainActivity() != null) {
                    View adWallView = owner.getMainActivity().findViewById(R.id.ad_container);
                    // Visibility changes only when it differs from the target; a missing activity
                    // or view does nothing.
                    if (adWallView != null && adWallView.getVisibility() == View.GONE) {
                        adWallView.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case MSG_AD_WALL_BTN_HIDE:
                if (owner.getMainActivity() != null) {
                    View adWallView = owner.getMainActivity().findViewById(R.id.ad_container);
                    if (adWallView != null && adWallView.getVisibility() == View.VISIBLE) {
                        adWallView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
