package com.norrinix.loader.viewholder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AdWidget {
    public TextView titleTextView;
    public TextView descTextView;
    public ImageView iconImageView;
    public ImageView mainImageView;
    public Button creativeBtn;

    public AdWidget(TextView titleTextView, TextView descTextView, ImageView iconImageView,
                    ImageView mainImageView, Button creativeBtn) {
        this.titleTextView = titleTextView;
        this.descTextView = descTextView;
        this.iconImageView = iconImageView;
        this.mainImageView = mainImageView;
        this.creativeBtn = creativeBtn;
    }
}
