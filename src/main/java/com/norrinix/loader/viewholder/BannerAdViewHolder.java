/*
 * Inflates a banner layout chosen by a numeric template id and renders a creative into it through
 * the AdViewHolder helpers. The constructor stores the context and host container, inflates the
 * layout for ids 3, 4, 6, 13 or 14 and looks up the title, description, icon, main image and
 * button views. inflateAdView puts those views into an AdWidget, renders the creative into the
 * template's container_view and makes the close view remove the banner from the host container.
 * The returned view is not added to that container here.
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

public class BannerAdViewHolder extends AdViewHolder {

        /**
         * This TAG hides the parent's field only for logs written here; AdViewHolder methods still
         * log with their own TAG.
         */
        private final String TAG = "BannerAdViewHolder";

        private View contentView;
        private ViewGroup mAdContainer;

        private TextView titleTextView, descTextView;
        private ImageView iconImageView, mainImageView;
        private Button creativeBtn;

        /**
         * 初始化广告自定义的view，
         * @param context
         * @param templateId
         * @param container
         */
        public BannerAdViewHolder(Context context, String templateId, ViewGroup container) {
                this.mAdContainer = container;
                this.mContext = context;

                // With an empty template id contentView stays null, so inflateAdView later returns
                // null; mContext is still set.
                if (TextUtils.isEmpty(templateId)) {
                        Logger.error(TAG, "BannerAdViewHolder the template_id is null");
                        return;
                }

                Logger.debug(TAG, "BannerAdViewHolder template_id = " + templateId);
                // parseInt throws NumberFormatException for a non-numeric id, which the catch
                // below prints, leaving contentView null; ids without a case also leave it null.
                try {
                        // 根据template_id展示不同的自定义广告样式
                        switch (Integer.parseInt(templateId)) {
                                case 3 :
                                        // Inflated without a parent, so the root's layout
                                        // parameters take effect only once the view is added to a
                                        // parent.
                                        contentView = LayoutInflater.from(context).inflate(R.layout.reaper_template3_layout,null,false);
                                        break;

                                case 4 :
                                        contentView = LayoutInflater.from(context).inflate(R.layout.reaper_template4_layout,null,false);
                                        break;

                                case 6 :
                                        contentView = LayoutInflater.from(context).inflate(R.layout.reaper_template6_layout,null,false);
                                        break;

                                case 13 :
                                        contentView = LayoutInflater.from(context).inflate(R.layout.reaper_template13_layout,null,false);
                                        break;

                                case 14 :
                                        contentView = LayoutInflater.from(context).inflate(R.layout.reaper_template14_layout,null,false);
                                        break;

                        }

                        if (null != contentView) {
                                Logger.debug(TAG, "contentView IS NULL " + (contentView == null));
                                // 控件初始化
                                titleTextView = contentView.findViewById(R.id.title);
                                descTextView = contentView.findViewById(R.id.desc);
                                iconImageView = contentView.findViewById(R.id.icon_img);
                                mainImageView = contentView.findViewById(R.id.main_img);
                                creativeBtn = contentView.findViewById(R.id.creative_btn);
                        } else {
                                Logger.debug(TAG, "BannerAdViewHolder The contentView is null");
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        public View inflateAdView(AdResponseObj.AdsBean.CreativeBean creativeBean) {
                // Null when no template was inflated in the constructor.
                if (contentView == null) {
                        return null;
                }
                AdWidget adWidget = new AdWidget(titleTextView, descTextView, iconImageView, mainImageView, creativeBtn);

                // Every template needs container_view: it receives the hidden tracking WebViews
                // and holds the close view.
                ViewGroup containerView = (ViewGroup) contentView.findViewById(R.id.container_view);

                // 将广告内容渲染到view上
                this.renderAdView(containerView, contentView, creativeBean, adWidget);

                final View closeView = containerView.findViewById(R.id.close);
                closeView.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                                // Closing removes the whole banner from the host container passed
                                // to the constructor.
                                mAdContainer.removeView(contentView);
                        }

                });
                return contentView;
        }

}
