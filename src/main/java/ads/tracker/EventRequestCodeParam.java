/*
 * Request-code event that records a label in codePos and optional JSON details in codeDesc, both
 * added to the base map. The public constants are string labels, each prefixed with a two-digit
 * number from 01 to 27, so text order and number order agree.
 */
package ads.tracker;

import com.norrinix.common.ReaperJSONObject;

import java.util.HashMap;

public class EventRequestCodeParam extends AdParam {

    /**
     * Labels 13 and 14 sit here, apart from 10 to 12 further down, so declaration order is not
     * number order.
     */
    public static final String LOAD_TIMEOUT = "13_load_timeout";
    public static final String LOAD_FAILED_CALLBACK_TIMEOUT = "14_load_failed_callback_timeout";


    /**
     * Labels 15 to 24 share two name stems, each with a trailing index of 1 to 3 or 1 to 7.
     */
    public static final String ASYNC_RUNNER_1 = "15_AdRequestWrapperAsyncRunner_1";
    public static final String ASYNC_RUNNER_2 = "16_AdRequestWrapperAsyncRunner_2";
    public static final String ASYNC_RUNNER_3 = "17_AdRequestWrapperAsyncRunner_3";
    public static final String NOTIFY_1 = "18_AdRequestWrapperNotify_1";
    public static final String NOTIFY_2 = "19_AdRequestWrapperNotify_2";
    public static final String NOTIFY_3 = "20_AdRequestWrapperNotify_3";
    public static final String NOTIFY_4 = "21_AdRequestWrapperNotify_4";
    public static final String NOTIFY_5 = "22_AdRequestWrapperNotify_5";
    public static final String NOTIFY_6 = "23_AdRequestWrapperNotify_6";
    public static final String NOTIFY_7 = "24_AdRequestWrapperNotify_7";

    /**
     * Labels 25 to 27, the highest numbers in the set.
     */
    public static final String AD_REQUEST_NOTIFY_1 = "25_AdRequestNotify_1";
    public static final String AD_REQUEST_NOTIFY_2 = "26_AdRequestNotify_2";
    public static final String AD_REQUEST_NOTIFY_3 = "27_AdRequestNotify_3";

    /**
     * Labels 01 to 09 begin the numbered sequence.
     */
    public static final String REPORT_APP_REQUEST = "01_report_app_request";
    public static final String POST_AD_REQUEST_WRAPPER_TASK = "02_post_ad_request_wrapper_task";
    public static final String BEFORE_REQUEST_WRAPPER_AD_INNER = "03_before_request_wrapper_ad_inner";
    public static final String AFTER_REQUEST_WRAPPER_AD_INNER = "04_after_request_wrapper_ad_inner";
    public static final String REQUEST_EXCEPTION = "05_request_exception";
    public static final String REPORT_REQUEST_REMAINING_TIMEOUT = "06_report_request_remaining_timeout";
    public static final String REQUEST_REMAINING_TIMEOUT_LESS_2S = "07_request_remaining_timeout_less_2s";
    public static final String PREPARE_NOTIFY_TIMEOUT = "08_prepare_notify_timeout";
    public static final String REQUEST_AD_EXCEPTION = "09_request_ad_exception";

    public static final String LOAD_SUCCESS_CALLBACK = "10_load_success_callback";
    public static final String LOAD_SUCCESS_CALLBACK_TIMEOUT = "11_load_success_callback_timeout";
    public static final String LOAD_FAILED_CALLBACK = "12_load_failed_callback";
    /**
     * codePos is put into the map unchanged, so a null value stays null.
     */
    public String codePos;
    /**
     * codeDesc is flattened with toJSONString for both the map and toString; when null it becomes
     * an empty string.
     */
    public ReaperJSONObject codeDesc;

    @Override
    public String toString() {
        final String sb = "EventRequestCodeParam{" +
                "code_pos='" + codePos + '\'' +
                ", " + "code_desc" + "='" + (codeDesc == null ? "" : codeDesc.toJSONString()) + '\'' +
                ", " + super.toString() +
                '}';
        return sb;
    }

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        map.put("code_pos", codePos);
        map.put("code_desc", codeDesc == null ? "" : codeDesc.toJSONString());
        return map;
    }
}
