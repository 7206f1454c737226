/*
 * A static entry point through which the host app drives reporting. It covers initialization,
 * session and page timing, custom, push, social, account and payment events, error reports, tags,
 * super properties and A/B-test hooks. Many public calls log, resolve a context and queue their
 * work as a DeferredTask on the shared executor, so the caller returns before anything is stored
 * or sent. Session state lives in static fields: recordResume sets sessionStartTime,
 * resumeElapsedTime and activityName, and recordPause reads them to compute durations. startPage
 * and endPageWithTestCase pair up through pageId, pageStartTime and pageStartElapsedTime. Deferred
 * tasks often call initialize themselves; it is synchronized and returns at once after its first
 * run.
 */
package com.norrinix.sdk.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.norrinix.sdk.report.abtest.ABTestConfig;
import com.norrinix.sdk.report.abtest.AbTestListener;
import com.norrinix.sdk.report.abtest.AbTestLog;
import com.norrinix.sdk.report.abtest.AbTestManager;
import com.norrinix.sdk.report.abtest.Snapshot;
import com.norrinix.sdk.report.common.CrashHandler;
import com.norrinix.sdk.report.common.DateRecorder;
import com.norrinix.sdk.report.common.EventBuilder;
import com.norrinix.sdk.report.common.EventTagger;
import com.norrinix.sdk.report.common.FileLock;
import com.norrinix.sdk.report.common.FileUtils;
import com.norrinix.sdk.report.common.Logger;
import com.norrinix.sdk.report.common.NetworkMonitor;
import com.norrinix.sdk.report.common.PreferenceStore;
import com.norrinix.sdk.report.common.PrefsWriter;
import com.norrinix.sdk.report.common.SdkSettings;
import com.norrinix.sdk.report.common.SessionTracker;
import com.norrinix.sdk.report.common.ValueStore;
import com.norrinix.sdk.report.dispatch.ConfigLoader;
import com.norrinix.sdk.report.dispatch.EventDispatcher;
import com.norrinix.sdk.report.network.Sender;
import com.norrinix.sdk.report.network.SurvivalService;
import com.norrinix.sdk.report.remote.RemoteConfig;
import com.norrinix.sdk.report.social.SocialReport;
import com.norrinix.sdk.report.storage.EventStore;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class QHStatAgent {

    public static final String TAG = "QHStatAgent";

    public static final String VERSION = "2.14.3_1eb2f943";

    /**
     * Holds the executor that EventDispatcher.executor referred to when this class was loaded.
     * Work queued here and work queued on EventDispatcher.executor directly go to that executor.
     */
    private static ExecutorService executor = EventDispatcher.executor;

    /**
     * Crash handler that installExceptionHandler sets as the default uncaught-exception handler.
     * It keeps the previous default handler in its defaultHandler field.
     */
    private static CrashHandler uploader;

    public static ValueProvider tracker = null;

    private static boolean enabled = true;

    /**
     * Written only by setChannel and returned by getChannel, which ignores its context argument.
     * It stays null until setChannel runs.
     */
    private static String channel;
    // 记录onResume时的elapsedRealtime
    private static long resumeElapsedTime = 0;
    // 记录下pagestart的start时间
    private static long pageStartElapsedTime = 0;
    /**
     * 记录start时间
     */
    static long sessionStartTime = 0;
    /**
     * Activity name from the last recordResume. pauseSession reuses it, so a manual pause is
     * reported against the activity of the preceding resume.
     */
    private static String activityName = null;
    /**
     * Wall-clock start recorded by startPage. endPageWithTestCase reports it as the page's start
     * time.
     */
    private static long pageStartTime = 0;
    /**
     * Id passed to startPage. endPageWithTestCase compares it, ignoring case, with the name it is
     * ending.
     */
    private static String pageId = null;

    /**
     * The object returned by getInstance. Every other member is static, and the private
     * constructor prevents further instances.
     */
    private static QHStatAgent instance = new QHStatAgent();

    private QHStatAgent() {
    }

    /**
     * Set at the end of initialize whether or not its setup threw. Later initialize calls then
     * return immediately.
     */
    private static boolean initialized = false;

    /**
     * When false, recordPause still records the activity with SessionTracker but posts no
     * page-duration record. It is changed through setActivityDurationTrack.
     */
    private static boolean activityDurationEnabled = true;

    /**
     * 是否开始立即上传
     */
    static boolean uploading = false;

    /**
     * 上传是否成功
     */
    static boolean uploadFailed = false;

    /**
     * 日志开关
     */
    private static boolean loggingEnabled = false;

    /**
     * 是否已收到过activity生命周期的onResume回调
     */
    private static boolean activityResumed = false;

    /**
     * Becomes true once registerActivityCallbacks gets a non-null application. From then on,
     * resumeSession, resumeActivity and pauseSession do nothing, so manual calls and lifecycle
     * callbacks don't both record the same transition.
     */
    private static boolean lifecycleRegistered = false;


    /**
     * Keeps registerSurvivalFeedback from registering a second network listener in the same
     * process.
     */
    private static boolean survivalRegistered = false;

    private static HandlerThread handlerThread = null;

    private static long intervalMillis = 5000L;

    /**
     * 初始化
     *
     * @param context context
     */
    public static synchronized void initialize(Context context) {
        Logger.debug(TAG, "init");

        // Only the first call does any setup. Because the method is synchronized, a concurrent
        // caller waits until the first call has set the flag and then returns here.
        if (initialized) {
            return;
        }

        Context appContext;
        try {
            // Prefers the application context, so the stored context is not tied to one activity's
            // lifetime. If getApplicationContext throws, the given context is used as is.
            appContext = context.getApplicationContext();
        } catch (Throwable e) {
            appContext = context;
        }

        try {
            SdkSettings.ensureInitialized(appContext);

            // A/B-test setup runs only when ReportConfig enables the feature. Each optional field
            // is copied into ABTestConfig only when a non-empty or non-null value exists, so its
            // own defaults stay otherwise.
            if (ReportConfig.isFeatureEnabled()) {
                ABTestConfig abTestConfig = new ABTestConfig();
                if (!TextUtils.isEmpty(Logger.getChannel(context))) {
                    abTestConfig.channel = Logger.getChannel(context);
                }
                if (isLoggingEnabled()) {
                    AbTestLog.enabled = true;
                }
                if (ReportConfig.isDebugMode(context)) {
                    abTestConfig.debug = true;
                }
                // This uid comes from PreferenceStore, where setUserId writes. It is not the
                // ValueStore uid that loginAccountWithProvider writes.
                String uid = PreferenceStore.getString(context, "uid", "");
                if (!TextUtils.isEmpty(uid)) {
                    abTestConfig.userId = uid;
                }
                if (ReportConfig.getAbTestOptions() != null) {
                    abTestConfig.options = ReportConfig.getAbTestOptions();
                }
                AbTestManager.init(context, Logger.getAppKey(context), abTestConfig);
            }

            // Config loading and the survival listener are set up on the calling thread, before
            // the deferred part below is queued.
            ConfigLoader.init(appContext);

            registerSurvivalFeedback(appContext);

            final Context taskContext = appContext;
            // Value store, sender, network listener, settings refresh and remote config are set up
            // later on the executor, so initialize returns before they are ready. Paths that need
            // them at once, such as reportPushEventWithLabel, initialize EventStore and Sender
            // themselves.
            DeferredTask task = new DeferredTask(false) {
                @Override
                public void execute() throws Throwable {
                    try {
                        ValueStore.init(taskContext);
                        Sender.init(taskContext);

                        try {
                            Logger.debug(TAG, "startListener");
                            // Registers the listener that retries uploads when a network becomes
                            // available. A failure here is logged and the rest of this task still
                            // runs.
                            NetworkMonitor.register(taskContext, new NetworkStateListener(taskContext));
                        } catch (Throwable e) {
                            Logger.exception(TAG, "startListener", e);
                        }

                        SdkSettings.refresh(taskContext);
                        // The remote config is not fetched in manual mode. A missing
                        // appkey or channel is only logged below.
                        if (!ReportConfig.isManualMode(context)) {
                            RemoteConfig.fetch(taskContext);
                        }
                        if (TextUtils.isEmpty(Logger.getAppKey(taskContext))) {
                            Logger.error(TAG, "Qdas SDK error appkey=null  please set appkey");
                        }
                        if (TextUtils.isEmpty(Logger.getChannel(taskContext))) {
                            Logger.warn(TAG, "Qdas SDK error channel=null  please set channel");
                        }
                    } catch (Throwable e) {
                    }
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            // When bit 2 of the SDK flags is set, the failure is also filed through
            // reportErrorWithLevel at level dcsdk. That level is capped at three reports per
            // process.
            if (Logger.isBitSet(SdkSettings.getFlags(), 2)) {
                reportErrorWithLevel(context, Logger.getStackTraceString(e), "dcsdk");
            }

            Logger.exception(TAG, "", e);
        }
        initialized = true;
    }

    /**
     * 安装异常，捕获handler
     *
     * @param context
     */
    public static void installExceptionHandler(Context context) {
        Logger.debug(TAG, "onError: context: " + context);

        try {
            // Runs initialize synchronously before anything about the crash handler is queued.
            initialize(context);
            final Context ctx = SdkSettings.resolveContext(context);

            // The Thread object only wraps the task; executor.execute calls its run method on a
            // pool thread, so no separate thread is started.
            Thread thread = new Thread(new DeferredTask(false) {

                @Override
                public void execute() throws Throwable {
                    uploader = CrashHandler.getInstance();
                    uploader.context = ctx;
                    // The current default handler is stored in the crash handler before being
                    // replaced, so the crash handler keeps a reference to it.
                    uploader.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                    Thread.setDefaultUncaughtExceptionHandler(uploader);
                }
            });
            executor.execute(thread);
        } catch (Throwable e) {
            Logger.exception(TAG, "onError", e);
        }

    }

    public static QHStatAgent getInstance() {
        return instance;
    }

    /**
     * 如果需要手动插入resume事件
     *
     * @param context context
     */
    public static void resumeSession(Context context) {
        Logger.debug(TAG, "onResume: context: " + context);

        try {
            // Skipped once lifecycle callbacks are registered. The activity name comes from
            // Logger.getActivityName for the given context.
            if (!lifecycleRegistered) {
                recordResume(SdkSettings.resolveContext(context), Logger.getActivityName(context), SystemClock.elapsedRealtime());
            }
        } catch (Throwable e) {
            Logger.exception(TAG, "onResume", e);
        }
    }

    /**
     * 获取log设置的开关
     */
    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * 注销account触发
     */
    public static void logoutAccount() {
        try {
            DeferredTask task = new DeferredTask(true) {
                @Override
                public void execute() throws Throwable {
                    Context context = SdkSettings.getContext();

                    // These ids are the ones loginAccountWithProvider stores. If both are empty
                    // there is nothing to log out, and no event is sent.
                    String accountId = ValueStore.getString(context, "uid", null);
                    String accountProvider = ValueStore.getString(context, "uid_provider", null);
                    if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(accountProvider)) {
                        Logger.warn(TAG, "accountId and accountProvider 都为空");
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("accountId", accountId);
                    params.put("accountProvider", accountProvider);

                    EventDispatcher.postEvent(context, "$account_logout", null, params, 1,
                            DataUploadLevel.L9, SamplingPlan.A, null, null);

                    // Both ids are cleared after the logout event is handed to EventDispatcher, so
                    // a later login starts from an empty identity.
                    ValueStore.put(context, "uid", null);
                    ValueStore.put(context, "uid_provider", null);
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            Logger.exception(TAG, "onAccountLogout", e);
        }
    }

    /**
     * 通过指定的level反馈错误信息
     *
     * @param context
     * @param error
     * @param level
     */
    public static void reportErrorWithLevel(final Context context, final String error, final String level) {
        Logger.debug(TAG, "onError: context: " + context + " error: " + error + " level: " + level);

        try {
            final Context ctx = SdkSettings.resolveContext(context);
            DeferredTask task = new DeferredTask(true) {
                @Override
                public void execute() throws Throwable {
                    try {
                        // initialize runs inside the task. If another thread is inside initialize,
                        // this task waits for it to finish.
                        initialize(ctx);

                        // SDK自身的错误最多上报3次
                        if (level != null && level.equalsIgnoreCase("dcsdk")) {
                            // errorCount counts for the whole process. The first three dcsdk
                            // reports take it from 0 to 1, 2 and then 3, and the fourth returns
                            // here. Other levels, including the null level from reportError, are
                            // not counted.
                            if (SdkSettings.errorCount >= 3) {
                                return;
                            }
                            SdkSettings.errorCount++;
                        }

                        JSONObject json = EventBuilder.buildError(error, level, Logger.getActivityName(ctx),
                                System.currentTimeMillis(), SdkSettings.getBuildInfo());
                        Logger.debug(TAG, json.toString());
                        Context realContext = SdkSettings.resolveContext(ctx);
                        // The error is stored under the current session id, not sent directly, so
                        // it leaves the device with a later flush.
                        EventStore.saveError(realContext, SessionTracker.getSessionId(realContext), json);
                        // In debug mode with a network available, a flush is triggered right away
                        // instead of waiting.
                        if (ReportConfig.isDebugMode(realContext) && Logger.isNetworkAvailable(realContext)) {
                            Logger.flushData(ctx, true);
                        }
                    } catch (Throwable e) {
                        Logger.exception(TAG, "postErrorInfo", e);
                    }
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            Logger.exception(TAG, "onError", e);
        }
    }


    /**
     * 设置上报是否失败
     *
     * @param isUploadFailed 是否上报失败
     */
    public static void setUploadFailed(boolean isUploadFailed) {
        Logger.debug(TAG, "setUploadFailed isUploadFailed: " + isUploadFailed);

        // NetworkStateListener reads this flag. While it is true, a network event on a day with a
        // session started but nothing sent triggers an immediate flush. recordResume sets it when
        // a first session starts offline.
        uploadFailed = isUploadFailed;
    }

    public static void startPage(Context context, String pageId) {
        Logger.debug(TAG, String.format("onPageStart conetext: " + context + "pageId: %s ", pageId));

        try {
            if (!initialized) {
                QHStatAgent.initialize(context);
            }
            // Uses two clocks: wall time for the reported start timestamp, and elapsedRealtime for
            // the duration, which is unaffected by changes to the system clock.
            pageStartTime = System.currentTimeMillis();
            pageStartElapsedTime = SystemClock.elapsedRealtime();

            // Only one page is tracked at a time. A second startPage before endPage overwrites the
            // first page's id and start times.
            QHStatAgent.pageId = pageId;
            Logger.debug("Page", "Start:" + pageId + "," + pageStartTime);
        } catch (Throwable e) {
            Logger.exception(TAG, "onPageStart", e);
        }
    }

    public static void resumeActivity(Context context, String activityName) {
        Logger.debug(TAG, String.format("onResume conetext: " + context + "activityName: %s ", activityName));

        try {
            if (!lifecycleRegistered) {
                // Same as resumeSession, except that the caller supplies the activity name.
                recordResume(SdkSettings.resolveContext(context), activityName, SystemClock.elapsedRealtime());
            }
        } catch (Throwable e) {
            Logger.exception(TAG, "onResume", e);
        }
    }

    /**
     * 得到m2标识
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        try {
            // Returns null if reading the identifier throws.
            return Logger.getM2(context);
        } catch (Throwable e) {
            Logger.exception(TAG, "getM2", e);
            return null;
        }
    }

    public static void pauseSession(Context context) {
        Logger.debug(TAG, "onPause: context: " + context);

        try {
            if (!lifecycleRegistered) {
                // The duration is the current elapsedRealtime minus the value saved by the last
                // recordResume. For example, a resume at 10000 ms and a pause at 25000 ms give
                // 15000 ms. The activity name is also taken from that resume.
                recordPause(SdkSettings.resolveContext(context), activityName, System.currentTimeMillis(),
                        SystemClock.elapsedRealtime() - resumeElapsedTime);
            }
        } catch (Throwable e) {
            Logger.exception(TAG, "onPause", e);
        }
    }


    /**
     * 删除所有的超级属性
     */
    public static void removeAllSuperProperties(Context context) {
        if (context == null) {
            Logger.debug(TAG, "删除超级属性失败,请检查传入context的值");
            return;
        }
        final Context appContext = context.getApplicationContext();
        DeferredTask task = new DeferredTask(false) {
            @Override
            public void execute() throws Throwable {
                FileLock lock = null;
                try {
                    // The file is deleted only if it exists, and the superProperties lock is taken
                    // only in that case. removeSuperProperty uses the same lock name, so the two
                    // don't interleave on this file.
                    File superPropertiesFile = new File(FileUtils.getDataDir(appContext) + "QH_SDK_superProperties");

                    if (superPropertiesFile.exists()) {
                        lock = FileLock.obtain(appContext, "superProperties");
                        lock.lock();
                        FileUtils.delete(superPropertiesFile);
                    }
                } catch (Throwable e) {
                    Logger.exception(TAG, "removeAllSuperProperties", e);
                } finally {
                    // Unlock and close run in finally, so an exception during the delete does not
                    // leave the lock held.
                    if (lock != null) {
                        try {
                            lock.unlock();
                            lock.close();
                        } catch (Throwable e) {
                            Logger.exception(TAG, "fileLock unlock or close error", e);
                        }
                    }
                }
            }
        };
        EventDispatcher.executor.execute(task);
    }

    /**
     * Registers, once per process, a network listener that decides when to start SurvivalService.
     * initialize calls this method itself.
     */
    @Deprecated
    public static void registerSurvivalFeedback(Context context) {
        Logger.debug(TAG, "survivalFeedback context: " + context);

        try {
            final Context ctx = SdkSettings.resolveContext(context);

            Logger.debug("survivalFeedback", "registed=" + survivalRegistered);
            if (!survivalRegistered) {
                NetworkMonitor.register(ctx, new NetworkMonitor.Listener() {

                    @Override
                    public void onScreenOn(boolean networkIsAvailabl, int networkClass) {
                        Logger.debug("survivalFeedback", "onScreenOn:networkIsAvailable="
                                + networkIsAvailabl + ",networkClass=" + networkClass);
                        handleNetworkChange(networkIsAvailabl, networkClass);
                    }

                    @Override
                    public void onConnectivityChanged(boolean networkIsAvailable,
                                  int networkClass) {
                        Logger.debug("survivalFeedback", "onConnectivityChanged:networkIsAvailable="
                                + networkIsAvailable + ",networkClass=" + networkClass);
                        handleNetworkChange(networkIsAvailable, networkClass);
                    }

                    @Override
                    public void onScreenOff() {

                    }

                    private void handleNetworkChange(boolean networkIsAvailable, int networkClass) {
                        Logger.debug("survivalFeedback", "当前网络名称：" + networkClass + ","
                                + "networkIsAvailable:" + networkIsAvailable);

                        try {
                            SessionTracker.ensureSession(context, sessionStartTime);

                            // The session is ensured before this check, so even in manual mode
                            // the session state stays current.
                            if (ReportConfig.isManualMode(ctx)) {
                                return;
                            }

                            // Debug mode starts the service on every network event and bypasses
                            // the daily and interval checks below.
                            if (ReportConfig.isDebugMode(ctx)) {
                                Logger.debug("survivalFeedback", "当前开启了调试模式");
                                startSurvivalService((Context) ctx);
                                return;
                            }

                            // A networkClass of -101 is handled on its own: the service starts
                            // only if SurvivalSendDate is not today. Any other class also starts
                            // it once the SurvivalSendTime interval from SdkSettings has passed.
                            if (networkClass == -101) {
                                if (!DateRecorder.isToday(ctx, DateRecorder.Key.SurvivalSendDate.name())) {
                                    startSurvivalService((Context) ctx);
                                }
                            } else {
                                if (DateRecorder.isIntervalPassed(ctx, DateRecorder.Key.SurvivalSendTime.name(),
                                        SdkSettings.getSurvivalInterval(ctx)) ||
                                        !DateRecorder.isToday(ctx, DateRecorder.Key.SurvivalSendDate.name())) {
                                    startSurvivalService((Context) ctx);
                                }
                            }
                        } catch (Throwable e) {
                            Logger.exception(TAG, "", e);
                        }
                    }
                });
                // The flag is set only after registration succeeds. If register throws, a later
                // call tries again.
                survivalRegistered = true;
            }
        } catch (Throwable e) {
            Logger.exception(TAG, "survivalFeedback", e);
        }
    }

    /**
     * 上报push事件
     *
     * @param context contex
     * @param id      上报id
     * @param type    上报类型
     */
    public static void reportPushEvent(Context context, String id, long type) {
        Logger.debug(TAG, "onPushEvent" + " context: " + context + " messageId: " + id + " type: " + type);

        // Delegates with a null label.
        reportPushEventWithLabel(context, id, type, null);
    }


    /**
     * 删除单个的超级属性
     *
     * @param context contex
     * @param key     key
     */
    public static void removeSuperProperty(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.debug(TAG, "删除超级属性失败,请检查传入context、name的值");
            return;
        }

        final Context appContext = context.getApplicationContext();
        final String key2 = key;
        DeferredTask task = new DeferredTask(false) {
            @Override
            public void execute() throws Throwable {
                FileLock lock = null;
                try {
                    // Here the lock is taken before the file is read. The whole read, remove and
                    // write happens under it, so another holder of the superProperties lock cannot
                    // write in between.
                    lock = FileLock.obtain(appContext, "superProperties");
                    lock.lock();
                    String superPropStr = FileUtils.read(FileUtils.getDataDir(appContext) + "QH_SDK_superProperties");
                    // A missing or empty file means nothing is written. Removing a key that is
                    // absent still rewrites the file with unchanged content.
                    if (!TextUtils.isEmpty(superPropStr)) {
                        JSONObject superProperty = new JSONObject(superPropStr);
                        superProperty.remove(key2);
                        FileUtils.write(FileUtils.getDataDir(appContext) + "QH_SDK_superProperties",
                                superProperty.toString());
                    }
                } catch (Throwable e) {
                    Logger.exception(TAG, "removeSuperProperties", e);
                } finally {
                    if (lock != null) {
                        try {
                            lock.unlock();
                            lock.close();
                        } catch (Throwable e) {
                            Logger.exception(TAG, "fileLock unlock or close error", e);
                        }
                    }
                }
            }
        };
        EventDispatcher.executor.execute(task);
    }


    /**
     * 退出页面 结束页面
     *
     * @param context
     * @param pageId
     */
    public static void endPage(Context context, String pageId) {
        Logger.debug(TAG, String.format("onPageEnd conetext: " + context + "pageId: %s ", pageId));

        // Ends the page with no label or test case and tag A.
        endPageWithTestCase(context, pageId, null, null, AbTestTag.A);
    }

    /**
     * 统计activity的显示时间，通过application注册生命周期回调
     *
     * @param application application
     */
    public static void registerActivityCallbacks(final Application application) {
        Logger.debug(TAG, "registerActivity: application " + application);

        try {
            Logger.debug("registerActivity", "init");
            // A null application returns without setting lifecycleRegistered, so manual session
            // calls keep working.
            if (application == null)
                return;
            if (lifecycleRegistered)
                return;
            // The flag is set before the API-level check, so manual session calls stop from here
            // on.
            lifecycleRegistered = true;
            // API 14 才有注册回调的入口
            if (Build.VERSION.SDK_INT >= 14) {
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    // Elapsed time when the callbacks object was created. It is used as the resume
                    // time when a pause arrives before any resume has been seen.
                    final long registeredAt = SystemClock.elapsedRealtime();

                    @Override
                    public void onActivityCreated(Activity activity,
                                                  Bundle savedInstanceState) {
                        // NOOP;
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // NOOP;
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        try {
                            Context context = SdkSettings.resolveContext(activity);
                            String activityName = activity.getLocalClassName();
                            long now = SystemClock.elapsedRealtime();
                            Logger.debug("registerActivity", "onActivityPaused:" + activityName);
                            // 补偿少掉的一个resume
                            if (!activityResumed) {
                                recordResume(context, activityName, registeredAt);
                                Logger.debug("registerActivity", "是在onResume之后调用的初始化。需要补上onResume("
                                        + registeredAt + "),使用时长为:" + (now - registeredAt));
                            }
                            // The pause stamp is wall-clock time, while the duration uses
                            // elapsedRealtime against the last resume.
                            recordPause(context, activityName, System.currentTimeMillis(),
                                    now - resumeElapsedTime);
                        } catch (Throwable e) {
                            Logger.exception(TAG, "onActivityPaused", e);
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        try {
                            // The flag is set before recording, so a resume counts even if
                            // recordResume later throws.
                            activityResumed = true;
                            String activityName = activity.getLocalClassName();
                            Logger.debug("registerActivity", "onActivityResumed:" + activityName);
                            recordResume(SdkSettings.resolveContext(activity), activityName, SystemClock.elapsedRealtime());
                        } catch (Throwable e) {
                            Logger.exception(TAG, "onActivityResumed", e);
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity,
                                                            Bundle outState) {
                        // NOOP;
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // NOOP;
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // NOOP;
                    }
                });
            }
        } catch (Throwable e) {
            Logger.exception(TAG, "registerActivity", e);
        }
    }

    /**
     * Get Snapshot.
     */
    public static Snapshot getSnapshot() {
        Logger.debug(TAG, "getSnapshot ");
        // Looks up the A/B-test manager keyed by the app key of the SDK's stored context and
        // returns its snapshot on the calling thread.
        return AbTestManager.getInstance(Logger.getAppKey(SdkSettings.getContext())).getSnapshot();
    }

    /**
     * 退出页面 结束页面
     *
     * @param context
     * @param pageId
     * @param label
     */
    public static void endPageWithLabel(Context context, String pageId, String label) {
        Logger.debug(TAG, String.format("onPageEnd conetext: " + context + "pageId: %s label: %s", pageId, label));
        endPageWithTestCase(context, pageId, label, null, AbTestTag.A);
    }

    /**
     * 获取渠道
     *
     * @param context contex
     * @return str
     */
    public static String getChannel(Context context) {
        return channel;
    }

    /**
     * 设置App用户标识
     *
     * @param context context
     * @param uid     用户id
     */
    @Deprecated
    public static void setUserId(Context context, final String uid) {
        Logger.debug(TAG, "setUserId: context: " + context + " userId: " + uid);

        try {
            final Context ctx = SdkSettings.resolveContext(context);
            DeferredTask task = new DeferredTask(true) {

                @Override
                public void execute() throws Throwable {
                    // PreferenceStore keeps the uid that initialize later reads into the A/B
                    // config. It is also set as the u tag for the app key.
                    PreferenceStore.putString(ctx, "uid", uid);
                    EventTagger.setTag(ctx, Logger.getAppKey(ctx), "u", uid);
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            Logger.exception(TAG, "setUserId", e);
        }
    }

    /**
     * 设置标签
     *
     * @param context context
     * @param tags    标签数据
     */
    public static void setTags(Context context, final String tags) {
        Logger.debug(TAG, "setTags: context: " + context + " tags: " + tags);

        try {
            final Context ctx = SdkSettings.resolveContext(context);
            DeferredTask task = new DeferredTask(true) {

                @Override
                public void execute() throws Throwable {
                    // Stored under tag and also set as the tag value for the app key.
                    PreferenceStore.putString(ctx, "tag", tags);
                    EventTagger.setTag(ctx, Logger.getAppKey(ctx), "tag", tags);
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            Logger.exception(TAG, "setTags", e);
        }
    }

    /**
     * 上报事件
     *
     * @param context  context
     * @param event_id 接口id
     */
    public static void trackEvent(Context context, String event_id) {
        Logger.debug(TAG, "onEvent conetext: " + context + " event_id: " + event_id);

        // Convenience wrappers like this one pass no label or map, acc 1, level L5, plan A and no
        // test case, unless the caller supplies them.
        postEvent(context, event_id, null, null, 1, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    /**
     * 上报键值对数据事件
     *
     * @param context   context
     * @param event_id  接口id
     * @param labelKVAt 键值对数据
     */
    public static void trackEventWithMap(Context context, String event_id,
                                        Map<String, String> labelKVAt) {
        Logger.debug(TAG, "onEvent: context: " + context + " event_id: "
                + event_id + " map: " + labelKVAt);

        // postEvent copies the map, so later changes by the caller don't affect the queued event.
        postEvent(context, event_id, null, labelKVAt, 1, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    /**
     * 状态事件
     *
     * @param eventId 接口id
     * @param accIn   状态
     */
    public static void trackStatusEvent(Context context, String eventId, int accIn) {
        Logger.debug(TAG, "onStatusEvent: context: " + context + " event_id: "
                + eventId + " status: " + accIn);

        // The status value travels in the acc slot of postEvent.
        postEvent(context, eventId, null, null, accIn, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    /**
     * 上报数据
     *
     * @param context context
     */
    public static void upload(Context context) {
        Logger.debug(TAG, "upload: context: " + context);

        DeferredTask task = new DeferredTask(false) {

            @Override
            public void execute() throws Throwable {
                try {
                    // The whole upload runs on the executor: initialize, ensure a session for the
                    // current sessionStartTime, then flush.
                    initialize(context);
                    SessionTracker.ensureSession(context, sessionStartTime);
                    Logger.flushData(context, true);
                } catch (Throwable e) {
                    Logger.exception(TAG, "upload", e);
                }
            }
        };
        executor.execute(task);
    }

    /**
     * 状态事件
     *
     * @param eventId
     * @param label
     * @param accIn
     */
    public static void trackStatusEventWithLabel(Context context, String eventId, String label, int accIn) {
        Logger.debug(TAG, "onStatusEvent: context: " + context + " event_id: "
                + eventId + "label: " + label + " status: " + accIn);

        postEvent(context, eventId, label, null, accIn, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    /**
     * Wraps one event as an array under key and adds type only when it is positive. Example: key
     * event with type 1 gives {"event":[...],"type":1}, while type 0 omits type. Returns Sender's
     * result for a synchronous send.
     */
    private static boolean sendEventPayload(Context context, String key, JSONObject json, long type) {
        JSONObject j = new JSONObject();

        try {
            JSONArray array = new JSONArray();
            array.put(json);

            j.put(key, array);

            if (type > 0)
                j.put("type", type);
        } catch (Throwable e) {
            Logger.exception(TAG, "", e);
        }

        Logger.debug(TAG, j.toString());

        // A remote-config fetch runs before every send made through this method.
        RemoteConfig.fetch(context);
        return Sender.send(context, j);
    }

    /**
     * 创建一个新的PropertyHolder
     *
     * @return
     */
    public static PropertyHolder createPropertyHolder() {
        return new PropertyHolder();
    }

    /**
     * Sampling plan handed through to EventDispatcher. A is the default in the convenience track
     * methods.
     */
    public static enum SamplingPlan {
        A,

        B,

        NONE
    }

    /**
     * Slot chosen in setExtraTag; there are ten, i1 to i10.
     */
    public static enum ExtraTagIndex {
        i1, i2, i3, i4, i5, i6, i7, i8, i9, i10
    }

    /**
     * L5 is the default for tracked events and page records, and account and payment events use
     * L9. postPageInfo parses a stored name with valueOf, so only these three names are valid
     * there.
     */
    public static enum DataUploadLevel {
        L1, L5, L9
    }

    private static void recordPause(final Context context, final String activityName,
                                    final long pauseStamp, final long duration) {
        try {
            // With no recorded resume (sessionStartTime still 0), the pause is dropped. A logcat
            // warning appears only when logging is enabled.
            if (sessionStartTime <= 0) {
                if (isLoggingEnabled()) {
                    Log.w(TAG, "start is 0");
                }
                return;
            }
            // Copied before deferring, so a resume that happens before the task runs does not
            // change this pause's start time.
            final long startTime = sessionStartTime;
            DeferredTask task = new DeferredTask(true) {
                @Override
                public void execute() throws Throwable {
                    try {
                        // The pause stamp goes to SessionTracker and to the session prefs.
                        // recordResume resets that pref to 0.
                        SessionTracker.savePauseTime(context, pauseStamp);
                        PrefsWriter.put(context, "QH_SDK_sessionID", "session_last_onpause_time", pauseStamp);
                        try {
                            if (!initialized) {
                                initialize(context);
                            }

                            SessionTracker.recordActivity(context, activityName, duration, pauseStamp);
                            if (activityDurationEnabled) {
                                postPageInfo(context, activityName, startTime, pauseStamp, duration,
                                        null, null, AbTestTag.A);
                            }
                        } catch (Throwable e) {
                            Logger.exception(TAG, "postOnPauseInfo", e);
                        }
                    } catch (Throwable e) {
                        // SDK self-errors here are reported only when bit 2 of the SDK flags is
                        // set.
                        if (Logger.isBitSet(SdkSettings.getFlags(), 2))
                            reportErrorWithLevel(context, Logger.getStackTraceString(e), "dcsdk");
                    }
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            Logger.exception(TAG, "onPause", e);
        }
    }

    /**
     * 启动SurvivalService
     *
     * @param context context
     */
    protected static void startSurvivalService(Context context) {
        try {
            // Any failure from startService is logged and not rethrown.
            context.startService(new Intent(context, SurvivalService.class));
        } catch (Throwable e) {
            Logger.exception(TAG, "startSurvivalService", e);
        }
    }

    /**
     * 反馈错误信息
     *
     * @param context context
     * @param error   错误信息
     */
    public static void reportError(Context context, String error) {
        Logger.debug(TAG, "onError: context: " + context + " error: " + error);
        // A null level means this report does not count toward the dcsdk limit of three.
        reportErrorWithLevel(context, error, null);
    }

    /**
     * 上报社交事件
     *
     * @param context      context
     * @param platformData 社交平台数据
     */
    public static void reportSocialEvent(Context context, final SocialReport platformData) {
        Logger.debug(TAG, "onSocialEvent: context: " + context + " platformData: " + platformData);

        try {
            final Context ctx = SdkSettings.resolveContext(context);
            // Unlike most paths, this initializes on the calling thread before the task is queued.
            if (!initialized) {
                initialize(context);
            }
            DeferredTask task = new DeferredTask(true) {
                @Override
                public void execute() throws Throwable {
                    try {
                        // The event is dropped without a log unless permission 17 is enabled in
                        // the SDK's permission set.
                        if (!SdkSettings.getPermissions(ctx).isEnabled(17)) {
                            return;
                        }
                        JSONObject json = new JSONObject();
                        json.put("time", platformData.getTimestamp());
                        // Platform and gender are sent as enum ordinals, so reordering those enums
                        // changes the reported numbers.
                        json.put("plat", platformData.getPlatform().ordinal());
                        json.put("uid", platformData.getAccountId());
                        json.put("wid", platformData.getToken());
                        json.put("name", platformData.getNickname());
                        if (platformData.getGender() != null) {
                            json.put("gender", platformData.getGender().ordinal());
                        }
                        // level is fixed at L5 here, so the stored record goes through checkUpload
                        // rather than an immediate flush.
                        DataUploadLevel level = DataUploadLevel.L5;
                        // EventStore is created on first use, because initialize does not set it
                        // up on this thread.
                        if (EventStore.instance == null) {
                            EventStore.init(ctx);
                        }
                        String appKey = Logger.getAppKey(ctx);
                        EventStore.instance.save(ctx, appKey, "social", json, level);
                        if (level == DataUploadLevel.L9) {
                            Logger.flushData(ctx, true);
                        } else {
                            EventStore.checkUpload(ctx);
                        }
                        if (ReportConfig.isDebugMode(ctx) && Logger.isNetworkAvailable(ctx)) {
                            try {
                                Logger.flushData(ctx, true);
                            } catch (Throwable e) {
                                Logger.debug(TAG, "fail to post socialEventContent");
                            }
                        }
                    } catch (Throwable e) {
                        if (Logger.isBitSet(SdkSettings.getFlags(), 2)) {
                            reportErrorWithLevel(ctx, Logger.getStackTraceString(e), "dcsdk");
                        }
                        Logger.exception(TAG, "Exception occurred in onSocialEvent()", e);
                    }
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            Logger.exception(TAG, "onSocialEvent", e);
        }
    }

    private static void recordResume(final Context context, final String activityName,
                                     long elapsedRealtime) {
        try {
            // Static fields are updated on the calling thread before deferring, so a following
            // pause sees this resume even if the task has not run yet.
            sessionStartTime = System.currentTimeMillis();
            final long startTime = sessionStartTime;
            resumeElapsedTime = elapsedRealtime;
            QHStatAgent.activityName = activityName;
            Logger.debug("Session", "onResume------->" + QHStatAgent.activityName);
            DeferredTask task = new DeferredTask(true) {
                @Override
                public void execute() throws Throwable {
                    try {
                        // Clearing the last-pause time marks the session as active again.
                        // recordPause writes a new value when the next pause comes.
                        PrefsWriter.put(context, "QH_SDK_sessionID", "session_last_onpause_time", 0L);

                        initialize(context);

                        Boolean isFirst = SessionTracker.startSession(context, startTime);

                        // Client info is built and stored only for a first session. StartDate
                        // marked here is what NetworkStateListener checks. Inside this branch
                        // isFirst is true, so the value passed to saveClientInfo is 3.
                        if (isFirst) {
                            DateRecorder.markToday(context, DateRecorder.Key.StartDate.name());
                            JSONObject json = EventTagger.buildClientInfo(context,
                                    Logger.getAppKey(context), false);
                            Logger.debug(TAG, json.toString());
                            EventStore.saveClientInfo(context, json, isFirst.booleanValue() ? 3L : 0L,
                                    DataUploadLevel.L5);
                            // Online, the data is flushed at once. Offline, uploadFailed is set so
                            // NetworkStateListener retries when a network appears.
                            if (Logger.isNetworkAvailable(context)) {
                                Logger.flushData(context, isFirst.booleanValue());
                            } else {
                                Logger.debug("clientData", json.toString());
                                setUploadFailed(true);
                            }
                        }
                    } catch (Throwable e) {
                        if (Logger.isBitSet(SdkSettings.getFlags(), 2))
                            reportErrorWithLevel(context, Logger.getStackTraceString(e), "dcsdk");
                    }
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            Logger.exception(TAG, "", e);
        }
    }

    /**
     * 设置日志开关
     *
     * @param enableLogging 是否开启日志
     */
    public static void setLoggingEnabled(boolean enableLogging) {
        Logger.debug(TAG, "setLoggingEnabled enableLogging: " + enableLogging);

        // initialize copies this into AbTestLog only on its first run, so it must be set before
        // initialize to affect A/B logging.
        loggingEnabled = enableLogging;
    }

    /**
     * 超级属性设置
     *
     * @param context context
     * @param value   value
     */
    public static void setSuperProperties(Context context, Map<String, String> value) {
        // A null context, a null map or an empty map is rejected with only a debug log.
        if (context == null || value == null || value.size() <= 0) {
            Logger.debug(TAG, "设置超级属性失败,请检查是否正确传入context、map集合中是否有元素存在");
            return;
        }
        JSONObject property = new JSONObject(value);
        // The only difference from setSuperPropertiesNoOverwrite is the true flag passed here.
        Logger.saveSuperProperties(context.getApplicationContext(), property, true);
    }


    /**
     * 上报事件
     *
     * @param context  context
     * @param event_id 接口id
     * @param accIn    acc
     */
    public static void trackEventWithAccuracy(Context context, String event_id, int accIn) {
        Logger.debug(TAG, "onEvent conetext: " + context + " event_id: " + event_id + " acc: " + accIn);

        // Same as trackEvent but with a caller-chosen acc value.
        postEvent(context, event_id, null, null, accIn, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }


    /**
     * 上报带label的事件
     *
     * @param context   context
     * @param event_id  接口id
     * @param labelKVAt label
     * @param accIn     acc
     */
    public static void trackEventWithLabel(Context context, String event_id, String labelKVAt, int accIn) {
        Logger.debug(TAG, "onEvent conetext: " + context + " event_id: "
                + event_id + " label: " + labelKVAt + " acc: " + accIn);

        // The label string is sent as the event label with level L5 and plan A.
        postEvent(context, event_id, labelKVAt, null, accIn, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }


    /**
     * 上报带label的事件
     *
     * @param context    context
     * @param event_id   接口id
     * @param labelKVAt  label
     * @param accIn      acc
     * @param uploadType type
     * @param samplePlan 采样
     */
    public static void trackEventWithLabelAndLevel(Context context, String event_id, String labelKVAt,
                                int accIn, final DataUploadLevel uploadType, final SamplingPlan samplePlan) {
        Logger.debug(TAG, "onEvent: context: " + context + " event_id: "
                + event_id + " label: " + labelKVAt + " acc: " + accIn
                + " level: " + uploadType + " plan: " + samplePlan);

        // The caller chooses the upload level and sampling plan; there is no map and no test case.
        postEvent(context, event_id, labelKVAt, null, accIn, uploadType, samplePlan, null, null);
    }


    /**
     * 上报键值对数据事件
     *
     * @param context  context
     * @param event_id 接口id
     * @param labelKVAt 键值对数据
     * @param accIn    acc
     */
    public static void trackEventWithMapAndAccuracy(Context context, String event_id,
                                 Map<String, String> labelKVAt, int accIn) {
        Logger.debug(TAG, "onEvent: context: " + context + " event_id: "
                + event_id + " map: " + labelKVAt + " acc: " + accIn);

        postEvent(context, event_id, null, labelKVAt, accIn, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    /**
     * 上报键值对数据事件
     */
    public static void trackEventWithMapAndLevel(Context context, String event_id,
                                 Map<String, String> kvs, int accIn,
                                 final DataUploadLevel uploadType, final SamplingPlan samplePlan) {
        Logger.debug(TAG, "onEvent: context: " + context + " event_id: "
                + event_id + " map: " + kvs + " acc: " + accIn
                + " level: " + uploadType + " plan: " + samplePlan);

        // The caller's map, level and plan are all passed through.
        postEvent(context, event_id, null, kvs, accIn, uploadType, samplePlan, null, null);
    }

    /**
     * 上报键值对事件，附带当前测试AB组的case名称和标记
     *
     * @param context
     * @param eventId
     * @param kvs
     * @param accIn
     * @param uploadLevel
     * @param samplingPlan
     * @param abcase
     * @param abtag
     */
    public static void trackEventWithTestCase(Context context, String eventId, Map<String, String> kvs, int accIn, final DataUploadLevel uploadLevel, final SamplingPlan samplingPlan, String abcase, AbTestTag abtag) {
        Logger.debug(TAG, "onEvent: context: " + context + " event_id: "
                + eventId + " map: " + kvs + " acc: " + accIn
                + " level: " + uploadLevel + " plan: " + samplingPlan
                + " testCase: " + abcase + " testTag: " + abtag);

        // The A/B case name and tag travel with the event to EventDispatcher.
        postEvent(context, eventId, null, kvs, accIn, uploadLevel, samplingPlan, abcase, abtag);
    }


    /**
     * 状态事件
     *
     * @param context        context
     * @param eventId        接口id
     * @param label          label
     * @param accIn          状态
     * @param samplingPlan   采样
     * @param abcase         测试case
     * @param abtag          测试标记
     */
    public static void trackStatusEventWithTestCase(Context context, String eventId, String label,
                                 int accIn, SamplingPlan samplingPlan, String abcase, AbTestTag abtag) {
        Logger.debug(TAG, "onStatusEvent: context: " + context + " event_id: "
                + eventId + "label: " + label + " status: " + accIn + " plan: " + samplingPlan
                + " testCase: " + abcase + " testTag: " + abtag);

        // Level is fixed at L5, while the plan, case and tag come from the caller.
        postEvent(context, eventId, label, null, accIn, DataUploadLevel.L5, samplingPlan, abcase, abtag);
    }

    /**
     * 上报带label的push事件
     *
     * @param context   contex
     * @param messageId messageId
     * @param type      type
     * @param label     label
     */
    public static void reportPushEventWithLabel(Context context, final String messageId, final long type, final String label) {
        Logger.debug(TAG, "onPushEvent: " + String.format("context: " + context + "message_id: %s type: %d lable: %s", messageId, type, label));

        try {
            // The session is ensured on the calling thread, using the current sessionStartTime.
            SessionTracker.ensureSession(context, sessionStartTime);

            final Context ctx = SdkSettings.resolveContext(context);
            // The type is sent as a string and the label may be null.
            final HashMap<String, String> labels = new HashMap<>();
            labels.put("id", messageId);
            labels.put("type", String.valueOf(type));
            labels.put("label", label);
            // The timestamp is taken at call time, so queueing delay does not shift the event
            // time.
            final long ts = System.currentTimeMillis();

            DeferredTask task = new DeferredTask(true) {

                @Override
                public void execute() throws Throwable {
                    try {
                        // The store and sender are created lazily, because initialize sets them up
                        // only later on the executor.
                        if (EventStore.instance == null) {
                            EventStore.init(ctx);
                        }
                        if (!Sender.isInitialized()) {
                            Sender.init(ctx);
                        }

                        if (SdkSettings.getPermissions(ctx).isEnabled(16)) {
                            JSONObject json = EventBuilder.buildEvent(ctx, "__DC_PUSH__", null,
                                    labels, 1, null, null, ts);
                            // In cache-only or manual mode the event is stored locally and no send
                            // is attempted.
                            if (ReportConfig.isCacheOnly() || ReportConfig.isManualMode(ctx))
                                EventStore.cache(ctx, json, false, DataUploadLevel.L5);
                            else {
                                // Push type 1 or 3 becomes payload type 1, and any other becomes
                                // 0, which sendEventPayload omits. Example: type 2 sends no type
                                // field. A failed send is cached unless performance flag 2 is set;
                                // in that case the event is not kept.
                                if (!sendEventPayload(ctx, "event", json, (type == 1L || type == 3L) ? 1L : 0L)
                                        && !ReportConfig.hasPerformanceFlag(2)) {
                                    Logger.debug(TAG, "发送失败，加入本地缓存");
                                    EventStore.cache(ctx, json, false, DataUploadLevel.L5);
                                }

                            }
                        } else {
                            Logger.warn(TAG, "Qdas SDK  没有开通'自定义事件'权限，如需开通，请联系数据中心");
                        }
                    } catch (Throwable e) {
                        if (Logger.isBitSet(SdkSettings.getFlags(), 2))
                            reportErrorWithLevel(ctx, Logger.getStackTraceString(e), "dcsdk");
                        Logger.exception(TAG, "", e);
                    }
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            Logger.exception(TAG, "onPushEvent", e);
        }
    }

    public static final class PropertyHolder {
        private final Object lock = new Object();

        private String name = null;

        private String label = null;

        private HashMap<String, String> properties = new HashMap<String, String>();

        private HashSet<String> tags = new HashSet<String>();
    }

    /**
     * Its only constant forms the preference key DataUploadLevelPage, which postPageInfo reads for
     * the page record's level.
     */
    public enum DataType {
        Page,
    }

    public static void reportDownEvent(Context context, String resourceId, long type, String source, String position,
						 String operation, String refererId, String label, DataUploadLevel uploadType, SamplingPlan samplePlan) {
        Logger.debug(TAG, "onDownEvent: context: " + context + " resource_id: "
                + resourceId + " type: " + type + " source: " + source
                + " position: " + position + " operation: " + operation
                + " refererId: " + refererId + "label: " + label + "uploadLevel: " + uploadType + " samplingPlan: " + samplePlan);

        // Fields are mapped to short keys, and any null value is kept in the map as given.
        Map<String, String> map = new HashMap<String, String>();
        map.put("si", resourceId);
        map.put("type", String.valueOf(type));
        map.put("fm", source);
        map.put("pos", position);
        map.put("at", operation);
        map.put("rid", refererId);
        map.put("label", label);

        // Sent as event __DC_DOWN__ with acc 1 and the caller's level and plan.
        trackEventWithMapAndLevel(context, "__DC_DOWN__", map, 1, uploadType, samplePlan);
    }

    /**
     * 注册
     *
     * @param accountId 账户名
     * @param props     关联数据
     */
    public static void registerAccount(String accountId, Map<String, Object> props) {
        registerAccountWithProvider(accountId, null, props);
    }


    /**
     * 注册
     *
     * @param accountId       账户名
     * @param accountProvider 注册渠道
     * @param props           关联数据
     */
    public static void registerAccountWithProvider(final String accountId, final String accountProvider, Map<String, Object> props) {
        try {
            // An empty account id stops here with a warning, and no task is queued.
            if (TextUtils.isEmpty(accountId)) {
                Logger.warn(TAG, "onRegister accoundId 不能为空 ");
                return;
            }
            // Properties are copied so the caller's map is neither changed nor read after this
            // point.
            final Map<String, Object> extra = new HashMap<String, Object>();
            if (props != null && props.size() > 0) {
                extra.putAll(props);
            }
            DeferredTask task = new DeferredTask(false) {
                @Override
                public void execute() throws Throwable {
                    // accountProvider and accountId are put after the copied properties, so they
                    // override same-named keys. The provider is added only when it is non-empty.
                    if (!TextUtils.isEmpty(accountProvider)) {
                        extra.put("accountProvider", accountProvider);
                    }
                    extra.put("accountId", accountId);
                    EventDispatcher.postEvent(SdkSettings.getContext(), "$on_register", null, extra, 1,
                            DataUploadLevel.L9, SamplingPlan.A, null, null);
                }
            };
            // submit returns a Future that is discarded, so an exception escaping the task is held
            // in it rather than thrown on the pool thread.
            EventDispatcher.executor.submit(task);
        } catch (Throwable e) {
            Logger.exception(TAG, "onRegister", e);
        }
    }

    /**
     * 登陆
     *
     * @param accountId       账户名
     * @param accountProvider 登陆手段
     */
    public static void loginAccountWithProvider(final String accountId, final String accountProvider) {
        try {
            if (TextUtils.isEmpty(accountId)) {
                Logger.warn(TAG, "accountId  不能为空");
                return;
            }
            DeferredTask task = new DeferredTask(true) {
                @Override
                public void execute() throws Throwable {
                    Context context = SdkSettings.getContext();

                    // These values are what logoutAccount later reads and clears. The provider may
                    // be null.
                    ValueStore.put(context, "uid", accountId);
                    ValueStore.put(context, "uid_provider", accountProvider);

                    Map<String, Object> params = new HashMap<>();
                    params.put("accountId", accountId);
                    params.put("accountProvider", accountProvider);

                    EventDispatcher.postEvent(context, "$account_login", null, params,
                            1, DataUploadLevel.L9, SamplingPlan.A, null, null);
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            Logger.exception(TAG, "onAccountLogin", e);
        }
    }

    /**
     * 登陆
     *
     * @param accountId 账号id
     */
    public static void loginAccount(String accountId) {
        // Logs in with a null provider.
        loginAccountWithProvider(accountId, (String) null);
    }

    /**
     * 关联支付信息
     *
     * @param item   物品
     * @param amount 金额
     * @param props  相关信息
     */
    public static void trackPayment(String item, double amount, Map<String, Object> props) {
        try {
            final Map<String, Object> extra = new HashMap<String, Object>();
            if (props != null && props.size() > 0) {
                extra.putAll(props);
            }
            DeferredTask task = new DeferredTask(false) {
                @Override
                public void execute() throws Throwable {
                    Context context = SdkSettings.getContext();
                    // item is added only when non-empty, and amount is always added. Both override
                    // same-named keys copied from props.
                    if (!TextUtils.isEmpty(item)) {
                        extra.put("item", item);
                    }
                    extra.put("amount", amount);

                    EventDispatcher.postEvent(context, "$on_pay", null, extra, 1,
                            DataUploadLevel.L9, SamplingPlan.A, null, null);
                }
            };
            EventDispatcher.executor.submit(task);
        } catch (Throwable e) {
            Logger.exception(TAG, "onPay", e);
        }
    }

    private static void postEvent(final Context context, final String eventId, final String eventLabel,
                                 final Map<String, String> kv, final int accIn, final DataUploadLevel uploadLevel,
                                 final SamplingPlan samplingPlan, final String testCase, final AbTestTag abTestTag) {
        try {
            // The session is ensured on the calling thread before the event is queued.
            SessionTracker.ensureSession(context, sessionStartTime);

            // A null or empty kv gives an empty map, so EventDispatcher never receives null here.
            final Map<String, Object> label_map = new HashMap<String, Object>();
            if (kv != null && kv.size() > 0) {
                label_map.putAll(kv);
            }
            DeferredTask task = new DeferredTask(false) {
                @Override
                public void execute() throws Throwable {
                    EventDispatcher.postEvent(context, eventId,
                            eventLabel, label_map, accIn, uploadLevel, samplingPlan, testCase, abTestTag);
                }
            };
            EventDispatcher.executor.execute(task);
        } catch (Throwable e) {
            Logger.exception(TAG, "onEvent", e);
        }
    }

    public static void endPageWithTestCase(final Context context, final String name, final String label, final String testCase, final AbTestTag abTestTag) {
        Logger.debug(TAG, String.format("onPageEnd conetext: " + context + "pageId: %s label: %s testCase: %s AbTestTag: %s", name, label, testCase, abTestTag));

        try {
            final long endTiming = System.currentTimeMillis();
            // Example: a start at 20000 ms and an end at 23500 ms elapsed give 3500 ms. Without a
            // prior startPage the stored values are 0, so the duration is the time since boot and
            // startTime is 0.
            final long duration = SystemClock.elapsedRealtime() - pageStartElapsedTime;

            // Statics are read once here, so a startPage racing with this call cannot mix values
            // mid-way.
            final String pageId = QHStatAgent.pageId;
            final long startTime = pageStartTime;
            Logger.debug("Page", "End:" + name + "," + endTiming +
                    ",startId=" + pageId + ",durRealTime=" + duration);
            // A mismatch is only logged. The page is still posted under the ending name with the
            // earlier start times. A null name throws here, and nothing is posted.
            if (!name.equalsIgnoreCase(pageId)) {
                Logger.error("Page", "onPageEnd时的页面名与onPageStart时的页面名不一样，抛弃前一个页面的数据");
            }

            postPageInfo(SdkSettings.resolveContext(context), name, startTime, endTiming, duration, label, testCase, abTestTag);
        } catch (Throwable e) {
            Logger.exception(TAG, "onPageEnd", e);
        }
    }

    private static void postPageInfo(final Context context, final String pageName,
                                  final long startTime, final long endTime, final long duration,
                                  final String label, final String testCase, final AbTestTag abTestTag) {
        DeferredTask task = new DeferredTask(true) {
            @Override
            public void execute() throws Throwable {
                try {
                    if (!initialized) {
                        initialize(context);
                    }
                    // A record is built only if permission 11 is enabled and sampling for activity
                    // allows reporting.
                    if (SdkSettings.getPermissions(context).isEnabled(11) && SdkSettings.shouldReport(context, "activity")) {
                        // The level is stored as a name and defaults to L5. A stored name outside
                        // L1, L5 and L9 makes valueOf throw, and the catch below handles it.
                        String dataUploadLevel = PreferenceStore.getString(context, "DataUploadLevel" + DataType.Page.name(), "L5");
                        JSONObject json = EventBuilder.buildPage(pageName, startTime,
                                endTime, duration, label, testCase, abTestTag);

                        Logger.debug(TAG, json.toString());

                        String sessionId = SessionTracker.getSessionId(context);
                        DataUploadLevel level = DataUploadLevel.valueOf(dataUploadLevel);
                        if (EventStore.instance == null) {
                            EventStore.init(context);
                        }
                        String appKey = Logger.getAppKey(context);
                        // Page records are saved under the current session id and then checked for
                        // upload like other stored data.
                        EventStore.instance.saveWithSession(context, appKey, "activity", sessionId, json, level);
                        EventStore.checkUpload(context);
                        if (ReportConfig.isDebugMode(context) && Logger.isNetworkAvailable(context)) {
                            Logger.debug("activityInfo", json.toString());
                            Logger.flushData(context, true);
                        }
                    } else {
                        Logger.warn(TAG, "Qdas SDK 没有开通'页面访问路径'权限或者设置了'采样'，如有问题请联系数据中心");
                        Logger.debug(TAG, "ActivityFlag:" + SdkSettings.getPermissions(context).isEnabled(11)
                                + ",shouldReport:" + SdkSettings.shouldReport(context, "activity"));
                    }
                } catch (Exception e) {
                    if (Logger.isBitSet(SdkSettings.getFlags(), 2))
                        reportErrorWithLevel(context, Logger.getStackTraceString(e), "dcsdk");
                    Logger.exception(TAG, "", e);
                }
            }
        };
        executor.execute(task);
    }


    /**
     * 设置默认上报策略
     *
     * @param context
     * @param reportType
     */
    @SuppressLint("InlinedApi")
    public static void setDefaultReportPolicy(Context context, int reportType) {
        Logger.debug(TAG, "setDefaultReportPolicy: context: " + context
                + " reportModel: " + reportType);

        try {
            initialize(context);
            final Context ctx = SdkSettings.resolveContext(context);
            Logger.debug("reportType", String.valueOf(reportType));
            // Only 0 and 1 are accepted, and any other value is ignored. Switching from 0 to 1
            // flushes, switching from 1 to 0 restores the default policy, and re-setting the same
            // value just stores it again.
            if (reportType == 0 || reportType == 1) {
                if (reportType == 1
                        && Logger.getReportPolicy(ctx) == 0) {
                    Logger.flushData(ctx, false);
                } else if (reportType == 0
                        && Logger.getReportPolicy(ctx) == 1) {
                    Logger.switchToDefaultPolicy(ctx);
                }
                // Stored as a long under local_report_policy.
                ValueStore.put(ctx, "local_report_policy", (long) reportType);
            }
        } catch (Throwable e) {
            Logger.exception(TAG, "setDefaultReportPolicy", e);
        }
    }

    /**
     * 设置扩展TagValue值
     *
     * @param context
     * @param tagValue
     * @param tagIndex
     */
    public static void setExtraTag(Context context, final String tagValue, final ExtraTagIndex tagIndex) {
        Logger.debug(TAG, "setExtraTag: context: " + context
                + " tagValue: " + tagValue + " ExtraTagIndex:" + tagIndex);
        try {
            if (context == null) {
                Logger.error(TAG, "参数context为空值，请传入非空值");
                return;
            }
            final Context ctx = SdkSettings.resolveContext(context);
            DeferredTask task = new DeferredTask(true) {
                @Override
                public void execute() throws Throwable {
                    // The tag is written to preferences and to the event tagger in the same task.
                    PreferenceStore.putExtraTag(ctx, tagValue, tagIndex);
                    EventTagger.setExtraTag(ctx, tagValue, tagIndex);
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            Logger.exception(TAG, "setExtraTag", e);
        }
    }

    /**
     * 是否统计页面时长
     *
     * @param enable 是否开启
     */
    public static void setActivityDurationTrack(Context context, boolean enable) {
        Logger.debug(TAG, "openActivityDurationTrack: context: " + context
                + "enabled: " + enable);
        try {
            initialize(context);
            // Only pauses recorded after this change are affected.
            activityDurationEnabled = enable;
        } catch (Throwable e) {
            Logger.exception(TAG, "openActivityDurationTrack", e);
        }
    }

    /**
     * 设置超级属性
     *
     * @param context contex
     * @param value   value
     */
    public static void setSuperPropertiesNoOverwrite(Context context, Map<String, String> value) {
        if (context == null || value == null || value.size() <= 0) {
            Logger.debug(TAG, "设置超级属性失败,请检查是否正确传入context、map集合中是否有元素存在");
            return;
        }
        JSONObject property = new JSONObject(value);
        // Passes false where setSuperProperties passes true; the other checks are the same.
        Logger.saveSuperProperties(context.getApplicationContext(), property, false);
    }

    /**
     * 指定应用的自定义标签
     *
     * @param labels
     */
    public static void setCustomLabels(Map<String, Object> labels) {
        Logger.debug(TAG, "setCustomLabels labels: " + labels);

        // Runs on the calling thread and forwards to the A/B-test manager keyed by the current app
        // key.
        AbTestManager.getInstance(Logger.getAppKey(SdkSettings.getContext())).setCustomLabels(labels);
    }

    /**
     * 处理新的Intent
     *
     * @param intent
     */
    public static void onNewIntent(Intent intent) {
        Logger.debug(TAG, "onNewIntent");

        // Forwarded synchronously to the A/B-test manager for the current app key.
        AbTestManager.getInstance(Logger.getAppKey(SdkSettings.getContext())).onNewIntent(intent);
    }


    /**
     * 指定AB测试的监听器
     *
     * @param listener
     */
    public static void setListener(AbTestListener listener) {
        Logger.debug(TAG, "setListener listener: " + listener);
        // The listener is set synchronously on the manager for the current app key.
        AbTestManager.getInstance(Logger.getAppKey(SdkSettings.getContext())).setListener(listener);
    }

    /**
     * 设置sdk的渠道
     *
     * @param context context
     * @param str     channel
     */
    public static void setChannel(Context context, String str) {
        Logger.debug(TAG, "setChannel: context: " + context + " channel: " + str);
        try {
            // The channel is stored before tagging, so getChannel returns it even if setting the
            // tag throws.
            channel = str;

            EventTagger.setTag(context, Logger.getAppKey(context), "ch", str);
        } catch (Throwable e) {
            Logger.exception(TAG, "setChannel", e);
        }
    }
}
