/*
 * Turns typed ad-event parameter objects into named tracking events and sends them. Each public
 * report method logs its event and passes the event name and parameter object to
 * sendEventWithParams. That method merges the parameter map over the common report fields from
 * AdReportCommon and hands the result to TrackerSender. init sets up AdReportCommon and
 * TrackerSender and decides whether request-code events are sent; until it has done so,
 * reportRequestCode sends nothing. Events are dropped without notice when the context or the
 * parameters are null, or when the common field map is empty.
 */
package ads.tracker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrinix.common.Device;
import com.norrinix.common.utils.Logger;

import java.util.HashMap;

public class Tracker2 {
    private static final String TAG = "Tracker";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static Tracker2 INSTANCE = new Tracker2();
    /**
     * Stays false unless initRequestCodeFlag finds a matching package and channel together with
     * the manifest flag.
     */
    private boolean trackRequestCode = false;

    private Tracker2() {
    }

    public static Tracker2 getInstance() {
        return INSTANCE;
    }

    // request code events are only tracked for these packages on this channel, when enabled in the manifest meta-data
    private void initRequestCodeFlag(Context context) {
        // If the package or channel does not match, the flag keeps its current value; a lookup
        // failure is printed and also leaves it unchanged.
        String packageName = context.getPackageName();
        String deviceChannel = Device.getChannel();
        Logger.debug(TAG, "initTrackRequestCode. packageName: " + packageName + ", deviceChannel: " + deviceChannel);
        if (TextUtils.equals(packageName, "com.dalrira.android.filebrowser") || TextUtils.equals(packageName, "com.reaper.demo")) {
            if (TextUtils.equals(deviceChannel, "DFSL_BLF_PW7TB_OE")) {
                try {
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
                    Bundle metaData = appInfo.metaData;
                    trackRequestCode = metaData != null && metaData.getBoolean("track.request.code", false);
                    Logger.debug(TAG, "initTrackRequestCode. isTrackRequestCode: " + trackRequestCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The same EventReportParam type also serves the click and action reports; only the event name
     * tells the three apart.
     */
    public void reportAdDisplayReport(Context context, EventReportParam displayReportParam) {
        Logger.debug(TAG, "tracker event: " + "ad_display_report" + ",param: " + displayReportParam);
        sendEventWithParams(context, "ad_display_report", displayReportParam);
    }

    /**
     * The two initialisers run before the flag check, in this order.
     */
    public void init(Context context) {
        AdReportCommon.init(context);
        TrackerSender.init(context);

        initRequestCodeFlag(context);
    }

    private void sendEvent(Context context, String eventName, HashMap param) {
        TrackerSender.send(context, eventName, param);
    }

    /**
     * Entries from params.toMap() overwrite common fields with the same key. A null context, null
     * params or an empty common map ends the call before anything is sent.
     */
    private void sendEventWithParams(Context context, String eventName, AdParam params) {
        if (context == null) return;
        HashMap<String, String> reportInfos = AdReportCommon.getReportInfos();
        if (!reportInfos.isEmpty() && params != null) {
            reportInfos.putAll(params.toMap());
            sendEvent(context, eventName, reportInfos);
        }
    }

    public void reportAdDisplay(Context context, EventDisplayParam displayParam) {
        Logger.debug(TAG, "tracker event: " + "ad_display" + ",param: " + displayParam);
        sendEventWithParams(context, "ad_display", displayParam);
    }

    public void reportAdClickReport(Context context, EventReportParam clickReportParam) {
        Logger.debug(TAG, "tracker event: " + "ad_click_report" + ",param: " + clickReportParam);
        sendEventWithParams(context, "ad_click_report", clickReportParam);
    }

    public void reportAdClick(Context context, EventClickParam clickParam) {
        Logger.debug(TAG, "tracker event: " + "ad_click" + ",param: " + clickParam);
        sendEventWithParams(context, "ad_click", clickParam);
    }

    public void reportAdAction(Context context, AdActionParam actionParam) {
        Logger.debug(TAG, "tracker event: " + "ad_action" + ",param: " + actionParam);
        sendEventWithParams(context, "ad_action", actionParam);
    }

    public void reportAdActionReport(Context context, EventReportParam actionReportParam) {
        Logger.debug(TAG, "tracker event: " + "ad_action_report" + ",param: " + actionReportParam);
        sendEventWithParams(context, "ad_action_report", actionReportParam);
    }

    public void reportAdDownloadResource(Context context, EventDownLoadParam downLoadParam) {
        Logger.debug(TAG, "tracker event: " + "ad_download_resource" + ",param: " + downLoadParam);
        sendEventWithParams(context, "ad_download_resource", downLoadParam);
    }

    public void reportAppRequest(Context context, EventAppAdRequestParam appAdRequestParam) {
        Logger.debug(TAG, "tracker event: " + "ad_app_request" + ",param: " + appAdRequestParam);
        sendEventWithParams(context, "ad_app_request", appAdRequestParam);
    }

    public void reportAdRequest(Context context, EventRequestParam requestParam) {
        Logger.debug(TAG, "tracker event: " + "ad_request" + ",param: " + requestParam);
        sendEventWithParams(context, "ad_request", requestParam);
    }

    /**
     * Only this event is gated: it is sent just when init has enabled trackRequestCode, and
     * otherwise the call does nothing, not even logging.
     */
    public void reportRequestCode(Context context, EventRequestCodeParam requestCodeParam) {
        if (trackRequestCode) {
            Logger.debug(TAG, "tracker event: " + "ad_request_code" + ",param: " + requestCodeParam);
            sendEventWithParams(context, "ad_request_code", requestCodeParam);
        }
    }

    public void reportUpdateConfig(Context context, EventUpdateConfigParam updateConfigParam) {
        Logger.debug(TAG, "tracker event: " + "ad_update_config" + ",param: " + updateConfigParam);
        sendEventWithParams(context, "ad_update_config", updateConfigParam);
    }

    public void reportAppDetailRequest(Context context, EventRequestAppDetailParam requestAppDetailParam) {
        Logger.debug(TAG, "tracker event: " + "ad_request_app_detail" + ",param: " + requestAppDetailParam);
        sendEventWithParams(context, "ad_request_app_detail", requestAppDetailParam);
    }

    public void reportDeviceStatus(Context context, EventRequestDeviceStatusParam deviceStatusParam) {
        Logger.debug(TAG, "tracker event: " + "ad_request_device_status" + ",param: " + deviceStatusParam);
        sendEventWithParams(context, "ad_request_device_status", deviceStatusParam);
    }

    /**
     * Unlike the other events, this name does not start with "ad_".
     */
    public void reportPv(Context context, EventPvParam pvParam) {
        Logger.debug(TAG, "tracker event: " + "report_pv" + ",param: " + pvParam);
        sendEventWithParams(context, "report_pv", pvParam);
    }
}
