/*
 * Progress bar that, when constructed, replaces its progress drawable with a tiled copy of a style
 * resource and pads itself on both sides by an amount read from a resource. qkTileify walks layer
 * and state-list drawables recursively and rebuilds each bitmap as a rounded-rectangle shape
 * painted with a repeating shader. setQkProgressDrawable runs the same conversion on a drawable
 * the caller supplies.
 */
package com.dalrira.android.avplayer.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.dalrira.android.videoplayer.R;

public class QikudroidProgressBar extends ProgressBar {

    /**
     * First bitmap met by qkTileify; later bitmaps do not replace it.
     */
    Bitmap mSampleTile;
    private int defaultPadding = 0;

    public QikudroidProgressBar(Context context) {
        this(context, null);
    }

    public QikudroidProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QikudroidProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        Drawable id = mContext.getResources().getDrawable(R.drawable.mmvideo_common_background_progress_style);

        if (id != null) {
            setProgressDrawable(qkTileify(id, false));
        }

        // The same padding goes on the left and right and none on top or bottom; secondary
        // progress starts at zero.
        defaultPadding = ResourceUtils.getInt(R.integer.mmvideo_qikudroid_progressbar_default_padding, mContext);
        setSecondaryProgress(0);
        setPadding(defaultPadding, 0, defaultPadding, 0);
    }

    public void setQkProgressDrawable(Drawable id){
        if (id != null) {
            setProgressDrawable(qkTileify(id, false));
        }
    }

    /**
     * @param drawable         The drawable to tileify
     * @param clip             Whether to clip the drawable
     * @return                 The drawable tileified
     */
    protected Drawable qkTileify(Drawable drawable, boolean clip) {
        if (drawable instanceof LayerDrawable) {
            LayerDrawable background = (LayerDrawable) drawable;
            final int N = background.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[N];

            for (int i = 0; i < N; i++) {
                int id = background.getId(i);
                // Only the progress and secondary progress layers are clipped, so they show in
                // step with the level while other layers draw in full.
                outDrawables[i] = qkTileify(background.getDrawable(i), (id == android.R.id.progress
                        || id == android.R.id.secondaryProgress));
            }

            LayerDrawable newBg = new LayerDrawable(outDrawables);

            // Ids are copied onto the rebuilt layers so ProgressBar can still find its progress
            // layers by id.
            for (int i = 0; i < N; i++) {
                newBg.setId(i, background.getId(i));
            }
            return newBg;
        } else if (drawable instanceof StateListDrawable) {
            StateListDrawable inCurrent = (StateListDrawable)drawable;
            StateListDrawable outRet = new StateListDrawable();
            int N = inCurrent.getStateCount();
            for (int i = 0; i<N; i++) {
                // Each state keeps the clip decision of the layer that contains it.
                outRet.addState(inCurrent.getStateSet(i),
                        qkTileify(inCurrent.getStateDrawable(i), clip));
            }
            return outRet;
        } else if (drawable instanceof BitmapDrawable) {
            final Bitmap tileBitmap = ((BitmapDrawable) drawable).getBitmap();
            if (mSampleTile == null) {
                mSampleTile = tileBitmap;
            }

            final ShapeDrawable shapeDrawable = new ShapeDrawable(getQkDrawableShape());
            // The bitmap repeats horizontally and its edge pixels stretch vertically, so the tile
            // fills any bar width.
            final BitmapShader bitmapShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            // The clip shows a left-aligned part of the shape whose width follows the drawable's
            // level.
            return (clip) ? new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) : shapeDrawable;
        }
        // Drawables of any other type are returned unchanged.
        return drawable;
    }

    Shape getQkDrawableShape() {
        // Eight values give the x and y radii for each of the four corners, all 5.
        float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        return new RoundRectShape(roundedCorners, null, null);
    }
}
