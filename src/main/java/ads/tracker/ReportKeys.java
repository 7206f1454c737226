package ads.tracker;

public class ReportKeys {
    //<ad app appid>
    public static final String AD_APP_ID = "ad_appid";

    //<ad pos id>
    public static final String AD_POS_ID = "ad_posid";

    //<ad source>
    public static final String AD_SOURCE = "ad_source";

    //<adsense pos id>
    public static final String ADSENSE_POS_ID = "adsense_posid";

    //<ad uuid>
    public static final String AD_UUID = "ad_uuid";

    //<ad request id>
    public static final String AD_REQUEST_ID = "ad_request_id";

    //<ad type>
    public static final String AD_TYPE = "ad_type";

    //<ad num>
    public static final String AD_NUM = "ad_num";

    //<appAdId>
    public static final String APP_AD_ID = "appAdId";

    //<title>
    public static final String TITLE = "title";

    //<desc>
    public static final String DESC = "desc";

    //<text>
    public static final String TEXT = "text";

    //<img url>
    public static final String IMG_URL = "imgurl";

    //<icon>
    public static final String ICON = "icon";

    //<btn text>
    public static final String BTN_TEXT = "btntext";

    //<btn url>
    public static final String BTN_URL = "btnurl";

    //<brand name>
    public static final String BRAND_NAME = "brandName";

    //<rsvd 1>
    public static final String RESERVED_1 = "reserved1";

    //<rsvd 2>
    public static final String RESERVED_2 = "reserved2";

    //<app pkg>
    public static final String APP_PKG = "app_pkg";

    //<pkg name>
    public static final String PACKAGE_NAME = "packageName";

    //<is deeplink>
    public static final String IS_DEEP_LINK = "isDeepLink";

    //<deeplink url>
    public static final String DEEP_LINK_URL = "deepLinkUrl";

    //<act type>
    public static final String ACT_TYPE = "act_type";

    //<reason>
    public static final String REASON = "reason";

    //<download url>
    public static final String DOWNLOAD_URL = "download_url";

    //<act type>
    public static final String ACT_TYPE_2 = "act_type";

    //<reason>
    public static final String REASON_2 = "reason";

    //<ad display time>
    public static final String AD_SHOW_TIME = "ad_show_time";

    //<click pos>
    public static final String CLICK_POS = "click_pos";

    //<reason>
    public static final String REASON_3 = "reason";

    //<download pkg>
    public static final String DOWNLOAD_APP_PKG = "download_app_pkg";

    //<code pos>
    public static final String CODE_POS = "code_pos";

    //<duration>
    public static final String DURATION = "duration";

    //<result>
    public static final String RESULT = "result";

    //<reason>
    public static final String REASON_4 = "reason";

    //<download app name>
    public static final String DOWNLOAD_APP_NAME = "download_app_name";

    public static final String COUNTRY = "country";

    public static final String CHANNEL = "channel";

    public static final String UUID = "uuid";

    public static final String UUID_2 = "uuid";

    //<result>
    public static final String RESULT_2 = "result";

    //<reason>
    public static final String REASON_5 = "reason";

    //<failed type>
    public static final String FAILED_TYPE = "failed_type";

    //<failed code>
    public static final String FAILED_CODE = "failed_code";

    //<result>
    public static final String RESULT_3 = "result";

    //<reason>
    public static final String REASON_6 = "reason";

    //<code desc>
    public static final String CODE_DESC = "code_desc";

    //<pv flag>
    public static final String PV_FLAG = "pv_flag";

    //<result>
    public static final String RESULT_4 = "result";

    //<reason>
    public static final String REASON_7 = "reason";

    //<result>
    public static final String RESULT_5 = "result";

    //<reason>
    public static final String REASON_8 = "reason";

    //<result>
    public static final String RESULT_6 = "result";

    //<package name>
    public static final String PACKAGE_NAME_2 = "package_name";

    //<m1 md5>
    public static final String M1_MD5 = "m1_md5";

    //<duration>
    public static final String DURATION_2 = "duration";

    //<result>
    public static final String RESULT_7 = "result";

    //<ad action type>
    public static final String AD_ACTION_TYPE = "ad_action_type";
}
