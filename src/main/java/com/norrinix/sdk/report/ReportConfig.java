/*
 * Holds process-wide SDK settings in static fields and forwards others to SdkSettings, ValueStore
 * and PreferenceStore. Most setters that take a Context call SdkSettings.ensureInitialized first
 * and catch Throwable, logging it through Logger.exception instead of passing it on. Manual mode
 * is kept both in a field and in ValueStore, and isManualMode reloads it from there. setServerUrls
 * builds endpoint URLs by appending fixed paths to caller-supplied base URLs, checking each base
 * separately.
 */
package com.norrinix.sdk.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norrinix.sdk.report.common.EventTagger;
import com.norrinix.sdk.report.common.Logger;
import com.norrinix.sdk.report.common.PreferenceStore;
import com.norrinix.sdk.report.common.SdkSettings;
import com.norrinix.sdk.report.common.ValueStore;
import com.norrinix.sdk.report.abtest.AbTestListener;

import java.util.HashMap;
import java.util.Map;

public class ReportConfig
{
  /**
   * Kept as a long, 1 or 0, so it can be persisted through ValueStore as a Long; isManualMode
   * compares against 1.
   */
  private static long manualMode = 0;
  private static boolean multiProcessMode = true;
  /**
   * Bitmask tested by hasPerformanceFlag; the default 4 sets only bit 2.
   */
  private static int performanceLevel = 4;
  private static boolean backgroundUploadEnabled = false;
  private static boolean debugMode = false;
  private static String longitude;
  private static String latitude;
  private static boolean betaVersion = false;
  private static String basePath = null;
  private static String groupName = "";
  private static boolean fileNameUseAppkey = false;
  private static boolean usePrivatePath = false;
  private static boolean featureEnabled = false;
  private static String customTag = "";
  private static int imeiTimeout = 0;
  /**
   * Stays positive, because setSessionHeartBeatInterval ignores zero and negative values.
   */
  private static long sessionHeartBeatInterval = 5000L;
  private static boolean openBackgroundSession = false;
  private static boolean cacheOnly = false;

  /**
   * Only start sets this, and nothing here resets it to false.
   */
  private static boolean started = false;

  /**
   * Missing keys read as true through getAbTestFlag; getAbTestOptions hands out this same map
   * instance, so changes a caller makes to it are seen here.
   */
  private static Map<String, Boolean> abTestFlags = new HashMap<String, Boolean>();

  private static AbTestListener abTestListener = null;

  /**
   * A null context logs an error and returns without initializing SdkSettings; any failure inside
   * ensureInitialized is logged, not thrown.
   */
  public static void init(Context context)
  {
    Logger.debug("QHConfig", "init: context: " + context);
    try
    {
      if (context == null) {
        Logger.error("QHConfig", "QHConfig的init方法参数Context对象为空");
        return;
      }
      SdkSettings.ensureInitialized(context);
    }
    catch (Throwable e)
    {
      Logger.exception("QHConfig", "init", e);
    }
  }

  public static void start()
  {
    started = true;
  }
  public static void setMultiProcessMode(boolean enabled)
  {
    Logger.debug("QHConfig", "setMultiProcessMode: enabled: " + enabled);
    multiProcessMode = enabled;
  }

  /**
   * Writes both the field and ValueStore, so a later isManualMode, which reads from the store,
   * sees the new value.
   */
  public static void setManualMode(Context context, boolean enabled)
  {
    Logger.debug("QHConfig", "setManualMode: context: " + context + " enabled: " + enabled);
    manualMode = enabled ? 1L : 0L;
    ValueStore.put(context, "manualMode", (Object) Long.valueOf(manualMode));
  }

  public static void setUsePrivatePath(boolean enabled)
  {
    Logger.debug("QHConfig", "setUsePrivatePath: usePrivatePath: " + enabled);
    usePrivatePath = enabled;
  }

  @Deprecated
  public static String getGroupName()
  {
    return groupName;
  }

  @Deprecated
  public static void setGroupName(String name)
  {
    Logger.debug("QHConfig", "setGroupName: name: " + name);
    groupName = name;
  }

  public static void setVersionName(String versionName)
  {
    Logger.debug("QHConfig", "setVersionName: versionName: " + versionName);
    try
    {
      SdkSettings.setVersionName(versionName);
      return;
    }
    catch (Throwable e)
    {
      Logger.exception("QHConfig", "setVersionName", e);
    }
  }

  public static String getLatitude()
  {
    return latitude;
  }

  public static String getLongitude()
  {
    return longitude;
  }

  public static int getPerformanceLevel()
  {
    return performanceLevel;
  }

  public static long getSessionHeartBeatInterval()
  {
    return sessionHeartBeatInterval;
  }


  public static boolean isStarted()
  {
    return started;
  }

  public static boolean isEnabledBackgroundUpload()
  {
    Logger.debug("QHConfig", "isEnabledBackgroundUpload");
    return backgroundUploadEnabled;
  }

  public static boolean isFileNameUseAppkey()
  {
    return fileNameUseAppkey;
  }

  public static boolean isMultiProcessMode()
  {
    return multiProcessMode;
  }

  public static boolean isOpenBackGroundSession()
  {
    return openBackgroundSession;
  }

  public static boolean isCacheOnly()
  {
    return cacheOnly;
  }

  public static boolean isFeatureEnabled()
  {
    return featureEnabled;
  }

  public static boolean isUsePrivatePath()
  {
    return usePrivatePath;
  }

  /**
   * The exception thrown for an interval of zero or less is caught by the same try and only
   * logged, so the caller never receives it and the stored interval is left unchanged.
   */
  public static void setSurvivalTimeInterval(Context context, long interval)
    throws Exception
  {
    try
    {
      SdkSettings.ensureInitialized(context);
      if (interval <= 0L) {
        throw new Exception("间隔必须大于0");
      }
      SdkSettings.setSurvivalTimeInterval(context, interval);
      return;
    }
    catch (Throwable e)
    {
      Logger.exception("QHConfig", "setSurvivalTimeInterval", e);
    }
  }

  public static void setPerformanceLevel(int level)
  {
    Logger.debug("QHConfig", "setPerformanceLevel: " + level);
    performanceLevel = level;
  }

  public static String getCustomTag()
  {
    return customTag;
  }

  public static void setCustomTag(String tag)
  {
    customTag = tag;
  }

  public static void setBackgroundUploadEnabled(Context context, boolean enabled)
  {
    Logger.debug("QHConfig", "setEnableBackgroundUpload: context: " + context + " enabled: " + enabled);
    backgroundUploadEnabled = enabled;
  }

  public static int getImeiTimeout()
  {
    return imeiTimeout;
  }

  public static boolean isDebugMode(Context context)
  {
    Logger.debug("QHConfig", "isDebugMode");
    return debugMode;
  }

  public static String getBasePath()
  {
    return basePath;
  }

  /**
   * A null or empty name only logs a warning; otherwise "mydb" sets the persistence path to
   * "mydb/sdk/persistence/".
   */
  public static void setDataBaseName(String name)
  {
    if (TextUtils.isEmpty(name)) {
      Logger.warn("QHConfig", "setDataBaseName 修改数据的存储目录名字失败!");
      return;
    }
    SdkSettings.persistencePath = name + "/sdk/persistence/";
  }

  public static void putAbTestFlag(String key, Boolean value)
  {
    abTestFlags.put(key, value);
  }

  public static Map<String, Boolean> getAbTestOptions()
  {
    return abTestFlags;
  }

  /**
   * Both an absent key and a key mapped to null yield true; only an explicit false disables a
   * flag.
   */
  public static boolean getAbTestFlag(String key)
  {
    Boolean flag = abTestFlags.get(key);
    if (flag == null) {
      return true;
    }
    return flag.booleanValue();
  }

  public static void setDebugMode(Context context, boolean enabled)
  {
    Logger.debug("QHConfig", "setDebugMode context: " + context + " isDebugMode: " + enabled);
    debugMode = enabled;
  }

  public static boolean isBetaVersion(Context context)
  {
    return betaVersion;
  }

  public static void setBasePath(String path)
  {
    Logger.debug("QHConfig", "setBasePath: path: " + path);
    basePath = path;
  }

  public static void setAppkey(Context context, String appkey)
  {
    Logger.debug("QHConfig", "setAppkey: context: " + context + " appkey: " + appkey);
    try
    {
      SdkSettings.ensureInitialized(context);
      Logger.setAppkey(appkey);
      PreferenceStore.reload();
      return;
    }
    catch (Throwable e)
    {
      Logger.exception("QHConfig", "setAppkey", e);
    }
  }

  public static void setFeatureEnabled(boolean enabled)
  {
    featureEnabled = enabled;
  }

  /**
   * Clamps into 0..180, so 200 becomes 180 and -5 becomes 0.
   */
  public static void setImeiTimeout(int maxTime)
  {
    Logger.debug("QHConfig", "setImeiTimeout: maxTime: " + maxTime);
    int i = maxTime;
    if (maxTime > 180) {
      i = 180;
    }
    if (i < 0) {
      i = 0;
    }
    imeiTimeout = i;
  }

  /**
   * Positions outside 0..63 are rejected because the mask is a 64-bit long shift. The current
   * switch value is read, one bit is changed, and the result is written back. For example,
   * position 3 enabled on 0b0001 gives 0b1001, while disabling applies ~mask & current to clear
   * only that bit.
   */
  public static void setGatherSwitchBit(Context context, int position, boolean enabled)
  {
    if ((position < 0) || (position > 63))
    {
      Logger.warn("QHConfig", "postion is not available");
      return;
    }
    SdkSettings.ensureInitialized(context);
    long i = 1L << position;
    long l = SdkSettings.getGatherSwitch(context).value;
    SdkSettings.setDataGatherSwitch(context, enabled ? (i | l) : (~i & l));
  }

  /**
   * Reloads from ValueStore with the in-memory value as the default and overwrites the field, so a
   * value persisted by another setManualMode call wins over the field.
   */
  public static boolean isManualMode(Context context)
  {
    manualMode = ValueStore.get(context, "manualMode", Long.valueOf(manualMode)).longValue();
    return manualMode == 1L;
  }

  /**
   * True only when every bit of flag is set in the level. With the default of 4, a flag of 4
   * is true and 6 is false. A flag of 0 is always true.
   */
  public static boolean hasPerformanceFlag(int flag)
  {
    return (flag & performanceLevel) == flag;
  }

  public static void setReportTimeInterval(Context context, long firstInterval, long secondInterval, long thirdInterval, long fourthInterval)
  {
    try
    {
      // Delegates with upload level L5 for all four intervals.
      setReportTimeIntervalWithLevel(context, firstInterval, secondInterval, thirdInterval, fourthInterval, QHStatAgent.DataUploadLevel.L5);
      return;
    }
    catch (Throwable e)
    {
      Logger.exception("QHConfig", "setReportTimeInterval", e);
    }
  }

  /**
   * The four intervals are written one after another for the same upload level; if one setter
   * throws, the ones before it stay stored and the rest are skipped.
   */
  public static void setReportTimeIntervalWithLevel(Context context, long firstInterval, long secondInterval, long thirdInterval, long fourthInterval, QHStatAgent.DataUploadLevel uploadLevel)
  {
    try
    {
      SdkSettings.ensureInitialized(context);
      SdkSettings.setFirstReportInterval(context, firstInterval, uploadLevel);
      SdkSettings.setSecondReportInterval(context, secondInterval, uploadLevel);
      SdkSettings.setThirdReportInterval(context, thirdInterval, uploadLevel);
      SdkSettings.setFourthReportInterval(context, fourthInterval, uploadLevel);
      return;
    }
    catch (Throwable e)
    {
      Logger.exception("QHConfig", "setReportTimeInterval", e);
    }
  }

  public static void setDataGatherSwitch(Context context, long value)
  {
    Logger.debug("QHConfig", "setDataGatherSwitch: value:" + value);
    try
    {
      SdkSettings.ensureInitialized(context);
      SdkSettings.setDataGatherSwitch(context, value);
      return;
    }
    catch (Throwable e)
    {
      Logger.exception("QHConfig", "setDataGatherSwitch", e);
    }
  }

  public static void setLocation(double lon, double lat)
  {
    Logger.debug("QHConfig", "setLocation: longitude: " + lon + " latitude: " + lat);
    // Stored as their String.valueOf text, so getLatitude and getLongitude return strings such as
    // "12.5".
    longitude = String.valueOf(lon);
    latitude = String.valueOf(lat);
  }

  public static void setDataUploadLevel(Context context, QHStatAgent.DataType type, QHStatAgent.DataUploadLevel uploadLevel)
  {
    Logger.debug("QHConfig", "setDataUploadLevel: context: " + context + " type: " + type + " uploadLevel: " + uploadLevel);
    try
    {
      SdkSettings.ensureInitialized(context);
      // The preference key is "DataUploadLevel" followed by the DataType constant name, and the
      // value is the level's constant name.
      PreferenceStore.putString(context, "DataUploadLevel" + type.name(), uploadLevel.name());
      return;
    }
    catch (Throwable e)
    {
      Logger.exception("QHConfig", "setDataUploadLevel", e);
    }
  }

  public static void setBetaVersion(Context context, boolean beta)
  {
    Logger.debug("QHConfig", "setBetaVersion: context: " + context + " isBeta: " + beta);
    betaVersion = beta;
  }

  public static void setFileNameUseAppkey(boolean enabled)
  {
    Logger.debug("QHConfig", "setFileNameUseAppkey: fileNameUseAppkey: " + enabled);
    fileNameUseAppkey = enabled;
  }

  /**
   * Each of the four URLs is handled in its own try, so a null, malformed or non-http URL only
   * logs and leaves that setting alone while the others still apply; the method returns true in
   * every case. A null serverUrls makes every block throw NullPointerException, which is caught
   * and logged. A URL with no scheme makes getScheme return null, which also ends in the catch.
   * The startsWith("http") test accepts both http and https.
   */
  public static boolean setServerUrls(ServerUrls serverUrls){
    Logger.debug("QHConfig", (serverUrls != null)?serverUrls.toString():"address is null ");
    try {
      String schemePattern  = Uri.parse(serverUrls.serverUrl).getScheme();
      if (schemePattern.startsWith("http")) {
        SdkSettings.logUploadUrl = serverUrls.serverUrl + "/pstat/plog.php";
        SdkSettings.updateUrl = serverUrls.serverUrl + "/update/update.php";
        Logger.debug("QHConfig", "set serverUrl: "+serverUrls.serverUrl);
      }
      else {
        Logger.warn("QHConfig", "修改Qdas SDK打点地址失败，格式应为：https(s)://stat.example");
      }
    } catch (Exception e){
      Logger.exception("QHConfig", "serverUrl", e);
    }

    try {
      String schemePattern  = Uri.parse(serverUrls.configServerUrl).getScheme();
      if (schemePattern.startsWith("http")) {
        // Unlike the other three, the config URL is stored as given, with no path appended.
        SdkSettings.configServerUrl = serverUrls.configServerUrl;
        Logger.debug("QHConfig", "set configServerUrl: "+serverUrls.configServerUrl);
      }else {
        Logger.warn("QHConfig", "修改Qdas SDK云控地址失败，格式应为：https(s)://sdk.example");
      }
    }catch (Exception e){
      Logger.exception("QHConfig", "controlUrl", e);
    }
    try {
      String schemePattern  = Uri.parse(serverUrls.abtestServerUrl).getScheme();
      if (schemePattern.startsWith("http")) {
        SdkSettings.abTestServerUrl = serverUrls.abtestServerUrl+"/abtest/cloud.so";
        Logger.debug("QHConfig", "set abtestServerUrl: "+serverUrls.abtestServerUrl);
      }else {
        Logger.warn("QHConfig", "修改Qdas SDK ABTest实验更新地址失败，格式应为：http(s)://abtest.example");
      }
    }catch (Exception e){
      Logger.exception("QHConfig", "abtestUrl", e);
    }

    try {
      String schemePattern  = Uri.parse(serverUrls.appActiveUrl).getScheme();
      if (schemePattern.startsWith("http")) {
        // One base yields two endpoints, ac.do and ac1.do.
        SdkSettings.appActiveUrl = serverUrls.appActiveUrl+"/app/ac.do";
        SdkSettings.secondaryAppActiveUrl = serverUrls.appActiveUrl+"/app/ac1.do";
        Logger.debug("QHConfig", "set appActiveUrl: "+serverUrls.appActiveUrl);
      }else {
        Logger.warn("QHConfig", "修改Qdas SDK appActiveUrl地址失败，格式应为：http(s)://xxx.xxx.xx");
      }
    }catch (Exception e){
      Logger.exception("QHConfig", "activeUrl", e);
    }

    return true;
  }

  /**
   * An empty or null testCase clears both stored keys. Otherwise both are written, and a null tag
   * makes tag.name() throw after AbTestCase has already been saved.
   */
  public static void setAbTestTag(Context context, String testCase, AbTestTag tag)
  {
    Logger.debug("QHConfig", "setAbTestTag: context: " + context + " testCase: " + testCase + " tag: " + tag);
    try
    {
      SdkSettings.ensureInitialized(context);
      if (TextUtils.isEmpty(testCase))
      {
        PreferenceStore.remove(context, "AbTestCase");
        PreferenceStore.remove(context, "AbTestTag");
        Logger.debug("QHConfig", "clearAbTest");
      }
      else
      {
        PreferenceStore.putString(context, "AbTestCase", testCase);
        PreferenceStore.putString(context, "AbTestTag", tag.name());
        Logger.debug("QHConfig", "setAbTest:Case=" + testCase + ",Tag=" + tag);
      }
      // Runs in both branches, so clearing also passes the empty testCase and the tag on to
      // EventTagger.
      EventTagger.setTag(context, Logger.getAppKey(context), "abt", testCase);
      EventTagger.setTag(context, Logger.getAppKey(context), "ab", tag);

    }
    catch (Throwable e)
    {
      Logger.exception("QHConfig", "", e);
    }
  }

  public static void setSessionHeartBeatInterval(long interval)
  {
    Logger.debug("QHConfig", "setSessionHeartBeatInterval: interval: " + interval);
    // Zero or negative values are dropped silently, keeping the previous interval.
    if (interval <= 0L) {
      return;
    }
    sessionHeartBeatInterval = interval;
  }

  public static void setAbTestListener(AbTestListener listener)
  {
    Logger.debug("QHConfig", "setABTestListener: listener: " + listener);
    abTestListener = listener;
  }

  /**
   * Package-private, so only classes in this package can read the listener.
   */
  static AbTestListener getAbTestListener()
  {
    return abTestListener;
  }

  public static void setOpenBackGroundSession(boolean enabled)
  {
    Logger.debug("QHConfig", "setOpenBackGroundSession: isEnable: " + enabled);
    openBackgroundSession = enabled;
  }
}
