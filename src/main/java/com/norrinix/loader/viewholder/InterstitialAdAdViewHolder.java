/*
 * Inflates one of a fixed set of ad layouts chosen by a numeric template id, caches its title,
 * description, icon, main image and button views, and later hands them to the inherited
 * renderAdView to fill with a creative. The constructor does all inflating and lookup once.
 * inflateAdView may then be called and returns the same unattached view each time, or null when no
 * layout was inflated.
 */
package com.norrinix.loader.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrinix.common.utils.Logger;
import com.norrinix.loader.R;
import com.norrinix.loader.entity.AdResponseObj;

public class InterstitialAdAdViewHolder extends AdViewHolder {
    private final String TAG = "InterstitialAdAdViewHolder";

    private View contentView;

    private TextView titleTextView;
    private TextView descTextView;

    private ImageView iconImageView;

    private ImageView mainImageView;

    private Button creativeBtn;


    /**
     * Any failure leaves contentView null instead of throwing. An empty id returns early, a
     * non-numeric id such as "abc" makes parseInt throw into the catch below, and a number outside
     * the switch such as 3 matches no case.
     */
    public InterstitialAdAdViewHolder(Context context, String templateId){
        mContext = context;

        if (TextUtils.isEmpty(templateId)){
            Logger.error(TAG, "InterstitialAdAdViewHolder" + " the template_id is null");
            return;
        }

        Logger.debug(TAG, "InterstitialAdAdViewHolder" + " template_id = " + templateId);

        try {
            int layoutId = Integer.parseInt(templateId);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            switch (layoutId){
                case 1:
                    // Inflating with a null parent and attachToRoot false gives a view with no
                    // parent, and inflateAdView returns it in that state.
                    contentView = inflater.inflate(R.layout.reaper_template1_layout, null, false);
                    break;
                case 2:
                    contentView = inflater.inflate(R.layout.reaper_template2_layout, null, false);
                    break;
                case 10:
                    contentView = inflater.inflate(R.layout.reaper_template10_layout, null, false);
                    break;
                case 11:
                    contentView = inflater.inflate(R.layout.reaper_template11_layout, null, false);
                    break;
                case 12:
                    contentView = inflater.inflate(R.layout.reaper_template12_layout, null, false);
                    break;
            }

            if (contentView == null){
                Logger.debug(TAG, "InterstitialAdAdViewHolder" + " The contentView is null");
                return;
            }

            // Each lookup returns null when the chosen layout lacks that id, so the widgets passed
            // on to AdWidget may be partly null.
            titleTextView = (TextView) contentView.findViewById(R.id.title);
            descTextView = (TextView) contentView.findViewById(R.id.desc);
            iconImageView = (ImageView) contentView.findViewById(R.id.icon_img);
            mainImageView = (ImageView) contentView.findViewById(R.id.main_img);
            creativeBtn = (Button) contentView.findViewById(R.id.creative_btn);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public View inflateAdView(AdResponseObj.AdsBean.CreativeBean creativeBean) {
        // Null here means the constructor found no layout for the template id.
        if (contentView == null) {
            return null;
        }
        AdWidget adWidget = new AdWidget(titleTextView, descTextView, iconImageView,
                mainImageView, creativeBtn);

        // This is null when the layout has no container_view id.
        ViewGroup containerView = (ViewGroup) contentView.findViewById(R.id.container_view);

        renderAdView(containerView, contentView, creativeBean, adWidget);

        return contentView;
    }
}
