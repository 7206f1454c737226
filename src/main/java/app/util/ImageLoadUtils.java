/*
 * Shows an image from either a local file or a URL in an ImageView through Glide, optionally
 * posting the work to a Handler's thread first. loadImage chooses the file when one is given and
 * the URL otherwise. Each path then branches on a ".gif" name suffix: GIFs load as animated
 * drawables, with a listener that only makes the view visible. Other images load as bitmaps at
 * original size into a BitmapImageViewTarget that sets the bitmap and shows the view. The URL path
 * makes the view visible before loading, while the file path shows it only once a resource is
 * ready.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.norrinix.common.utils.Logger;

import java.io.File;

public class ImageLoadUtils {
    /**
     * The tag text differs from the class name; it only labels log lines.
     */
    private static final String TAG = "LoadImageUtils";

    public static void loadImageWithHandler(final Context context, final File imageFile,
                                            final String imageUrl, final ImageView
            imageView, Handler handler) {
        // Glide's into() must be called on the main thread. Posting moves the whole load onto the
        // handler's looper, and a null handler runs it on the calling thread.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadImage(context, imageFile, imageUrl, imageView);
                }
            });
        } else {
            loadImage(context, imageFile, imageUrl, imageView);
        }
    }

    public static void loadImage(Context context, File imageFile, String imageUrl, final
    ImageView
            imageView) {
        // A non-null file wins and the URL is ignored. With both null, loadImageFromUrl does
        // nothing beyond its checks.
        if (imageFile == null) {
            loadImageFromUrl(context, imageUrl, imageView);
        } else {
            loadImageFromFile(context, imageFile, imageView);
        }
    }

    private static void loadImageFromFile(Context context, File file, final ImageView
            imageView) {
        // A null view ends the call before the file is touched, so nothing is loaded.
        if (imageView == null) {
            Logger.error(TAG, "imageView is null");
            return;
        }
        // The suffix test is case-sensitive, so a name ending in ".GIF" takes the bitmap branch.
        if (file.getName().endsWith(".gif")) {
            // RESOURCE caches only the decoded, transformed result on disk, not the original file
            // bytes.
            final RequestOptions options = new RequestOptions().diskCacheStrategy
                    (DiskCacheStrategy
                            .RESOURCE);
            Glide.with(context).asGif().load(file).apply(options).listener
                    (new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                            Target<GifDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide go on with its normal failure handling on the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model,
                                               Target<GifDrawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    if (imageView != null && resource != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    // Returning false lets Glide still put the drawable into the view; the
                    // listener only adds the visibility change.
                    return false;
                }
            })
                    .into(imageView);
        } else {
            RequestOptions options = new RequestOptions().diskCacheStrategy
                    (DiskCacheStrategy.RESOURCE);
            // The target is bound to the view, so Glide clears it when the view gets a new
            // request. The override keeps the request from being sized to the view, so
            // SIZE_ORIGINAL decodes at full resolution.
            Glide.with(context).asBitmap().load(file).apply(options.override(Target
                    .SIZE_ORIGINAL, Target.SIZE_ORIGINAL)).into(
                    new BitmapImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super
                                Bitmap> transition) {
                            Logger.debug(TAG, "loadImageFormFile onResourceReady " +
                                    "resource = " + resource + ", " +
                                    "imageView = " + imageView);
                            if (imageView != null && resource != null) {
                                // The bitmap is set directly rather than through the base target's
                                // handling, and the view is shown only when a non-null bitmap
                                // arrives.
                                imageView.setImageBitmap(resource);
                                imageView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    private static void loadImageFromUrl(Context context, String url, final
    ImageView imageView) {
        if (imageView == null) {
            Logger.error(TAG, "imageView is null");
            return;
        }
        // A null or empty URL leaves the view and its visibility untouched.
        if (!TextUtils.isEmpty(url)) {
            // The view is shown before loading starts, so it is already visible while the request
            // is pending or if it fails.
            imageView.setVisibility(View.VISIBLE);
            if (url.endsWith(".gif")) {
                final RequestOptions options = new RequestOptions().diskCacheStrategy
                        (DiskCacheStrategy.RESOURCE);
                // The GIF branch mirrors the file path, with the same RESOURCE disk cache and a
                // listener that returns false so the drawable still reaches the view.
                Glide.with(context).asGif().load(url).apply(options).listener(new
                        RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<GifDrawable> target,
                                                boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model,
                                                   Target<GifDrawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (imageView != null && resource != null) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                })
                        .into(imageView);
            } else {
                // Unlike the other branches, no disk cache strategy is set here, so Glide's
                // default applies. SIZE_ORIGINAL again decodes at full resolution instead of the
                // view's size.
                Glide.with(context).asBitmap().load(url).apply(new RequestOptions().override
                        (Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)).into(new
                        BitmapImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap>
                            transition) {
                        Logger.debug(TAG, "loadImageFormUrl onResourceReady resource = " + resource +
                                ", imageView = " + imageView);
                        // The bitmap reaches the view only through this override, so a null
                        // resource leaves the earlier image in place.
                        if (imageView != null && resource != null) {
                            imageView.setImageBitmap(resource);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

    }

}
