/*
 * Settings screen with two switches, one for ad recommendations and one for data reporting, whose
 * states are stored in LocalSettings. It also has two views that open fixed URIs in an external
 * viewer. onCreate styles the system bars, then runs initViews before initListeners. The switches
 * therefore get their stored states before any listener is attached, so restoring them does not
 * write the settings back or send a GDPR consent update. The two description texts are parsed from
 * HTML string resources into clickable links with no underline.
 */
package com.dalrira.android.videoplayer.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalrira.android.advertisment.AdUtil;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.utils.AndroidUtil;
import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.dalrira.android.videoplayer.utils.NoUnderlineSpan;
import com.dalrira.android.widget.QkSwitch;

public class GPSettingActivity extends AppCompatActivity {
    private static final String TAG = "GPSettingActivity";
    private QkSwitch mAdsSwitch;
    private TextView mAdsDescribe;
    private QkSwitch mJoinusSwitch;
    private TextView mJoinusTitle;
    private View mPrivacyPolicy;
    private View mServiceTerm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gp_setting);
        AndroidUtil.setStatusBarTransparent(this);
        AndroidUtil.setNavigationBarColor(this, 0xfffafafa);
        AndroidUtil.setNavigationBarIconDark(this, true);
        initViews();
        initListeners();
    }

    private void initViews() {
        mAdsSwitch = (QkSwitch) findViewById(R.id.setting_ads_switch);
        mAdsDescribe = (TextView) findViewById(R.id.setting_ads_describe);
        mJoinusSwitch = (QkSwitch) findViewById(R.id.setting_join_us_switch);
        mJoinusTitle = (TextView) findViewById(R.id.setting_join_us_tittle);
        mPrivacyPolicy = findViewById(R.id.privacy_policy);
        mServiceTerm = findViewById(R.id.service_term);
        // Restores the stored switch states while no listeners are set yet.
        mAdsSwitch.setCheckedImmediately(LocalSettings.getAdsRecommandEnabled());
        mJoinusSwitch.setCheckedImmediately(LocalSettings.getDataReportEnabled());
        mAdsDescribe.setText(AndroidUtil.parseHtmlString(getResources().getString(R.string.setting_ads_describe)));
        // A LinkMovementMethod lets the links inside the parsed HTML respond to taps; the
        // transparent highlight hides the tap flash.
        mAdsDescribe.setMovementMethod(LinkMovementMethod.getInstance());
        mAdsDescribe.setLinksClickable(true);
        mAdsDescribe.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // The cast to Spannable follows setMovementMethod and depends on the TextView holding
        // spannable text at this point.
        Spannable spannableText = (Spannable) mAdsDescribe.getText();
        NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
        // One NoUnderlineSpan over the whole text, from 0 to its length, removes the link
        // underlines.
        spannableText.setSpan(noUnderlineSpan, 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mJoinusTitle.setText(AndroidUtil.parseHtmlString(getResources().getString(R.string.setting_join_us_tittle)));
        mJoinusTitle.setMovementMethod(LinkMovementMethod.getInstance());
        mJoinusTitle.setLinksClickable(true);
        mJoinusTitle.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Same link setup as the ads text, applied to the join-us title.
        Spannable spannableText1 = (Spannable) mJoinusTitle.getText();
        NoUnderlineSpan noUnderlineSpan1 = new NoUnderlineSpan();
        spannableText1.setSpan(noUnderlineSpan1, 0, spannableText1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void initListeners() {
        mAdsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the ads switch updates the GDPR consent in AdUtil first, then stores the
                // new state.
                AdUtil.getInstance().updateGDPRConsent(isChecked);
                LocalSettings.setAdsRecommandEnabled(isChecked);
            }
        });

        mJoinusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The data-reporting switch only stores its state.
                LocalSettings.setDataReportEnabled(isChecked);
            }
        });

        mPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToYS();
            }
        });

        mServiceTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToUser();
            }
        });
    }

    private void startToYS() {
        // Opens the URI held in string relief_zc_uri with ACTION_VIEW.
        Intent mIntentPolicy = new Intent(Intent.ACTION_VIEW);
        String strPolicy = getString(R.string.relief_zc_uri);
        Log.d(TAG, "relief_yinsi:" + strPolicy);
        mIntentPolicy.setData(Uri.parse(strPolicy));
        try {
            startActivity(mIntentPolicy);
        } catch (ActivityNotFoundException exception) {
            Log.w(TAG, "No default browser installed or could be opened!");
        }
    }

    private void startToUser() {
        // Opens the URI held in string relief_user_xy_uri, with the same logged fallback when no
        // app can handle it.
        Intent mIntentTerm = new Intent(Intent.ACTION_VIEW);
        String strTerm = getString(R.string.relief_user_xy_uri);
        Log.d(TAG, "relief_user_xieyi:" + strTerm);
        mIntentTerm.setData(Uri.parse(strTerm));
        try {
            startActivity(mIntentTerm);
        } catch (ActivityNotFoundException exception) {
            Log.w(TAG, "No default browser installed or could be opened!");
        }
    }

}
