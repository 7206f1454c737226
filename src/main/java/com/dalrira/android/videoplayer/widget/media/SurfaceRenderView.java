package com.dalrira.android.videoplayer.widget.media;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.dalrira.android.videoplayer.gesture.VideoZoomController;

/**
 * The video surface. It is sized from the video size and the aspect ratio type (0 original, 1
 * fit, 2 stretch), times the zoom ratio. Centred while at the default size, it is laid out at the
 * parent's origin while zoomed, because VideoZoomController scrolls the parent from there.
 */
public class SurfaceRenderView extends SurfaceView {

    private VideoZoomController mZoomController;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mAspectRatio = 1;

    public SurfaceRenderView(Context context) {
        super(context);
    }

    public void setVideoZoomController(VideoZoomController zoomController) {
        mZoomController = zoomController;
        mZoomController.setVideoSize(mVideoWidth, mVideoHeight);
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        if (mZoomController != null) {
            mZoomController.setVideoSize(width, height);
        }
        requestLayout();
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mZoomController != null && mZoomController.zoomControllerOnTouch(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0 && mAspectRatio != 2) {
            if (mAspectRatio == 0 && mVideoWidth <= width && mVideoHeight <= height) {
                width = mVideoWidth;
                height = mVideoHeight;
            } else if (mVideoWidth * height > mVideoHeight * width) {
                height = mVideoHeight * width / mVideoWidth;
            } else {
                width = mVideoWidth * height / mVideoHeight;
            }
        }
        if (mZoomController != null) {
            float ratio = mZoomController.getDispScaleRatio();
            width = Math.round(width * ratio);
            height = Math.round(height * ratio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        if (mZoomController != null && mZoomController.isInZoomState()) {
            r -= l;
            b -= t;
            l = 0;
            t = 0;
        }
        super.layout(l, t, r, b);
    }
}
