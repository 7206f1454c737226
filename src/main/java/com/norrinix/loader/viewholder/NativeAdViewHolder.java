/*
 * Builds a native ad view from a caller-supplied layout whose view ids come from a
 * NativeViewBinder, then fills it through the inherited renderAdView. The constructor inflates
 * once and resolves every bound id. inflateAdView hides the media, second icon, ad-choices,
 * social-context and body views and shows the ad flag. It renders the title, text, icon, image and
 * call-to-action button, and wires the optional close view to detach the ad from the container it
 * is given.
 */
package com.norrinix.loader.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrinix.common.utils.Logger;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.entity.AdResponseObj;
import com.norrinix.loader.view.MediaView;

public class NativeAdViewHolder extends AdViewHolder {
    private final String TAG = "NativeAdViewHolder";

    /**
     * These are labels for the ad-flag and close views. Both go into the constructor's debug log,
     * and the flag label is also passed to showAdFlag.
     */
    private String adFlagTextViewTag = "adFlagTextView";
    private String adCloseTag = "adCloseView";

    private View contentView;

    private TextView titleTextView;
    private TextView textTextView;
    private Button nativeAdCallToActionBtn;

    private MediaView mediaView;

    private ImageView imageView;

    private View iconFacebook;
    private ImageView iconImageView;

    private ViewGroup adChoicesContainer;
    private TextView socialContentTextView;
    private TextView bodyTextView;
    private TextView adFlagTextView;

    private View adCloseView;

    public NativeAdViewHolder(Context context, NativeViewBinder nativeViewBinder){
        mContext = context;

        // Collects a label for each view found, each followed by a comma, so a layout with only
        // the flag and close views logs "NativeViewBinder[adFlagTextView,adCloseView,]".
        StringBuilder idStringBuilder = new StringBuilder();
        idStringBuilder.append("NativeViewBinder[");

        contentView = LayoutInflater.from(mContext).inflate(nativeViewBinder.getLayoutId(),
                null, false);

        titleTextView = (TextView) contentView.findViewById(nativeViewBinder.getTitleId());
        if (titleTextView != null){
            idStringBuilder.append(titleTextViewTag + ",");
        }

        textTextView = (TextView) contentView.findViewById(nativeViewBinder.getTextId());
        if (textTextView != null){
            idStringBuilder.append(descTextViewTag + ",");
        }

        nativeAdCallToActionBtn = (Button) contentView.findViewById(nativeViewBinder.getCallToActionId());
        if (nativeAdCallToActionBtn != null){
            idStringBuilder.append(nativeAdCallToActionBtnTag + ",");
        }

        // The media, second icon, choices, social-context and body views are not added to the log,
        // and inflateAdView only hides them.
        mediaView = (MediaView) contentView.findViewById(nativeViewBinder.getMediaId());

        imageView = (ImageView) contentView.findViewById(nativeViewBinder.getImageId());
        if (imageView != null){
            idStringBuilder.append(imageViewTag + ",");
        }

        iconFacebook = contentView.findViewById(nativeViewBinder.getIconId());

        iconImageView = (ImageView) contentView.findViewById(nativeViewBinder.getIconImageId());
        if (iconImageView != null){
            idStringBuilder.append(iconImageViewTag + ",");
        }

        adChoicesContainer = (ViewGroup) contentView.findViewById(nativeViewBinder.getChoicesIconId());

        socialContentTextView = (TextView) contentView.findViewById(nativeViewBinder.getSocialContextId());

        bodyTextView = (TextView) contentView.findViewById(nativeViewBinder.getBodyId());

        adFlagTextView = (TextView) contentView.findViewById(nativeViewBinder.getAdFlagId());
        if (adFlagTextView != null){
            idStringBuilder.append(adFlagTextViewTag + ",");
        }

        adCloseView = contentView.findViewById(nativeViewBinder.getAdCloseId());
        if (adCloseView != null){
            idStringBuilder.append(adCloseTag + ",");
        }

        Logger.debug(TAG, idStringBuilder.append("]").toString());
    }


    public View inflateAdView(final ViewGroup containerView, AdResponseObj.AdsBean.CreativeBean
            creativeBean){
        // These views are resolved but never filled by this holder, so any that the binder maps
        // stay out of sight while the five AdWidget views carry the creative.
        hideView(mediaView);
        hideView(iconFacebook);
        hideView(adChoicesContainer);
        hideView(socialContentTextView);
        hideView(bodyTextView);

        showAdFlag(adFlagTextView, adFlagTextViewTag);

        AdWidget adWidget = new AdWidget(titleTextView, textTextView, iconImageView,
                imageView, nativeAdCallToActionBtn);

        renderAdView(containerView, contentView, creativeBean, adWidget);

        // Clicking the close view removes the content view from the container passed to this call,
        // which is why containerView is final.
        if (adCloseView != null){
            adCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    containerView.removeView(contentView);
                }
            });
        }
        return contentView;
    }
}
