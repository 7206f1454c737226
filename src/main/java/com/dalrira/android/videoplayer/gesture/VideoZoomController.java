/*
 * Zooms and pans a video surface in response to touch gestures: a double tap switches between the
 * default size and a zoom centred on the tap, a pinch scales around its focus, and a drag pans
 * while zoomed. Touch events go through zoomControllerOnTouch into a GestureRecognizer, which
 * calls back into the Listener methods here. The zoom factor is kept in mDispScaleRatio, readable
 * through getDispScaleRatio, and each change requests a new layout of the video view, while
 * panning scrolls the root view, so the visible area is the view's hit rect shifted by the root's
 * scroll. Zoom works only for videos of at least 1280x720 or 720x1280 whose orientation matches
 * mAspectRatio, and a global layout listener recomputes the default size and carries the zoom
 * across changes of the root width. setScaleRatioShow must be called before any path that changes
 * the ratio, because that callback is used without a null check.
 */
package com.dalrira.android.videoplayer.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dalrira.android.videoplayer.widget.media.SurfaceRenderView;

public class VideoZoomController implements GestureRecognizer.Listener {
    private static final String TAG = "VideoZoomController";

    private SurfaceView mVideoView;

    private Context mContext;

    private View mVideoRoot;

    /**
     * Zoom factor on top of the default preview size; 1 means not zoomed, a pinch keeps it within
     * 1 to mMaxVideoScale, and a double tap sets it between 2 and 4.
     */
    private float mDispScaleRatio = 1;

    /**
     * Smaller of the two axis ratios between the default preview size and the video size,
     * recomputed by calculateDefaultPreviewSize; a 1440x1080 preview of a 1280x960 video gives
     * 1.125.
     */
    private float mVideoScaleRatio = 1;

    /**
     * Video view's hit rect moved by the root's negated scroll, i.e. where the video currently
     * lies inside the root; filled by calculateCurrentDisplayRectF.
     */
    private RectF mCurrentDispRectF = new RectF();

    /**
     * Untranslated hit rect of the video view in its parent's coordinates, refreshed before each
     * zoom or pan computation.
     */
    private RectF mCurrentDispHitRectF = new RectF();

    /**
     * Hit rect after scaling about its centre; it outlives the gesture because getDispScaleHeight
     * reads it.
     */
    private RectF mTargetRectF = new RectF();

    /**
     * Scratch matrix that only ever holds the root scroll translation.
     */
    private Matrix mCurrentDispMatrix = new Matrix();

    private float mFocusX;

    private float mFocusY;

    private final GestureRecognizer mGestureRecognizer;

    /**
     * Set to true by each gesture that reaches the zoom logic.
     */
    private boolean mZoomTouchEvent = false;

    /**
     * Size the video takes at ratio 1 under the current screen mode, derived from the root view
     * size; used to decide when a zoomed view has shrunk back below its default.
     */
    private int mDefaultPreviewWidth = 0;

    private int mDefaultPreviewHeight = 0;

    // screen params
    private int mScreenWidth;

    private int mScreenHeight;

    // max scale value
    private float mMaxVideoScale;

    /**
     * Aspect ratio given to setAspectRatio; zoom is allowed only when it lies on the same side of
     * 1 as the video's width/height ratio, so a ratio of exactly 1 on either side blocks it.
     */
    private float mAspectRatio;

    /**
     * Zoom switch: set by the resolution rule in setVideoSize and re-evaluated at each double tap
     * and pinch start; panning, pinching and the layout listener do nothing while it is false.
     */
    private boolean isVideoZoomEnabled;

    /**
     * Screen mode read by calculateDefaultPreviewSize: 1 fits the video inside the root, 4 fills
     * the root by enlarging one side, 2 keeps the full root size.
     */
    private int mCurrentScreenMode = 1;

    /**
     * Gates the ratio display in setScaleRatio; resetToDefaultSize clears it for the length of its
     * reset, so that reset shows nothing.
     */
    private boolean mIsNoResetToDefSize = true;

    /**
     * Scale matrix shared by zoomToPoint and onScale and reset before each use.
     */
    private Matrix mScaleMatrix = new Matrix();

    // video width/height
    private int mVideoWidth;

    private int mVideoHeight;

    /**
     * True after a double tap and false after a confirmed single tap; exposed through getFlag.
     */
    private boolean mFlag;

    /**
     * Lower bound of the pinch zoom and the value a near-1 pinch snaps to.
     */
    private static final float MINI_SCALE_RATIO = 1;

    private static final float MAX_SCALE_RATIO = 4;// 原始尺寸的4倍

    private static final float MAX_SCALE_RATIO_2K_4K = 4;

    private ScaleRatioShow mScaleRatioShow;

    /**
     * Floor for the double-tap zoom, so a tap on a view that nearly fills the root still zooms to
     * 2x.
     */
    private static final float MINI_DOUBLETAP_RATIO = 2;

    private static final float MAX_DOUBLETAP_RATIO = 4;

    public boolean getFlag() {
        return mFlag;
    }

    /**
     * Records the root width for the layout listener, registers with the view when it is a
     * SurfaceRenderView, and builds the recognizer that calls back into this object. A root that
     * has not been laid out yet reports width 0, so the first layout pass with zoom enabled is
     * treated as a width change.
     */
    public VideoZoomController(Context context, View videoRoot, SurfaceView videoView) {
        this.mContext = context;
        this.mVideoView = videoView;
        this.mVideoRoot = videoRoot;
        mRootViewWdith = mVideoRoot.getRootView().getWidth();
        if (videoView instanceof SurfaceRenderView) {
            ((SurfaceRenderView) mVideoView).setVideoZoomController(this);
        }
        Log.i(TAG, " setVideoZoomController");
        mGestureRecognizer = new GestureRecognizer(mContext, this);

        // Watches for the root width changing so the zoom can be carried across a rotation. The
        // listener stays for every later layout pass.
        mVideoRoot.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener());
    }

    /**
     * Hands every event to the recognizer and always returns true, whatever the recognizer did
     * with it.
     */
    public boolean zoomControllerOnTouch(MotionEvent event) {
        mGestureRecognizer.onTouchEvent(event);

        return true;
    }

    @Override
    public void onDown(float x, float y) {
    }

    @Override
    public void onUp() {
    }

    @Override
    public void onLongPress(float x, float y) {
    }

    /**
     * Only clears mFlag; a confirmed single tap never changes the zoom.
     */
    @Override
    public boolean onSingleTapConfirmed(float x, float y) {
        mFlag = false;
        
        return true;
    }

    /**
     * Toggles zoom: at ratio 1 it zooms onto the tap point, otherwise it returns to ratio 1 with
     * the root scroll cleared. Orientation and resolution are checked again each time, and nothing
     * happens when the video and aspect ratios lie on opposite sides of 1 or at exactly 1; before
     * setVideoSize both video dimensions are 0, 0f/0 is NaN, and neither comparison holds.
     */
    @Override
    public boolean onDoubleTap(float x, float y) {

    	Log.e("fff", "onDoubleTap: mVideoView="+mVideoView);

        mFlag = true;
        Rect rect = new Rect();
        mVideoView.getHitRect(rect);
        Log.i(TAG, "mVideoWidth*mVideoHeight" + mVideoWidth + "x" + mVideoHeight);
        Log.i(TAG, "mAspectRatio屏幕宽高比: == " + mAspectRatio);
        Log.i(TAG, "videoview width*height" + rect.width() + "x" + rect.height());
        Log.i(TAG, "mVideoView.getLeft(),mVideoView.getTop() == " + mVideoView.getLeft() + "," + mVideoView.getTop());
        // A video view at a negative left or top disables zoom and drops any zoom already applied.
        if (mVideoView.getLeft() >= 0 && mVideoView.getTop() >= 0) { // 事件区在视频播放区？
            if ((((float)mVideoWidth) / mVideoHeight < 1 && mAspectRatio < 1)
                    ||((float)mVideoWidth) / mVideoHeight > 1 && mAspectRatio > 1) {
                // Same rule as setVideoSize: 1280x720 and 720x1280 qualify, while 1024x768 fails
                // both pairs.
                isVideoZoomEnabled = (mVideoWidth >= 1280) && (mVideoHeight >= 720)
                        || (mVideoWidth >= 720) && (mVideoHeight >= 1280);
                if (!isVideoZoomEnabled) {
                    return true;
                }

                mZoomTouchEvent = true;
                if (isAtMinimalScale()) { // 如果当前是最小的原始尺寸
                    Log.i(TAG, " onDoubleTap getHitRect " + rect);
                    // 开始放大
                    float rate = Math.max((float) mVideoRoot.getWidth() / rect.width(),
                            (float) mVideoRoot.getHeight() / rect.height());

                // rate is the factor that makes the view cover the root on its tighter side,
                // capped at 4 and raised to at least 2; a 1440x1080 view in a 1920x1080 root gives
                // max(1.33, 1.0) = 1.33, which becomes 2.
                rate = Math.min(rate, MAX_SCALE_RATIO);

                if (rate < MINI_DOUBLETAP_RATIO) {
                    rate = MINI_DOUBLETAP_RATIO;
                }
                    
                    
                	Log.e("fff", "onDoubleTap: rate="+rate+", x="+x+", y="+y+", mVideoRoot="+mVideoRoot);
                    zoomToPoint(rate, x, y, mVideoRoot);
                } else { // 恢复原始尺寸
                    // Back to default: setScaleRatio sets 1, relayouts and shows the ratio, and
                    // the scroll returns to the origin.
                    setScaleRatio(1);
                    mVideoRoot.setScrollX(0);
                    mVideoRoot.setScrollY(0);
                }

            }
        } else {
            Log.e("fff", "mVideoView.getLeft(),mVideoView.getTop() == " + mVideoView.getLeft() + "," + mVideoView.getTop() + ", isVideoZoomEnabled = false");
            isVideoZoomEnabled = false;
            if(isInZoomState()) {
                setScaleRatio(1);
                mVideoRoot.setScrollX(0);
                mVideoRoot.setScrollY(0);
            }
        }

        return true;
    }

    /**
     * Scales the current hit rect about its centre by rate, then picks the scroll that brings the
     * tapped point to that centre without showing empty space inside view. With a 1920x1080 root
     * and hit rect, rate 2 gives a target rect of (-960,-540,2880,1620); a tap at (480,270) maps
     * to (0,0), the offset is (960,540), within the clamp of 960 and 540, and the scroll becomes
     * (0,0), while a tap at the centre gives offset 0 and scroll (960,540).
     */
    private void zoomToPoint(float rate, float x, float y, View view) {
        Rect rect = new Rect();
        mVideoView.getHitRect(rect);
        mCurrentDispHitRectF.set(rect);

        Log.i(TAG, " zoomToPoint mCurrentDispHitRect " + mCurrentDispHitRectF);
        mScaleMatrix.reset();
        mScaleMatrix.postScale(rate, rate, mCurrentDispHitRectF.centerX(), mCurrentDispHitRectF.centerY());
        mScaleMatrix.mapRect(mTargetRectF, mCurrentDispHitRectF);
        Log.i(TAG, " zoomToPoint targetRectF " + mTargetRectF);
        float[] screenTouchPos = new float[2];
        screenTouchPos[0] = x;
        screenTouchPos[1] = y;
        float[] magnifiedTouchPos = new float[] {
                0.0f, 0.0f
        };
        mScaleMatrix.mapPoints(magnifiedTouchPos, screenTouchPos);
        Log.i(TAG, " zoomToPoint  screenTouchPos[0] " + screenTouchPos[0] + " screenTouchPos[1] " + screenTouchPos[1]);
        Log.i(TAG, " zoomToPoint  magnifiedTouchPos[0] " + magnifiedTouchPos[0] + " magnifiedTouchPos[1] "
                + magnifiedTouchPos[1]);

        // The offset moves the magnified touch point back to the hit rect centre; a positive value
        // shifts the content right or down.
        float offsetX = mCurrentDispHitRectF.centerX() - magnifiedTouchPos[0];
        float correctedOffsetY = 0;
        float offsetY = mCurrentDispHitRectF.centerY() - magnifiedTouchPos[1];
        Log.i(TAG, " zoomToPoint offsetX " + offsetX + " offsetY " + offsetY);

        // Clamp: a shift right may go no further than putting the target's left edge at 0, a shift
        // left no further than bringing its right edge to the view width; when that edge is
        // already inside, the limit is 0. correctedOffsetY holds the horizontal limit here and the
        // vertical one below.
        if (offsetX >= 0) {
            correctedOffsetY = mTargetRectF.left >= 0 ? 0 : -mTargetRectF.left;
            if (offsetX > correctedOffsetY) {
                offsetX = correctedOffsetY;
            }
        } else {
            correctedOffsetY = mTargetRectF.right <= view.getWidth() ? 0 : view.getWidth() - mTargetRectF.right;
            if (offsetX < correctedOffsetY) {
                offsetX = correctedOffsetY;
            }
        }
        // The vertical clamp uses the same rule against the top edge and the view height.
        if (offsetY >= 0) {
            correctedOffsetY = mTargetRectF.top >= 0 ? 0 : -mTargetRectF.top;
            if (offsetY > correctedOffsetY) {
                offsetY = correctedOffsetY;
            }
        } else {
            correctedOffsetY = mTargetRectF.bottom <= view.getHeight() ? 0 : view.getHeight() - mTargetRectF.bottom;
            if (offsetY < correctedOffsetY) {
                offsetY = correctedOffsetY;
            }
        }

        Log.i(TAG, " zoomToPoint after correct offsetX " + offsetX + " offsetY " + offsetY);

        Log.i(TAG, " zoomToPoint videoRoot scrollX " + view.getScrollX() + " scrollY" + view.getScrollY());
        setScaleRatio(rate);
        // The scroll is the negated offset minus the target's left and top; each int cast
        // truncates its own term toward zero.
        view.scrollTo(-(int) offsetX - (int) mTargetRectF.left, -(int) offsetY - (int) mTargetRectF.top);

        Log.i(TAG, "scrollTo(" + (-offsetX) + "," + (-offsetY) + ")");

    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        return false;
    }

    /**
     * Fills mCurrentDispHitRectF with the view's hit rect and mCurrentDispRectF with that rect
     * moved by the root's negated scroll; a root scrolled to (200,0) turns a hit rect starting at
     * x 0 into one starting at -200.
     */
    private void calculateCurrentDisplayRectF() {
        Rect rect = new Rect();
        mVideoView.getHitRect(rect);
        mCurrentDispHitRectF.set(rect);

        int scrollX = mVideoRoot.getScrollX();
        int scrollY = mVideoRoot.getScrollY();

        mCurrentDispMatrix.reset();
        mCurrentDispMatrix.postTranslate(-scrollX, -scrollY);
        mCurrentDispMatrix.mapRect(mCurrentDispRectF, mCurrentDispHitRectF);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Pans a zoomed video by scrolling the root, clamped so no edge of the video is pulled inside
     * the root. Nothing moves at ratio 1 or below, and with zoom disabled the event is still
     * reported as handled.
     */
    @Override
    public boolean onScroll(float originX, float originY, float dx, float dy) {
        if (!isVideoZoomEnabled) {
            return true;
        }

        mZoomTouchEvent = true;
        Log.i(TAG, " onScroll getDispScaleRatio" + getDispScaleRatio());
        if (getDispScaleRatio() > 1) {
            // The negated deltas are treated as content movement, positive meaning right or down;
            // scrollBy below applies them negated again.
            dx = -dx;
            dy = -dy;
            float correctedOffsetY = 0, offsetX = dx, offsetY = dy;
            calculateCurrentDisplayRectF();

            // Example: with the displayed left edge at -100, a move right of 300 is cut to 100, so
            // the left edge stops at 0; with the left edge already at or past 0 the move is cut to
            // 0.
            if (offsetX >= 0) {
                correctedOffsetY = mCurrentDispRectF.left >= 0 ? 0 : -mCurrentDispRectF.left;
                if (offsetX > correctedOffsetY) {
                    offsetX = correctedOffsetY;
                }
            } else {
                correctedOffsetY = mCurrentDispRectF.right <= mVideoRoot.getWidth() ? 0 : mVideoRoot.getWidth()
                        - mCurrentDispRectF.right;
                if (offsetX < correctedOffsetY) {
                    offsetX = correctedOffsetY;
                }
            }
            if (offsetY >= 0) {
                correctedOffsetY = mCurrentDispRectF.top >= 0 ? 0 : -mCurrentDispRectF.top;
                if (offsetY > correctedOffsetY) {
                    offsetY = correctedOffsetY;
                }
            } else {
                correctedOffsetY = mCurrentDispRectF.bottom <= mVideoRoot.getHeight() ? 0 : mVideoRoot.getHeight()
                        - mCurrentDispRectF.bottom;
                if (offsetY < correctedOffsetY) {
                    offsetY = correctedOffsetY;
                }
            }

            mVideoRoot.scrollBy(-(int) offsetX, -(int) offsetY);
            Log.i(TAG, "scrollBy(" + (-offsetX) + "," + (-offsetY) + ")" + "mVideoRoot:"
                    + mVideoRoot.getWidth() + "x" + mVideoRoot.getHeight());
        }
        return true;
    }

    /**
     * Decides at pinch start whether this pinch may zoom: an orientation mismatch disables zoom, a
     * match applies the resolution rule again, and a ratio of exactly 1 leaves the earlier
     * decision. A video view at a negative left or top disables zoom and undoes any zoom, as in
     * onDoubleTap.
     */
    @Override
    public boolean onScaleBegin(float focusX, float focusY) {

        if ((((float)mVideoWidth) / mVideoHeight < 1 && mAspectRatio > 1)
                || (((float)mVideoWidth) / mVideoHeight > 1 && mAspectRatio < 1)) {
        	Log.e("fff", "mVideoWidth="+mVideoWidth+", mVideoHeight="+mVideoHeight+", mAspectRatio="+mAspectRatio+", isVideoZoomEnabled = false");
            isVideoZoomEnabled = false;
        }

        Rect rect = new Rect();
        mVideoView.getHitRect(rect);
        if (mVideoView.getLeft() >= 0 && mVideoView.getTop() >= 0) { // 事件区在视频播放区？

            if ((((float)mVideoWidth) / mVideoHeight < 1 && mAspectRatio < 1)
                    ||((float)mVideoWidth) / mVideoHeight > 1 && mAspectRatio > 1) {
                isVideoZoomEnabled = (mVideoWidth >= 1280) && (mVideoHeight >= 720)
                        || (mVideoWidth >= 720) && (mVideoHeight >= 1280);
            }
            Log.i(TAG, "onScaleBegin mVideoWidth ==  " + mVideoWidth + "mVideoHeight == " + mVideoHeight);
            mScaleMatrix.reset();
            mFocusX = focusX;
            mFocusY = focusY;
        } else {
            Log.e("fff", "mVideoView.getLeft(),mVideoView.getTop() 1 == " + mVideoView.getLeft() + "," + mVideoView.getTop() + ", isVideoZoomEnabled = false");
            isVideoZoomEnabled = false;
            if (isInZoomState()) {
                setScaleRatio(1);
                mVideoRoot.setScrollX(0);
                mVideoRoot.setScrollY(0);
            }
        }
        return true;
    }

    /**
     * Multiplies the current ratio by the pinch step, clamps it to 1..mMaxVideoScale, and rescales
     * about the hit rect centre while keeping the focus point in place within the clamps. The
     * matrix uses the step scale rather than accScale and is applied to the hit rect as currently
     * laid out.
     */
    @Override
    public boolean onScale(float focusX, float focusY, float scale) {

    	Log.e("fff", "isVideoZoomEnabled="+isVideoZoomEnabled);
        if (!isVideoZoomEnabled) {
            return true;
        }
        mZoomTouchEvent = true;
        Log.i(TAG, " onScale focusX " + focusX + " focusY " + focusY);

        // Example: at ratio 2 a step of 1.5 gives 3; at ratio 4 a step of 1.2 clamps back to 4,
        // and the next branch only refreshes the display.
        float accScale = getDispScaleRatio() * scale;
        float maxScale = mMaxVideoScale / MINI_SCALE_RATIO;

        Log.i(TAG, " onScale maxScale " + maxScale);
        accScale = Math.max(MINI_SCALE_RATIO, Math.min(accScale, maxScale));
        Log.i(TAG, " onScale accScale " + accScale);

        if (accScale == getDispScaleRatio()) {
            mScaleRatioShow.showScaleRatio();
            return true;
        } else if (isAlmostEqual(accScale, MINI_SCALE_RATIO)) {
            mDispScaleRatio = MINI_SCALE_RATIO;
            mScaleRatioShow.showScaleRatio();
            return true;
        }
        
        calculateCurrentDisplayRectF();
        Log.i(TAG, " onScale mCurrentDispRect " + mCurrentDispRectF);
        Log.i(TAG, " onScale mCurrentDispHitRectF " + mCurrentDispHitRectF);

        mScaleMatrix.reset();
        mScaleMatrix.postScale(scale, scale, mCurrentDispHitRectF.centerX(), mCurrentDispHitRectF.centerY());
        mScaleMatrix.mapRect(mTargetRectF, mCurrentDispHitRectF);
        Log.i(TAG, " onScale targetRectF " + mTargetRectF);
        float[] screenTouchPos = new float[2];
        screenTouchPos[0] = focusX;
        screenTouchPos[1] = focusY;
        float[] magnifiedTouchPos = new float[] {
                0.0f, 0.0f
        };
        mScaleMatrix.mapPoints(magnifiedTouchPos, screenTouchPos);
        Log.i(TAG, " onScale  screenTouchPos[0] " + screenTouchPos[0] + " screenTouchPos[1] " + screenTouchPos[1]);
        Log.i(TAG, " onScale  magnifiedTouchPos[0] " + magnifiedTouchPos[0] + " magnifiedTouchPos[1] "
                + magnifiedTouchPos[1]);

        // Same offset and clamp logic as zoomToPoint, measured against the root view's size.
        float offsetX = mCurrentDispHitRectF.centerX() - magnifiedTouchPos[0];
        float correctedOffsetY = 0;
        float offsetY = mCurrentDispHitRectF.centerY() - magnifiedTouchPos[1];
        Log.i(TAG, " onScale offsetX " + offsetX + " offsetY " + offsetY);

        if (offsetX >= 0) {
            correctedOffsetY = mTargetRectF.left >= 0 ? 0 : -mTargetRectF.left;
            if (offsetX > correctedOffsetY) {
                offsetX = correctedOffsetY;
            }
        } else {
            correctedOffsetY = mTargetRectF.right <= mVideoRoot.getWidth() ? 0 : mVideoRoot.getWidth()
                    - mTargetRectF.right;
            if (offsetX < correctedOffsetY) {
                offsetX = correctedOffsetY;
            }
        }
        if (offsetY >= 0) {
            correctedOffsetY = mTargetRectF.top >= 0 ? 0 : -mTargetRectF.top;
            if (offsetY > correctedOffsetY) {
                offsetY = correctedOffsetY;
            }
        } else {
            correctedOffsetY = mTargetRectF.bottom <= mVideoRoot.getHeight() ? 0 : mVideoRoot.getHeight()
                    - mTargetRectF.bottom;
            if (offsetY < correctedOffsetY) {
                offsetY = correctedOffsetY;
            }
        }
        Log.i(TAG, " onScale after correct offsetX " + offsetX + " offsetY " + offsetY);

        Log.i(TAG, " onScale videoRoot scrollX " + mVideoRoot.getScrollX() + " scrollY" + mVideoRoot.getScrollY());
        setScaleRatio(accScale);
        mVideoRoot.scrollTo(-(int) offsetX - (int) mTargetRectF.left, -(int) offsetY - (int) mTargetRectF.top);
        Log.i(TAG, "scrollTo(" + (-offsetX) + "," + (-offsetY) + ")");
        mFocusX = focusX;
        mFocusY = focusY;

        return true;
    }

    /**
     * Tidies up after a pinch: at minimal scale it clears the scroll and relayouts; otherwise it
     * clears the scroll on any axis where the video no longer spans the root, and falls back to
     * ratio 1 when the shown rect is smaller than the default preview in both dimensions.
     */
    @Override
    public void onScaleEnd() {
        if (!isVideoZoomEnabled) {
            return;
        }
        Log.i(TAG, "onScaleEnd");
        if (isAtMinimalScale()) { // 如果当前是最小的原始尺寸
            mVideoRoot.setScrollX(0);
            mVideoRoot.setScrollY(0);
            mVideoView.requestLayout();
        } else {
            calculateCurrentDisplayRectF();
            Log.i(TAG, " onScaleEnd mCurrentDispRectF " + mCurrentDispRectF);
            if (mCurrentDispRectF.left > 0 || mCurrentDispRectF.right < mVideoRoot.getWidth()) {
                mVideoRoot.setScrollX(0);
            }

            if (mCurrentDispRectF.top > 0 || mCurrentDispRectF.bottom < mVideoRoot.getHeight()) {
                mVideoRoot.setScrollY(0);
            }
            Log.i(TAG, " onScaleEnd mDefaultPreviewWidth " + mDefaultPreviewWidth + " mDefaultPreviewHeight "
                    + mDefaultPreviewHeight);
            // Both dimensions have to fall short; a video wider but shorter than its default keeps
            // its ratio.
            if (mCurrentDispRectF.width() < mDefaultPreviewWidth
                    && mCurrentDispRectF.height() < mDefaultPreviewHeight) {
                mDispScaleRatio = 1;
                mVideoView.requestLayout();
                mVideoRoot.setScrollX(0);
                mVideoRoot.setScrollY(0);
            }
        }

    }

    /**
     * Stores the ratio, asks the video view for a new layout, and shows the ratio unless
     * resetToDefaultSize is running.
     */
    private void setScaleRatio(float ratio) {
        Log.i(TAG, "setScaleRatio ratio = " + ratio);
        mDispScaleRatio = ratio;
        mVideoView.requestLayout();
        if (mIsNoResetToDefSize) {
            mScaleRatioShow.showScaleRatio();
        }
    }

    /**
     * Shows the ratio unless a reset is in progress, then turns the display back on for later
     * calls.
     */
    public void showScaleRatio() {
        if (mIsNoResetToDefSize) {
            mScaleRatioShow.showScaleRatio();
        }
        mIsNoResetToDefSize = true;
    }

    /**
     * With zoom disabled only the mode is recorded, and the default preview size keeps its earlier
     * value. With zoom enabled a change of mode clears zoom and scroll, without a relayout, before
     * the default size is recomputed; an unchanged mode does nothing.
     */
    public void setScreenMode(int mode) {
        if (!isVideoZoomEnabled) {
            mCurrentScreenMode = mode;
            return;
        }
        if (mode != mCurrentScreenMode) {
            resizeToDefaultSize();
            mCurrentScreenMode = mode;
            calculateDefaultPreviewSize();
        }
    }

    /**
     * Derives the size the video takes at ratio 1 from the root size, working in locals that share
     * the fields' names and copying them back at the end. Mode 1 shrinks one side to fit: a
     * 1280x960 video in a 1920x1080 root gives 1440x1080. Mode 4 grows one side to fill: the same
     * video gives 1920x1440. Every caller runs this only with zoom enabled, which needs positive
     * video dimensions, so the divisors are nonzero.
     */
    private void calculateDefaultPreviewSize() {
        int mDefaultPreviewWidth = mVideoRoot.getWidth(); // 默认宽度为屏宽
        int mDefaultPreviewHeight = mVideoRoot.getHeight();// 默认高度为屏高

        switch (mCurrentScreenMode) {
        case 1:
            Log.i(TAG, " mVideoWidth == " + mDefaultPreviewWidth + " mVideoHeight == " + mDefaultPreviewHeight);
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                // Compares the video and root aspect ratios by cross-multiplying instead of
                // dividing; this branch means the video is the wider of the two.
                if (mVideoWidth * mDefaultPreviewHeight > mVideoHeight * mDefaultPreviewWidth) {
                    mDefaultPreviewHeight = mVideoHeight * mDefaultPreviewWidth / mVideoWidth;
                } else if (mVideoWidth * mDefaultPreviewHeight < mVideoHeight * mDefaultPreviewWidth) {
                    mDefaultPreviewWidth = mVideoWidth * mDefaultPreviewHeight / mVideoHeight;
                }
            }
            break;
        case 2:
            // do nothing here
            break;
        case 4:
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (mVideoWidth * mDefaultPreviewHeight > mVideoHeight * mDefaultPreviewWidth) {
                    mDefaultPreviewWidth = mVideoWidth * mDefaultPreviewHeight / mVideoHeight;
                } else if (mVideoWidth * mDefaultPreviewHeight < mVideoHeight * mDefaultPreviewWidth) {
                    mDefaultPreviewHeight = mVideoHeight * mDefaultPreviewWidth / mVideoWidth;
                }
            }

            break;
        default:
            Log.w(TAG, "wrong screen mode : " + mCurrentScreenMode);
            break;
        }

        this.mDefaultPreviewWidth = mDefaultPreviewWidth;
        this.mDefaultPreviewHeight = mDefaultPreviewHeight;
        Log.i(TAG, " mDefaultPreviewWidth " + mDefaultPreviewWidth + " mDefaultPreviewHeight " + mDefaultPreviewHeight);
        mVideoScaleRatio = getVideoScaleRatio(mDefaultPreviewWidth, mDefaultPreviewHeight, mVideoWidth, mVideoHeight);
        Log.i(TAG, " calculateDefaultPreviewSize mVideoScaleRatio " + mVideoScaleRatio);
    }

    public boolean isAtMinimalScale() {
        return isAlmostEqual(mDispScaleRatio, 1);
    }

    /**
     * Tolerance of 0.02, so a ratio of 1.015 counts as minimal even though isInZoomState, which
     * tests > 1, reports it as zoomed.
     */
    private static boolean isAlmostEqual(float left, float right) {
        return Math.abs(left - right) < 0.02f;
    }

    /**
     * For the example in calculateDefaultPreviewSize, 1440/1280 and 1080/960 both give 1.125.
     */
    private static float getVideoScaleRatio(int displayWidth, int displayHeight, int videoWidth, int videoHeight) {
        return Math.min(displayWidth * 1.0f / videoWidth, displayHeight * 1.0f / videoHeight);
    }

    public boolean isInZoomState() {
        Log.i(TAG, " isInZoomState getDispScaleRatio" + getDispScaleRatio());
        return getDispScaleRatio() > 1;
    }

    public float getDispScaleRatio() {
        Log.i(TAG, " getScaleRatio mDispScaleRatio " + mDispScaleRatio);
        return mDispScaleRatio;
    }

    /**
     * Width implied by the last target rect's height at the default preview's aspect ratio: a
     * target height of 2160 with a 1440x1080 default gives 2880. Only zoomToPoint and onScale
     * update mTargetRectF, so after a reset it still holds the last zoomed size.
     */
    public int getDispScaleWidth() {
        return Math.round(getDispScaleHeight() * 1.0f * mDefaultPreviewWidth / mDefaultPreviewHeight);
    }

    public int getDispScaleHeight() {
        return Math.round(mTargetRectF.height());
    }

    /**
     * Returns to ratio 1 with a relayout, but clears mIsNoResetToDefSize around the call so the
     * ratio is not shown; when not zoomed it only turns the display flag back on.
     */
    public void resetToDefaultSize() {
        mIsNoResetToDefSize = false;
        if (isInZoomState()) {
            setScaleRatio(1); // restore to default scale ratio
            mVideoRoot.setScrollX(0);
            mVideoRoot.setScrollY(0);
        }
        mIsNoResetToDefSize = true;
    }

    /**
     * Resets ratio and scroll directly, with no relayout and no ratio display; setScreenMode uses
     * it before recomputing the default size.
     */
    public void resizeToDefaultSize() {
        mDispScaleRatio = 1;
        mVideoRoot.setScrollX(0);
        mVideoRoot.setScrollY(0);
    }

    /**
     * Callback that presents the current zoom ratio; it runs after ratio changes and when a pinch
     * step leaves the ratio unchanged.
     */
    public interface ScaleRatioShow {
        void showScaleRatio();
    }

    /**
     * Non-positive sizes are ignored. Otherwise the new size decides whether zoom is allowed: a
     * size that loses zoom undoes any current zoom, and one that keeps it sets the maximum pinch
     * ratio and recomputes the default preview size.
     */
    public void setVideoSize(int width, int height) {
        Log.i(TAG, "setVideoSize width " + width + " height " + height);
        if (width > 0 && height > 0) {
            mVideoWidth = width;
            mVideoHeight = height;
            isVideoZoomEnabled = (mVideoWidth >= 1280) && (mVideoHeight >= 720) || (mVideoWidth >= 720)
                    && (mVideoHeight >= 1280);

            Log.i(TAG, "isVideoZoomEnabled is " + isVideoZoomEnabled);

            if (!isVideoZoomEnabled && isInZoomState()) {
                setScaleRatio(1); // restore to default scale ratio
                mVideoRoot.setScrollX(0);
                mVideoRoot.setScrollY(0);
            }

            if (isVideoZoomEnabled) {
                // 计算最大缩放值
                if (mVideoWidth >= 1920 && mVideoHeight >= 1080 || mVideoWidth >= 1080 && mVideoHeight >= 1920) {
                    mMaxVideoScale = MAX_SCALE_RATIO_2K_4K;
                } else {
                    mMaxVideoScale = MAX_SCALE_RATIO;
                }

                calculateDefaultPreviewSize();
            }
        }
    }
    
    /**
     * Puts the view at ratio 1 with no scroll; unlike resetToDefaultSize it relayouts and shows
     * the ratio even when not zoomed.
     */
    public void initView() {
        setScaleRatio(1);
        mVideoRoot.setScrollX(0);
        mVideoRoot.setScrollY(0);
    }
    
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public void setScaleRatioShow(ScaleRatioShow scaleRatioShow) {
        mScaleRatioShow = scaleRatioShow;
    }
    
    /**
     * Root width seen at the last fully handled layout pass; the listener updates it only while
     * zoom is enabled, so a width change that happens while zoom is off is still detected at the
     * next enabled pass.
     */
    private int mRootViewWdith;
    
    /**
     * After a root width change, fits the zoom to the new layout: it recomputes the default size,
     * then drops the zoom, realigns the video along one axis, or realigns it along both, and
     * derives a new ratio from the displayed size. The three checks run in turn on the same
     * displayed rect, so more than one can apply in a pass.
     */
    private class LayoutListener
            implements
                ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {

            if (!isVideoZoomEnabled) {
                return;
            }
            
            // 当StatusBar 隐藏和显示的时候屏幕宽不变，利用该特性判断是否横竖屏切换
            int width = mVideoView.getRootView().getWidth();
            Log.i(TAG, " OnGlobalLayoutListener root width  " + width);
            
            if (width == mRootViewWdith) {
                return;
            }
            
            // The displayed rect comes from the layout just finished and is compared below with
            // the default size for the new root size.
            calculateCurrentDisplayRectF();
            Log.i(TAG, " OnGlobalLayoutListener mCurrentDispRectF " + mCurrentDispRectF);
            
            int height = mVideoView.getRootView().getHeight();

            calculateDefaultPreviewSize();
            if (mCurrentDispRectF.width() < mDefaultPreviewWidth
                    && mCurrentDispRectF.height() < mDefaultPreviewHeight) {
                mDispScaleRatio = 1;
                mVideoView.requestLayout();
                mVideoRoot.setScrollX(0);
                mVideoRoot.setScrollY(0);


                Log.i(TAG, " OnGlobalLayoutListener case 1");
            }
     
            // One side exceeds its default while the other still fits the root: the video is
            // realigned along the root's shorter axis only, and the ratio is taken from that
            // axis's default size.
            if ((mCurrentDispRectF.width() > mDefaultPreviewWidth && mCurrentDispRectF.height() < height)
                    || (mCurrentDispRectF.width() < width && mCurrentDispRectF.height() > mDefaultPreviewHeight)) {

                if (height > width) { // 竖屏
                    // Closes a gap on either side: a left edge at 50 gives -50 and scrollBy(50,
                    // 0), moving the video left by 50; a right edge at 1000 in a 1080-wide root
                    // gives 80 and scrollBy(-80, 0).
                    int offsetX = mCurrentDispRectF.left > 0 ? -Math.round(mCurrentDispRectF.left)
                            : (mCurrentDispRectF.right < width ? width - Math
                                    .round(mCurrentDispRectF.right) : 0);
                    mVideoRoot.setScrollY(0);

                    mVideoRoot.scrollBy(-offsetX, 0);
                    Log.i(TAG, "scrollBy(" + (-offsetX) + ",0)");
                    mDispScaleRatio = mCurrentDispRectF.width() * 1.0f / mDefaultPreviewWidth;

                    Log.i(TAG, " OnGlobalLayoutListener case 2.1 mDispScaleRatio " + mDispScaleRatio + " offsetX "
                            + offsetX);

                } else {
                    // Vertical counterpart for a landscape root; the variable named offsetX
                    // carries the vertical offset here.
                    int offsetX = mCurrentDispRectF.top > 0 ? -Math.round(mCurrentDispRectF.top)
                            : (mCurrentDispRectF.bottom < height ? height - Math
                                    .round(mCurrentDispRectF.bottom) : 0);
                    mVideoRoot.setScrollX(0);

                    mVideoRoot.scrollBy(0, -offsetX);
                    Log.i(TAG, "scrollBy(0," + (-offsetX) + ")");

                    mDispScaleRatio = mCurrentDispRectF.height() * 1.0f / mDefaultPreviewHeight;
                    Log.i(TAG, " OnGlobalLayoutListener case 2.2 mDispScaleRatio " + mDispScaleRatio + " offsetY "
                            + (offsetX));

                }

            }

            // Video larger than the root in both directions: gaps are closed on both axes, and the
            // ratio follows the height.
            if ((mCurrentDispRectF.width() > width && mCurrentDispRectF.height() > height)) {

                int offsetX = mCurrentDispRectF.left > 0 ? -Math.round(mCurrentDispRectF.left)
                        : (mCurrentDispRectF.right < width ? width - Math
                                .round(mCurrentDispRectF.right) : 0);
                int offsetY = mCurrentDispRectF.top > 0 ? -Math.round(mCurrentDispRectF.top)
                        : (Math.round(mCurrentDispRectF.bottom) < height ? height - Math
                                .round(mCurrentDispRectF.bottom) : 0);
                mVideoRoot.scrollBy(-offsetX, -offsetY);
                Log.i(TAG, "scrollBy(" + (-offsetX) + "," + (-offsetY) + ")");
                mDispScaleRatio = mCurrentDispRectF.height() * 1.0f / mDefaultPreviewHeight;

                Log.i(TAG, " OnGlobalLayoutListener case 3 mDispScaleRatio " + mDispScaleRatio + " offsetX " + offsetX
                        + " offsetY " + offsetY);
            }
            mRootViewWdith = width;
        }
    }

}
