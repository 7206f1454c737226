/*
 * Builds hint text in which the user-license and privacy-policy phrases are colored and clickable,
 * and opens the matching document in a viewer when one is tapped. Each clickable span carries an
 * index, 0 for the license and 1 for the policy, which picks the address from a locale-specific
 * pair. Chinese locales use the Chinese pair from LegalInfoUtils; all other locales use the
 * English pair.
 */
package com.dalrira.android.videoplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.dalrira.android.utils.LegalInfoUtils;
import com.dalrira.android.videoplayer.R;

import java.util.Locale;

public class UserLicenseAndPolicy {
    private static final String TAG = "UserLicenseAndPolicy";

    /**
     * Index 0 is the license and index 1 is the policy, matching the types given to
     * MyClickableSpan.
     */
    private static final String[] DEFAULT_PATH = {LegalInfoUtils.getUserLicenseEnUrl(),
    LegalInfoUtils.getPrivacyPolicyEnUrl()};
    public static final String[] CHINESE_DEFAULT_PATH = {LegalInfoUtils.getUserLicenseCnUrl(),
    LegalInfoUtils.getPrivacyPolicyCnUrl()};
    private static final String[] DEFAULT_PATH_FOR_GP = {"https://support.example/en/privacypolicy.html",
            "https://support.example/en/license.html"};
    private static final String[] CHINESE_DEFAULT_PATH_FOR_GP = {"https://support.example/cn/privacypolicy.html",
            "https://support.example/cn/license.html"};

    public static boolean isChineseLocale() {
        // True for zh_CN, for any locale whose string contains zh_CN (for example one with a
        // script suffix), or for plain zh; zh_TW returns false.
        return (Locale.getDefault().equals(Locale.CHINA)
                || Locale.getDefault().toString().contains("zh_CN")
                || Locale.getDefault().toString().contains("zh-CN")
                || Locale.getDefault().equals(Locale.CHINESE));
    }

    private static void viewLicenseOrPolicy(Context context, int id) {
        String appDefaultPath = null;

        // The locale is read when the span is clicked, so a locale change applies from the next
        // tap.
        if(isChineseLocale()) {
            appDefaultPath = CHINESE_DEFAULT_PATH[id];
        } else {
            appDefaultPath = DEFAULT_PATH[id];
        }

        // An empty address is logged and ignored instead of starting a view intent.
        if (TextUtils.isEmpty(appDefaultPath)) {
            Log.e(TAG, "view License Or Policy path is null");
            return;
        }
        // A missing viewer, or any other failure to start one, is logged rather than thrown.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appDefaultPath));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Failed to view info : ", e);
        }
    }

    private static class MyClickableSpan extends ClickableSpan {
        /**
         * 0 selects the license and 1 selects the policy from the locale's address pair.
         */
        int mType;

        MyClickableSpan(int type) {
            mType = type;
        }

        @Override
        public void onClick(View widget) {
            // Opens the document using the context of the view that was tapped.
            viewLicenseOrPolicy(widget.getContext(), mType);
        }
    };

    private static int[] getIndex(String source, String find) {
        // Returns the start and exclusive end of the first occurrence. If find is absent, the
        // start is -1 and the end is find's length minus 1.
        int[] i = new int[2];
        i[0] = source.indexOf(find);
        i[1] = i[0] + find.length();

        return i;
    }

    public static SpannableStringBuilder getHintMessage(Context context) {
        SpannableStringBuilder style = spannableString(context.getString(R.string.hint),
                context.getString(R.string.str_dialog_user_license), context.getString(R.string.str_dialog_privacy_policy));

        return style;
    }

    /**
     * hint must contain both the license text and the policy text; otherwise the -1 start from
     * getIndex makes setSpan reject the range. Only the first occurrence of each phrase is styled.
     */
    public static SpannableStringBuilder spannableString(String hint, String license, String policy) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(hint);


        // Two separate color spans are needed, because one span object can cover only one range in
        // a Spannable.
        ForegroundColorSpan m = new ForegroundColorSpan(Color.parseColor("#4599F7"));
        ForegroundColorSpan n = new ForegroundColorSpan(Color.parseColor("#4599F7"));

        int[] in = getIndex(hint, license);
        int[] pn = getIndex(hint, policy);

        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end of a phrase joins its span, but
        // text inserted at its start does not.
        style.setSpan(new MyClickableSpan(0), in[0], in[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(m, in[0], in[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        style.setSpan(new MyClickableSpan(1), pn[0], pn[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(n, pn[0], pn[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return style;
    }
}
