package com.dalrira.android.videoplayer.widget.media;

import android.view.View;

/**
 * Controls shown over the video player.
 */
public interface IMediaController {

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * Set the view that acts as the anchor for the control view. This can for
     * example be a VideoView, or your Activity's main view.
     *
     * @param view The view to which to anchor the controller when it is
     *             visible.
     */
    void setAnchorView(View view);

    /**
     * 更新进度条
     */
    long setProgress();

    /**
     * AndroidMediaController only re-arms its 3 s auto-hide when this is called while already
     * visible.
     */
    void show();

    void show(int timeout);

    void showWithoutGoAway();

    /**
     * 判断控制条是否已经显示
     *
     * @return true if the controller is currently visible
     */
    boolean isShowing();

    /**
     * Remove the controller from the screen.
     */
    void hide();

    /**
     * 显示一次，和MediaController是否显示没有关系
     *
     * @param view 使用工具所需要的视图
     */
    void showOnce(View view);

    /**
     * AndroidMediaController passes this straight to MediaController.
     */
    void updatePausePlay();

    void updateDecoderUI(int cmd);

    void setEnabled(boolean enabled);


}
