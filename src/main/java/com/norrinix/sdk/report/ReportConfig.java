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

/**
 * Process-wide settings held in static fields with no locking. Most setters only change memory.
 * Manual mode also goes through ValueStore, and several setters hand their value to SdkSettings or
 * PreferenceStore.
 */
public class ReportConfig
{
  private static long manualMode = 0;
  private static boolean multiProcessMode = true;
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
  private static long sessionHeartBeatInterval = 5000L;
  private static boolean openBackgroundSession = false;
  private static boolean cacheOnly = false;

  private static boolean started = false;

  private static Map<String, Boolean> abTestFlags = new HashMap<String, Boolean>();

  private static AbTestListener abTestListener = null;

  /**
   * A null context is logged and ignored. Any Throwable from initialisation is logged and not
   * rethrown, so callers cannot tell whether init succeeded.
   */
  public static void init(Context paramContext)
  {
    Logger.debug("QHConfig", "init: context: " + paramContext);
    try
    {
      if (paramContext == null) {
        Logger.error("QHConfig", "QHConfig的init方法参数Context对象为空");
        return;
      }
      SdkSettings.ensureInitialized(paramContext);
    }
    catch (Throwable localThrowable)
    {
      Logger.exception("QHConfig", "init", localThrowable);
    }
  }

  /**
   * Only sets the flag. Nothing in this class clears it again.
   */
  public static void start()
  {
    started = true;
  }
  public static void setMultiProcessMode(boolean paramBoolean)
  {
    Logger.debug("QHConfig", "setMultiProcessMode: enabled: " + paramBoolean);
    multiProcessMode = paramBoolean;
  }

  /**
   * Stored as 1 or 0 both here and in ValueStore. isManualMode reads the stored value back, so the
   * stored value overrides this field.
   */
  public static void setManualMode(Context paramContext, boolean paramBoolean)
  {
    Logger.debug("QHConfig", "setManualMode: context: " + paramContext + " enabled: " + paramBoolean);
    manualMode = paramBoolean ? 1L : 0L;
    ValueStore.put(paramContext, "manualMode", (Object) Long.valueOf(manualMode));
  }

  public static void setUsePrivatePath(boolean paramBoolean)
  {
    Logger.debug("QHConfig", "setUsePrivatePath: usePrivatePath: " + paramBoolean);
    usePrivatePath = paramBoolean;
  }

  @Deprecated
  public static String getGroupName()
  {
    return groupName;
  }

  @Deprecated
  public static void setGroupName(String paramString)
  {
    Logger.debug("QHConfig", "setGroupName: name: " + paramString);
    groupName = paramString;
  }

  public static void setVersionName(String paramString)
  {
    Logger.debug("QHConfig", "setVersionName: versionName: " + paramString);
    try
    {
      SdkSettings.setVersionName(paramString);
      return;
    }
    catch (Throwable localThrowable)
    {
      Logger.exception("QHConfig", "setVersionName", localThrowable);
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
   * The declared Exception never reaches the caller. The check below throws inside the try, and
   * the catch logs it. A non-positive interval is therefore logged and dropped.
   */
  public static void setSurvivalTimeInterval(Context paramContext, long paramLong)
    throws Exception
  {
    try
    {
      SdkSettings.ensureInitialized(paramContext);
      // Zero and negative intervals are rejected, after ensureInitialized has already run.
      if (paramLong <= 0L) {
        throw new Exception("间隔必须大于0");
      }
      SdkSettings.setSurvivalTimeInterval(paramContext, paramLong);
      return;
    }
    catch (Throwable localThrowable)
    {
      Logger.exception("QHConfig", "setSurvivalTimeInterval", localThrowable);
    }
  }

  public static void setPerformanceLevel(int paramInt)
  {
    Logger.debug("QHConfig", "setPerformanceLevel: " + paramInt);
    performanceLevel = paramInt;
  }

  public static String getCustomTag()
  {
    return customTag;
  }

  public static void setCustomTag(String paramString)
  {
    customTag = paramString;
  }

  public static void setBackgroundUploadEnabled(Context paramContext, boolean paramBoolean)
  {
    Logger.debug("QHConfig", "setEnableBackgroundUpload: context: " + paramContext + " enabled: " + paramBoolean);
    backgroundUploadEnabled = paramBoolean;
  }

  public static int getImeiTimeout()
  {
    return imeiTimeout;
  }

  public static boolean isDebugMode(Context paramContext)
  {
    Logger.debug("QHConfig", "isDebugMode");
    return debugMode;
  }

  public static String getBasePath()
  {
    return basePath;
  }

  /**
   * A null or empty name leaves the current path unchanged. For example, "stats" becomes
   * "stats/sdk/persistence/".
   */
  public static void setDataBaseName(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      Logger.warn("QHConfig", "setDataBaseName 修改数据的存储目录名字失败!");
      return;
    }
    SdkSettings.persistencePath = paramString + "/sdk/persistence/";
  }

  public static void putAbTestFlag(String paramString, Boolean paramBoolean)
  {
    abTestFlags.put(paramString, paramBoolean);
  }

  public static Map<String, Boolean> getAbTestOptions()
  {
    return abTestFlags;
  }

  /**
   * A key that was never put, or was put with a null value, reads as true.
   */
  public static boolean getAbTestFlag(String paramString)
  {
    Boolean localBoolean = abTestFlags.get(paramString);
    if (localBoolean == null) {
      return true;
    }
    return localBoolean.booleanValue();
  }

  public static void setDebugMode(Context paramContext, boolean paramBoolean)
  {
    Logger.debug("QHConfig", "setDebugMode context: " + paramContext + " isDebugMode: " + paramBoolean);
    debugMode = paramBoolean;
  }

  public static boolean isBetaVersion(Context paramContext)
  {
    return betaVersion;
  }

  public static void setBasePath(String paramString)
  {
    Logger.debug("QHConfig", "setBasePath: path: " + paramString);
    basePath = paramString;
  }

  public static void setAppkey(Context paramContext, String paramString)
  {
    Logger.debug("QHConfig", "setAppkey: context: " + paramContext + " appkey: " + paramString);
    try
    {
      SdkSettings.ensureInitialized(paramContext);
      Logger.setAppkey(paramString);
      PreferenceStore.reload();
      return;
    }
    catch (Throwable localThrowable)
    {
      Logger.exception("QHConfig", "setAppkey", localThrowable);
    }
  }

  public static void setFeatureEnabled(boolean paramBoolean)
  {
    featureEnabled = paramBoolean;
  }

  /**
   * Clamps the value to the range 0..180. For example, 500 becomes 180 and -3 becomes 0.
   */
  public static void setImeiTimeout(int paramInt)
  {
    Logger.debug("QHConfig", "setImeiTimeout: maxTime: " + paramInt);
    int i = paramInt;
    if (paramInt > 180) {
      i = 180;
    }
    if (i < 0) {
      i = 0;
    }
    imeiTimeout = i;
  }

  /**
   * Positions 0..63 address the bits of the 64-bit gather switch. Anything outside that range is
   * logged, and the switch is left unchanged.
   */
  public static void setGatherSwitchBit(Context paramContext, int paramInt, boolean paramBoolean)
  {
    if ((paramInt < 0) || (paramInt > 63))
    {
      Logger.warn("QHConfig", "postion is not available");
      return;
    }
    SdkSettings.ensureInitialized(paramContext);
    // The 1L literal keeps the shift in long arithmetic, so positions 32..63 reach the upper bits;
    // position 63 is the sign bit. Example: position 3 gives mask 8. Enabling ORs 8 in, and
    // disabling ANDs with ~8.
    long i = 1L << paramInt;
    long l = SdkSettings.getGatherSwitch(paramContext).value;
    SdkSettings.setDataGatherSwitch(paramContext, paramBoolean ? (i | l) : (~i & l));
  }

  /**
   * Reads the stored value, falling back to the current field, and caches it in the field.
   */
  public static boolean isManualMode(Context paramContext)
  {
    manualMode = ValueStore.get(paramContext, "manualMode", Long.valueOf(manualMode)).longValue();
    return manualMode == 1L;
  }

  /**
   * True only when every bit of paramInt is set in the level. With the default of 4, a flag of 4
   * is true and 6 is false. A flag of 0 is always true.
   */
  public static boolean hasPerformanceFlag(int paramInt)
  {
    return (paramInt & performanceLevel) == paramInt;
  }

  public static void setReportTimeInterval(Context paramContext, long paramLong1, long paramLong2, long paramLong3, long paramLong4)
  {
    try
    {
      // Uses upload level L5 for all four intervals.
      setReportTimeIntervalWithLevel(paramContext, paramLong1, paramLong2, paramLong3, paramLong4, QHStatAgent.DataUploadLevel.L5);
      return;
    }
    catch (Throwable localThrowable)
    {
      Logger.exception("QHConfig", "setReportTimeInterval", localThrowable);
    }
  }

  public static void setReportTimeIntervalWithLevel(Context paramContext, long paramLong1, long paramLong2, long paramLong3, long paramLong4, QHStatAgent.DataUploadLevel paramDataUploadLevel)
  {
    try
    {
      // The intervals are set in order. An exception in one is caught below, so the later ones are
      // not set.
      SdkSettings.ensureInitialized(paramContext);
      SdkSettings.setFirstReportInterval(paramContext, paramLong1, paramDataUploadLevel);
      SdkSettings.setSecondReportInterval(paramContext, paramLong2, paramDataUploadLevel);
      SdkSettings.setThirdReportInterval(paramContext, paramLong3, paramDataUploadLevel);
      SdkSettings.setFourthReportInterval(paramContext, paramLong4, paramDataUploadLevel);
      return;
    }
    catch (Throwable localThrowable)
    {
      Logger.exception("QHConfig", "setReportTimeInterval", localThrowable);
    }
  }

  public static void setDataGatherSwitch(Context paramContext, long paramLong)
  {
    Logger.debug("QHConfig", "setDataGatherSwitch: value:" + paramLong);
    try
    {
      SdkSettings.ensureInitialized(paramContext);
      SdkSettings.setDataGatherSwitch(paramContext, paramLong);
      return;
    }
    catch (Throwable localThrowable)
    {
      Logger.exception("QHConfig", "setDataGatherSwitch", localThrowable);
    }
  }

  /**
   * The first argument is longitude and the second is latitude. Both are kept as strings built
   * with String.valueOf.
   */
  public static void setLocation(double paramDouble1, double paramDouble2)
  {
    Logger.debug("QHConfig", "setLocation: longitude: " + paramDouble1 + " latitude: " + paramDouble2);
    longitude = String.valueOf(paramDouble1);
    latitude = String.valueOf(paramDouble2);
  }

  public static void setDataUploadLevel(Context paramContext, QHStatAgent.DataType paramDataType, QHStatAgent.DataUploadLevel paramDataUploadLevel)
  {
    Logger.debug("QHConfig", "setDataUploadLevel: context: " + paramContext + " type: " + paramDataType + " uploadLevel: " + paramDataUploadLevel);
    try
    {
      SdkSettings.ensureInitialized(paramContext);
      // The key is "DataUploadLevel" followed by the enum constant name. A null type or level
      // throws here and is only logged.
      PreferenceStore.putString(paramContext, "DataUploadLevel" + paramDataType.name(), paramDataUploadLevel.name());
      return;
    }
    catch (Throwable localThrowable)
    {
      Logger.exception("QHConfig", "setDataUploadLevel", localThrowable);
    }
  }

  public static void setBetaVersion(Context paramContext, boolean paramBoolean)
  {
    Logger.debug("QHConfig", "setBetaVersion: context: " + paramContext + " isBeta: " + paramBoolean);
    betaVersion = paramBoolean;
  }

  public static void setFileNameUseAppkey(boolean paramBoolean)
  {
    Logger.debug("QHConfig", "setFileNameUseAppkey: fileNameUseAppkey: " + paramBoolean);
    fileNameUseAppkey = paramBoolean;
  }

  /**
   * The four addresses are handled independently, so a failure in one block does not stop the
   * others. This method always returns true, even when nothing was applied.
   */
  public static boolean setServerUrls(ServerUrls serverUrls){
    // A null argument is only reported here. Each block below then throws on the field access, and
    // the exception is caught and logged.
    Logger.debug("QHConfig", (serverUrls != null)?serverUrls.toString():"address is null ");
    try {
      // A missing scheme makes getScheme return null, and the startsWith call then throws into the
      // catch. The "http" prefix also accepts "https".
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
        // Unlike the other addresses, this one is stored without an appended path.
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

  public static void setAbTestTag(Context paramContext, String paramString, AbTestTag paramAbTestTag)
  {
    Logger.debug("QHConfig", "setAbTestTag: context: " + paramContext + " testCase: " + paramString + " tag: " + paramAbTestTag);
    try
    {
      SdkSettings.ensureInitialized(paramContext);
      // An empty or null case clears both stored keys instead of storing them.
      if (TextUtils.isEmpty(paramString))
      {
        PreferenceStore.remove(paramContext, "AbTestCase");
        PreferenceStore.remove(paramContext, "AbTestTag");
        Logger.debug("QHConfig", "clearAbTest");
      }
      else
      {
        // The case is stored before the tag name is read. A null tag therefore leaves the case
        // saved without a tag, and the exception is only logged.
        PreferenceStore.putString(paramContext, "AbTestCase", paramString);
        PreferenceStore.putString(paramContext, "AbTestTag", paramAbTestTag.name());
        Logger.debug("QHConfig", "setAbTest:Case=" + paramString + ",Tag=" + paramAbTestTag);
      }
      // The event tags are set on both branches, so clearing also tags "abt" with the empty or
      // null case.
      EventTagger.setTag(paramContext, Logger.getAppKey(paramContext), "abt", paramString);
      EventTagger.setTag(paramContext, Logger.getAppKey(paramContext), "ab", paramAbTestTag);

    }
    catch (Throwable localThrowable)
    {
      Logger.exception("QHConfig", "", localThrowable);
    }
  }

  /**
   * Non-positive values are ignored, keeping the previous interval, which defaults to 5000.
   */
  public static void setSessionHeartBeatInterval(long paramLong)
  {
    Logger.debug("QHConfig", "setSessionHeartBeatInterval: interval: " + paramLong);
    if (paramLong <= 0L) {
      return;
    }
    sessionHeartBeatInterval = paramLong;
  }

  public static void setAbTestListener(AbTestListener paramAbTestListener)
  {
    Logger.debug("QHConfig", "setABTestListener: listener: " + paramAbTestListener);
    abTestListener = paramAbTestListener;
  }

  /**
   * Package-private. Returns null until a listener has been set.
   */
  static AbTestListener getAbTestListener()
  {
    return abTestListener;
  }

  public static void setOpenBackGroundSession(boolean paramBoolean)
  {
    Logger.debug("QHConfig", "setOpenBackGroundSession: isEnable: " + paramBoolean);
    openBackgroundSession = paramBoolean;
  }
}
