/*
 * Each static getter returns the link to one legal document, either the privacy policy, the user
 * experience text or the user license, in a Chinese (Cn) or English (En) variant. The link comes
 * from a system property, with a built-in default URL when the property gives nothing. Every
 * getter is independent and shares no state, so they can be called in any order.
 */
package com.dalrira.android.utils;

import android.os.SystemProperties;

/**
 * Class description: 获取法务信息的链接。 URL可单独配置。
 * @hide
 */
public class LegalInfoUtils {

    /**
     * Keys starting with "ro." are read-only Android properties, so a device image can set its own
     * link once and it holds until the next boot.
     */
    private static final String PRIVACY_POLICY_CN = "ro.qiku.privacy_policy_cn";

    /**
     * Each *_DEFAULT_URL constant is used only when its matching property is unset or empty on the
     * device.
     */
    private static final String PRIVACY_POLICY_CN_DEFAULT_URL = "http://www.os-vendor.example/os/baohuzhengce.html";

    private static final String PRIVACY_POLICY_EN = "ro.qiku.privacy_policy_en";

    private static final String PRIVACY_POLICY_EN_DEFAULT_URL = "http://www.os-vendor.example/os/baohuzhengce_en.html";

    private static final String USER_EXPERIENCE_CN = "ro.qiku.user_experience_cn";

    private static final String USER_EXPERIENCE_CN_DEFAULT_URL = "http://www.os-vendor.example/os/gaijinjihua.html";

    private static final String USER_EXPERIENCE_EN = "ro.qiku.user_experience_en";

    private static final String USER_EXPERIENCE_EN_DEFAULT_URL = "http://www.os-vendor.example/os/gaijinjihua_en.html";

    private static final String USER_LICENSE_CN = "ro.qiku.user_license_cn";

    private static final String USER_LICENSE_CN_DEFAULT_URL = "http://www.os-vendor.example/os/fuwuxieyi.html";

    private static final String USER_LICENSE_EN = "ro.qiku.user_license_en";

    private static final String USER_LICENSE_EN_DEFAULT_URL = "http://www.os-vendor.example/os/fuwuxieyi_en.html";

    public static String getPrivacyPolicyCnUrl() {
        // SystemProperties.get(key, def) gives back def for an unset or empty property, so this
        // never returns an empty string. The other five getters follow the same pattern with their
        // own key and default.
        return SystemProperties.get(PRIVACY_POLICY_CN, PRIVACY_POLICY_CN_DEFAULT_URL);
    }

    public static String getPrivacyPolicyEnUrl() {
        return SystemProperties.get(PRIVACY_POLICY_EN, PRIVACY_POLICY_EN_DEFAULT_URL);
    }

    public static String getUserExperienceCnUrl() {
        return SystemProperties.get(USER_EXPERIENCE_CN, USER_EXPERIENCE_CN_DEFAULT_URL);
    }

    public static String getUserExperienceEnUrl() {
        return SystemProperties.get(USER_EXPERIENCE_EN, USER_EXPERIENCE_EN_DEFAULT_URL);
    }

    public static String getUserLicenseCnUrl() {
        return SystemProperties.get(USER_LICENSE_CN, USER_LICENSE_CN_DEFAULT_URL);
    }

    public static String getUserLicenseEnUrl() {
        return SystemProperties.get(USER_LICENSE_EN, USER_LICENSE_EN_DEFAULT_URL);
    }
}
