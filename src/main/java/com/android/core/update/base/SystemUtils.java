/*
 * Static helpers that read device and app facts for the update logic: system properties, package
 * version and signature, network type, locale and display density. They also launch app-store
 * pages. Most property readers go through getSystemProperty, which absorbs any failure of the
 * hidden SystemProperties call and returns the caller's default, so those helpers yield an empty
 * string rather than throwing. Network checks query ConnectivityManager's active network, and the
 * store launchers build a details URL and hand it to launchAppStore. No state is kept between
 * calls.
 */
package com.android.core.update.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public class SystemUtils {

    /**
     * Network type: no connection.
     */
    public static final int NETWORK_NONE = 0;
    /**
     * Network type: WIFI.
     */
    public static final int NETWORK_WIFI = 1;
    /**
     * Network type: mobile.
     */
    public static final int NETWORK_MOBILE = 2;

    public static final int NETWORK_OTHER = 3;

    public static final String EMPTY = "";
    private static final String LOG_TAG = "SystemUtils";

    /**
     * Values returned by getUpdateMode; isUpdateVerifyMode compares the result against the first
     * of them.
     */
    private static final String UPDATE_VERIFY_MODE = "update_verify";
    private static final String MODE_NORMAL = "normal";

    /**
     * Wraps the hidden SystemProperties.get. Catching Throwable covers runtime errors and also
     * linkage errors such as a missing class or method; in either case the failure is logged at
     * verbose level and the default is returned.
     */
    private static String getSystemProperty(String key, String def) {
        try {
            return SystemProperties.get(key, def);
        } catch (Throwable ex) {
            Logger.verbose(LOG_TAG, "invoke get(" + key + ") failed(" + ex.getClass().getSimpleName() + "): " + ex.getMessage());
        }
        return def;
    }

    /**
     * Returns the first non-empty value from a fixed chain: two vendor release-version keys, then
     * the build's incremental version, then the display id, which is returned even if it is empty.
     * The context parameter is not used.
     */
    public static String getRomVersion(Context context) {
        try {
            String systemVersion = getSystemProperty("ro.qiku.version.release", "");
            if (!TextUtils.isEmpty(systemVersion)) {
                return systemVersion;
            }
            systemVersion = getSystemProperty("ro.yulong.version.release", "");
            if (!TextUtils.isEmpty(systemVersion)) {
                return systemVersion;
            }
            systemVersion = getSystemProperty("ro.build.version.incremental", "");
            if (!TextUtils.isEmpty(systemVersion)) {
                return systemVersion;
            }
            return getSystemProperty("ro.build.display.id", "");
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "Throwable " + e.getMessage(), e);
        }
        return "unkown";
    }

    /**
     * Text form of is2GNetwork for reporting; any throwable yields "false".
     */
    public static String is2GNetworkText(Context context) {
        try {
            return is2GNetwork(context) ? "true" : "false";
        } catch (Throwable throwable) {
            return "false";
        }
    }

    /**
     * Returns the type of the active network.
     *
     * @param context context used to reach the connectivity service
     * @return NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE
     */
    public static int getNetworkType(Context context) {
        // Starts as NETWORK_NONE, so a missing manager, no active network, an unrecognised type or
        // an exception all report no connection.
        int iNetworkType = NETWORK_NONE;
        try {
            ConnectivityManager connManager = (ConnectivityManager)
                    context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null) {
                Logger.warn(LOG_TAG, "getNetwrokType manager == null");
                return iNetworkType;
            }
            NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
            if (activeNetwork == null) {
                Logger.warn(LOG_TAG, "getNetwrokType manager == null");
                return iNetworkType;
            }
            int networkType = activeNetwork.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                iNetworkType = NETWORK_WIFI;
                Logger.info(LOG_TAG, "getNetwrokType TYPE_WIFI");
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                iNetworkType = NETWORK_MOBILE;
                Logger.info(LOG_TAG, "getNetwrokType TYPE_MOBILE");
            } else {
                // Types other than WIFI and MOBILE leave the result at NETWORK_NONE, so
                // isNetworkAvailable reports them as unavailable.
                Logger.warn(LOG_TAG, "getNetwrokType none");
            }
        } catch (Throwable ex) {
            Logger.error(LOG_TAG, "getNetwrokType exception:" + ex.getMessage(), ex);
        }

        return iNetworkType;
    }

    /**
     * Reads this app's own versionCode; any lookup failure is swallowed and 0 is returned.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;

            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // Keeps only the text before the first underscore, e.g. "3.2.1_beta" becomes "3.2.1",
            // while a name without underscores is unchanged. If the package has no version name,
            // the split throws, the catch swallows it, and the null read on the line above is what
            // gets returned.
            String[] str_array = versionName.split("_");
            String version = str_array[0];
            versionName = version;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Like getOperatorsMode, returns the raw property text, which is empty when the property is
     * unset.
     */
    public static String getOperatorsAllMode() {
        String mode = "";
        try {
            mode = getSystemProperty("persist.qiku.allmode.operator", "");
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getOperatorsAllMode exception, " + e.getMessage(), e);
        }

        return mode;
    }

    public static String getOperatorsMode() {
        String mode = "";
        try {
            mode = getSystemProperty("persist.qiku.operators.mode", "");
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getOperatorsMode exception, " + e.getMessage(), e);
        }

        return mode;
    }

    /**
     * Brand and model here come from system properties, unlike getBrand and getDeviceModel, which
     * read the Build fields.
     */
    public static String getOtaBrand() {
        String brand = "";
        try {
            brand = getSystemProperty("ro.product.brand", "");
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getOtaBrand exception, " + e.getMessage(), e);
        }
        return brand;
    }

    public static String getOtaModel() {
        String model = "";
        try {
            model = getSystemProperty("ro.product.model", "");
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getOtaModel exception, " + e.getMessage(), e);
        }
        return model;
    }

    /**
     * Parses the legacy string field Build.VERSION.SDK; a non-numeric value is caught and reported
     * as 0.
     */
    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (Exception e) {
            Logger.warn(LOG_TAG, "Exception: " + e.getMessage());
        }
        return sdkVersion;
    }

    public static String getPlatform() {
        try {
            // Calls SystemProperties directly, using the overload without a default, rather than
            // going through getSystemProperty; an Exception from it yields an empty string.
            String platform = SystemProperties.get("ro.board.platform");
            return platform;
        } catch (Exception e) {
            Logger.warn(LOG_TAG, "getPlatform exception, " + e.getMessage());
            return "";
        }
    }

    public static String getDeviceModel() {
        // Strips every space from the model, e.g. "Model X 2" becomes "ModelX2"; replaceAll takes
        // a regex, and a single space matches literally.
        return Build.MODEL.replaceAll(" ", "");
    }

    public static String getProductType() {
        String producttype = "";
        try {
            producttype = getSystemProperty("ro.qiku.product.type", "");
        } catch (Exception e) {
            Logger.warn(LOG_TAG, "getProductType exception, " + e.getMessage());
        }
        return producttype;
    }

    public static String getQikuRunMode() {
        String qikuRunMode = "0";

        qikuRunMode = getSystemProperty(XorStringCodec.xorDecode(""), "0");
        try {
            // An empty or null property value is normalised to "0", so the run mode is never
            // returned empty.
            if (TextUtils.isEmpty(qikuRunMode)) {
                qikuRunMode = "0";
            }
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "getQikuRunMode Throwable " + e.getMessage(), e);
            qikuRunMode = "0";
        }
        return qikuRunMode;
    }

    /**
     * Unlike getRomVersion, this stops after the two vendor release keys and returns an empty
     * string when both are unset, with no fallback to build properties.
     */
    public static String getReleaseVersion() {
        String release = "";
        try {
            release = getSystemProperty("ro.qiku.version.release", "");
            if (!TextUtils.isEmpty(release)) {
                return release;
            }
            release = getSystemProperty("ro.yulong.version.release", "");
            if (!TextUtils.isEmpty(release)) {
                return release;
            }
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "getReleaseVersion Throwable " + e.getMessage(), e);
            release = "unkown";
        }
        return release;
    }

    /**
     * Switches to verify mode only when a marker file exists in the external storage root and is
     * zero bytes long. A non-empty file of that name, or any error reaching storage, leaves the
     * mode normal.
     */
    public static String getUpdateMode() {
        String mode = MODE_NORMAL;
        try {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/testUpdate20181123");
            if (file.exists() && file.length() == 0) {
                mode = UPDATE_VERIFY_MODE;
            }
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "Throwable " + e.getMessage(), e);
        }
        return mode;
    }

    public static String getUiVersion() {
        String build = "";
        try {
            build = SystemProperties.get("ro.build.uiversion");
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getUiVersion exception, " + e.getMessage(), e);
        }
        return build;
    }

    /**
     * Only the exact lowercase string "true" enables logging; "TRUE" or "1" do not.
     */
    public static boolean isUpdateLogEnabled() {
        String s1 = getSystemProperty("debug.update.log.enabled", "false");
        if (TextUtils.equals(s1, "true")) {
            return true;
        }
        return false;
    }

    public static boolean isOverseasVersion() {
        try {
            //persist.qiku.operators.isabroad
            String s = SystemUtils.getSystemProperty("persist.qiku.operators.isabroad", "1");
            //0:国内版
            //1:海外版
            if (s == null) {
                return false;
            }

            // The property defaults to "1" when unset, so a device without it counts as overseas;
            // only "0" or an empty string reports false.
            return !"0".equals(s) && !"".equals(s);
        } catch (Exception e) {
            Logger.warn(LOG_TAG, "isHaiWaiVersion exception, " + e.getMessage());
            return false;
        }
    }

    /**
     * True when getUpdateMode found the zero-length marker file; the filesystem is checked again
     * on every call.
     */
    public static boolean isUpdateVerifyMode() {
        if (TextUtils.equals(getUpdateMode(), UPDATE_VERIFY_MODE)) {
            return true;
        }
        return false;
    }

    public static String getDisplayId() {
        String build = "";
        try {
            build = getSystemProperty("ro.build.display.id", "");
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "getDisplayId Throwable " + e.getMessage(), e);
            build = "unkown";
        }
        return build;
    }

    public static String getLanguage() {
        String language = "";
        try {
            Locale locale = Locale.getDefault();
            if (locale != null) {
                String language1 = locale.getLanguage();

                String country = locale.getCountry();

                // Joins language and country with a hyphen, e.g. "en" and "US" give "en-US"; a
                // locale without a country gives "en-".
                String s = language1 + "-" + country;
                return s;
            }
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "getLanguage exception, " + e.getMessage(), e);
        }
        return language;
    }

    /**
     * Returns the raw property text rather than a boolean, empty when unset.
     */
    public static String getLowRam() {
        String lowRAM = "";
        try {
            lowRAM = getSystemProperty("ro.config.low_ram", "");
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getLowram exception, " + e.getMessage(), e);
        }
        return lowRAM;
    }

    public static boolean is2GNetwork(Context context) {
        boolean result = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Only GPRS, EDGE and CDMA subtypes of a mobile connection count as 2G. Wi-Fi,
                    // other mobile subtypes, no network or an exception all give false.
                    if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn(LOG_TAG, "Exception: " + e.getMessage());
        }
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        int iNetworkType = getNetworkType(context);
        // Available means getNetworkType returned anything but NETWORK_NONE, so only Wi-Fi or
        // mobile connections count.
        boolean bFlag = (iNetworkType != NETWORK_NONE) ? true : false;
        return bFlag;
    }

    public static boolean isWifiAvailable(Context context) {
        try {
            // Uses the given context directly rather than its application context; a null manager
            // leads to an exception that is caught and reported as false.
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();
            Logger.debug(LOG_TAG, "isWIFIAvailable info:" + info);
            if (info != null) {
                boolean availabel = info.isAvailable();
                int type = info.getType();
                Logger.debug(LOG_TAG, "isWIFIAvailable:" + availabel + "," + type);

                // Requires both that the active network is Wi-Fi and that NetworkInfo reports it
                // available.
                return availabel && type == ConnectivityManager.TYPE_WIFI;
            }
        } catch (Throwable e) {
            Logger.warn(LOG_TAG, "check WIFI available failed(Throwable): " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns true once startActivity returns without throwing; an empty URL returns false before
     * any intent is built.
     */
    public static boolean launchAppStore(Context context, String appStoreUrl, String appStorePackage) {
        try {
            Logger.debug(LOG_TAG, "launchAppStore:" + appStoreUrl + " , " + appStorePackage);
            if (TextUtils.isEmpty(appStoreUrl)) return false;
            Uri uri = Uri.parse(appStoreUrl);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // A non-empty package pins the intent to that store app, so if it is not installed
            // startActivity throws and the method returns false. With no package, the system picks
            // any handler for the URI.
            if (!TextUtils.isEmpty(appStorePackage)) {
                goToMarket.setPackage(appStorePackage);
            }
            // NEW_TASK is required for starting an activity from a context that is not an
            // Activity, such as an application context.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Hashes the character form of the first signing certificate with Md5Util.hashString. If no
     * signature could be read, the null or empty value is returned unhashed.
     */
    public static String getApkSignMd5(Context context) {
        String signature_md5 = null;
        try {
            String signature = getApkSignature(context, context.getPackageName());
            signature_md5 = signature;
            if (!TextUtils.isEmpty(signature)) {
                signature_md5 = Md5Util.hashString(signature);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getApkSignWithMD5 Throwable " + e.getMessage(), e);
        }
        return signature_md5;
    }

    public static String getChannelNumber() {
        String chanelNum = "";
        try {
            chanelNum = getSystemProperty("ro.vendor.channel.number", "");
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getChanelNum exception, " + e.getMessage(), e);
        }
        return chanelNum;
    }

    public static String getApkSignature(Context context, String strPackageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_SIGNATURES fills the signatures array; only the first entry is used, and
            // toCharsString gives the hex encoding of the certificate bytes.
            PackageInfo packinfo = packageManager.getPackageInfo(strPackageName, PackageManager.GET_SIGNATURES);
            if (packinfo != null) {
                return packinfo.signatures[0].toCharsString();
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getApkSign Throwable " + e.getMessage(), e);
        }
        return null;
    }


    public static boolean launchMarket(Context context, String strPackageName, String appStoreName) {
        if (TextUtils.isEmpty(strPackageName)) {
            return false;
        }

        String strAppUrl = "market://details?id=" + strPackageName;
        return SystemUtils.launchAppStore(context, strAppUrl, appStoreName);
    }

    public static boolean launchGooglePlay(Context context, String strPackageName, String appStoreName) {
        if (TextUtils.isEmpty(strPackageName)) {
            return false;
        }

        // Same as launchMarket but with the Play Store web URL, which any browser can also open
        // when no store package is given.
        String strAppUrl = "https://play.google.com/store/apps/details?id=" + strPackageName;
        return SystemUtils.launchAppStore(context, strAppUrl, appStoreName);
    }


    public static boolean isAppInstalledAndEnabled(Context context, String strPackageName) {
        // Short-circuits, so isApkEnabled is only consulted for packages that getPackageInfo can
        // find.
        return isAppInstalled(context, strPackageName) && isApkEnabled(context, strPackageName);
    }

    public static boolean isApkEnabled(Context context, String strPackageName) {
        boolean isEnabled = false;
        try {
            if (!TextUtils.isEmpty(strPackageName)) {
                int iEnableState = context.getPackageManager().getApplicationEnabledSetting(strPackageName);
                // Only the explicit DISABLED state counts as disabled, while DEFAULT, ENABLED and
                // DISABLED_USER all count as enabled. An unknown package throws and is reported as
                // not enabled.
                isEnabled = PackageManager.COMPONENT_ENABLED_STATE_DISABLED != iEnableState;
            }

        } catch (Exception ex) {
            Logger.warn(LOG_TAG, "getApkEnableState, exception:" + ex.getMessage() + " strPackageName: " + strPackageName);
        }

        return isEnabled;
    }

    public static boolean isAppInstalled(Context context, String strPackageName) {
        if (TextUtils.isEmpty(strPackageName)) {
            return false;
        }

        boolean isInstalled = false;
        PackageInfo packageInfo = null;

        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // catching Throwable turns that and any other failure into false.
            packageInfo = context.getPackageManager().getPackageInfo(strPackageName, 0);

        } catch (Throwable ex) {
            packageInfo = null;
        }

        if (packageInfo != null) {
            isInstalled = true;
        }
        return isInstalled;
    }

    public static String getIncrementalVersion() {
        try {
            String incremental = getSystemProperty("ro.build.version.incremental", "");
            return incremental;
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "getIncrementalVersion Throwable " + e.getMessage(), e);
        }
        return "unkown";
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Casting truncates toward zero, e.g. 10 dp at density 2.75 gives 27.5 and returns 27.
        return (int) ((float) dp * density);
    }

}
