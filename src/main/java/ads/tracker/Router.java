/*
 * Resolves a map from service name to domain, serving it from memory first, then from a
 * SharedPreferences cache, and only then from an HTTP query built from the device channel system
 * property, an abroad flag and the package name. requestDomains is the synchronized entry point.
 * When it answers from memory or from the cache, it also starts a background refresh if the stored
 * fetch time is more than 72 hours old. Otherwise loadFromNet runs the query on a single-thread
 * scheduler, saves the raw JSON and its timestamp, and notifies the caller plus every callback
 * queued while that fetch was in flight. The loading flag, lastRequestTime and pendingCallbacks
 * are shared between caller threads and the scheduler thread under the Router monitor.
 */
package ads.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norrinix.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Router {
    private static final String TAG = "Router";
    /**
     * buildRequestUrl appends "matchType=..." directly after this value, so it has to end in "?"
     * or "&". It is public and not final, so callers can point it elsewhere before the first
     * request.
     */
    public static String DOMAIN_QUERY_URL = "http://127.0.0.1:8092/saf/service-domain/queryByMatchRule/?";
    private static final String PREF_NAME = "router_pre";
    private static final String KEY_DOMAIN = "domain_key";
    private static final String KEY_LAST_REQUEST = "last_request_key";
    /**
     * 3 × 86,400 s × 1,000 = 259,200,000 ms, compared against the gap since the last successful
     * network fetch.
     */
    private static final long EXPIRE_MS = 86400L * 3 * 1000L; // 超时时间72小时
    private static Router instance;
    /**
     * Volatile because the scheduler thread assigns a freshly parsed map here while requestDomains
     * reads it on caller threads; loads replace the reference instead of mutating the old map.
     */
    private volatile HashMap<String, String> domains = new HashMap<String, String>();

    /**
     * Because the scheduler has a single thread, network fetches, including expiry refreshes, run
     * one after another and never in parallel.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * True from the moment requestDomains schedules a fetch until the worker finishes it; only a
     * successful or failed requestDomains-initiated fetch clears it.
     */
    private boolean loading = false;
    private long lastRequestTime = 0;

    /**
     * Callbacks from callers that arrived while a fetch was under 2 seconds old; they are drained
     * and cleared by the worker whatever the fetch outcome.
     */
    private List<DomainCallback> pendingCallbacks = new ArrayList<DomainCallback>();

    private Router() {
    }

    /**
     * Any non-empty property value other than "0" counts as abroad; an unset property or a failed
     * reflective read yields false.
     */
    private boolean isAbroad() {
        try {
            String abroad = getSystemProperty("persist.qiku.operators.isabroad", "");
            if (abroad == null || "0".equals(abroad) || "".equals(abroad)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "isHaiWaiVersion exception, " + e.getMessage());
        }
        return false;
    }

    private boolean hasCachedDomains() {
        return domains != null && !domains.isEmpty();
    }

    /**
     * onSuccess receives the Router's current map itself; on the cache paths it is called on the
     * caller's thread, and after a network fetch on the scheduler thread.
     */
    public interface DomainCallback {
        void onSuccess(HashMap<String, String> domains);

        void onFailure();
    }

    /**
     * Lazily creates the single process-wide Router on first use.
     */
    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * On any cache hit the callback fires synchronously before the method returns; only when both
     * memory and preferences are empty does a network fetch start or the callback get queued.
     */
    public synchronized void requestDomains(final Context context, DomainCallback call) {
        try {
            // The app parameter is always sent empty in the query URL.
            final String app = "";
            if (hasCachedDomains()) {
                call.onSuccess(domains);
                loading = false;
                refreshIfExpired(context, app);
                return;
            }

            // Covers the first call after process start: the JSON saved by an earlier fetch is
            // re-parsed into domains.
            if (loadCachedDomains(context)) {
                call.onSuccess(domains);
                loading = false;
                refreshIfExpired(context, app);
                return;
            }

            if (domains != null && domains.size() > 0) {
                return;
            }

            final DomainCallback responseCall = call;
            long current = System.currentTimeMillis();

            // a request started less than 2 seconds ago is still running: wait for its result
            if (loading && Math.abs(current - lastRequestTime) < 2000) {
                synchronized (pendingCallbacks) {
                    pendingCallbacks.add(responseCall);
                }
                return;
            }

            // Example: a fetch starts at t=10,000 ms; a call at t=11,500 (gap 1,500) is queued,
            // while a call at t=12,500 while still loading starts a second fetch, which the
            // single-thread scheduler runs after the first.
            loading = true;
            lastRequestTime = current;
            loadFromNet(context, app, responseCall);
        } catch (Throwable e) {
            Logger.error(TAG, "Throwable" + e.getMessage());
        }
    }

    /**
     * Returns true only when the stored JSON parses to at least one entry; the saved timestamp is
     * not checked here.
     */
    private boolean loadCachedDomains(final Context context) {
        HashMap<String, String> temp = parseDomains(getPrefString(context, KEY_DOMAIN));
        if (temp != null && !temp.isEmpty()) {
            domains = temp;
            return true;
        }
        return false;
    }

    /**
     * callback is null for expiry refreshes, which also leave loading untouched; such refreshes
     * still drain any queued callbacks when they finish.
     */
    private void loadFromNet(final Context context, final String app,
                             final DomainCallback callback) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                String url = buildRequestUrl(context, app);
                Logger.debug(TAG, "loadNet url = " + url);
                String response = httpGet(url, "");
                HashMap<String, String> temp = parseDomains(response);

                // Only a non-empty parse replaces domains and the cache, so a failed fetch keeps
                // the previous map and timestamp; that way the next requestDomains call sees the
                // cache as still expired and tries again.
                if (temp != null && !temp.isEmpty()) {
                    domains = temp;
                    // The raw response is stored instead of the map, and loadCachedDomains parses
                    // it again on later starts.
                    putPrefString(context, KEY_DOMAIN, response);
                    putPrefLong(context, KEY_LAST_REQUEST, System.currentTimeMillis());
                    // The direct callback runs outside the lock, before the queued ones.
                    if (callback != null) {
                        callback.onSuccess(domains);
                    }

                    // Queued callbacks run while holding the Router monitor, so concurrent
                    // requestDomains calls block until they return.
                    synchronized (Router.this) {
                        loading = false;
                        for (DomainCallback responseCallBack : pendingCallbacks) {
                            if (responseCallBack != null) {
                                Logger.debug(TAG, "success responseCallBack = " + responseCallBack);
                                responseCallBack.onSuccess(domains);
                            }
                        }
                        pendingCallbacks.clear();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    synchronized (Router.this) {
                        loading = false;
                        for (DomainCallback responseCallback : pendingCallbacks) {
                            if (responseCallback != null) {
                                responseCallback.onFailure();
                            }
                        }
                        pendingCallbacks.clear();
                    }
                }
            }
        }, 0, TimeUnit.MICROSECONDS);
    }

    /**
     * A missing timestamp reads as 0, giving a gap of roughly the current epoch time, so a cache
     * without a recorded fetch is always refreshed.
     */
    private void refreshIfExpired(final Context context, final String app) {
        long savedTime = getPrefLong(context, KEY_LAST_REQUEST);
        long currentTime = System.currentTimeMillis();
        long gap = Math.abs(currentTime - savedTime);
        if (gap > EXPIRE_MS) {
            Logger.debug(TAG, "request time stamp :" + gap / (1000 * 60 * 60 * 24) + " hour more than max time, load from net");
            loadFromNet(context, app, null);
        }
    }

    /**
     * Expects {"errorCode":"0","domains":[{"serviceName":...,"domain":...}, ...]}. A missing
     * errorCode or malformed JSON throws and is logged, blank service names are skipped, and a
     * repeated name keeps its last domain. Never returns null, only a possibly empty map.
     */
    private HashMap<String, String> parseDomains(String jsonData) {
        HashMap<String, String> result = new HashMap<String, String>();
        if (TextUtils.isEmpty(jsonData)) {
            Logger.error(TAG, "jsonData params is empty");
            return result;
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            String errorCode = jsonObj.getString("errorCode");
            if ("0".equals(errorCode)) {
                // The domains value is turned into text and parsed again, so it may be either a
                // JSON array or a string holding one.
                JSONArray serviceArray = new JSONArray(jsonObj.get("domains").toString());
                for (int i = 0; i < serviceArray.length(); i++) {
                    JSONObject jsonObject = serviceArray.getJSONObject(i);
                    if (null != jsonObject) {
                        String serviceName = jsonObject.optString("serviceName");
                        String domain = jsonObject.optString("domain");
                        if (!TextUtils.isEmpty(serviceName)) {
                            result.put(serviceName, domain);
                        }
                    } else {
                        Logger.error(TAG, "jsonObject is empty");
                    }
                }
            } else {
                Logger.error(TAG, "jsonData errorCode is: " + errorCode);
            }
        } catch (Exception e) {
            Logger.error(TAG, "parserHostParam exception " + e);
        }
        return result;
    }

    /**
     * content is only logged and never sent. Returns the UTF-8 body on HTTP 200 and null on any
     * other status or error, with connect and read timeouts of 30 s each.
     */
    private String httpGet(String url, String content) {
        String response = null;
        HttpURLConnection conn = null;
        try {
            Logger.debug(TAG, "postContent request: [url:" + url + "][content:" + content + "]");
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream =
                        conn.getInputStream();
                response = readStream(inputStream);
                Logger.debug(TAG, "postContent response: " + response);
            } else {
                Logger.error(TAG, "postContent response: " + conn.getResponseCode());
            }
        } catch (IOException exception) {
            Logger.error(TAG, "IOException " + exception.getMessage());
        } catch (Throwable e) {
            Logger.error(TAG, "Throwable " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Copies the stream to EOF in 4 KB chunks and decodes it as UTF-8; the input stream is closed
     * even if a read throws.
     */
    private String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int readSize;

        try {
            while ((readSize = is.read(buffer)) != -1) {
                bytesOut.write(buffer, 0, readSize);
            }
            bytesOut.flush();
        } finally {
            closeQuietly(is);
            closeQuietly(bytesOut);
        }

        // ByteArrayOutputStream keeps its bytes after close, so reading them here after
        // closeQuietly is valid.
        return new String(bytesOut.toByteArray(), "UTF-8");
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getChannelNumber() {
        try {
            String chanelNum = getSystemProperty("ro.vendor.channel.number", "");
            return chanelNum;
        } catch (Exception e) {
            Logger.error(TAG, "getChanelNum exception, " + e.getMessage());
        }
        return "";
    }

    /**
     * Calls the one-argument hidden SystemProperties.get through reflection, so defaultValue is
     * returned only when that reflective call itself fails.
     */
    private String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            value = (String) get.invoke(null, key);
        } catch (Throwable e) {
            Logger.debug(TAG, "invoke get(" + key + ") failed(" + e.getClass().getSimpleName() + "): "
                    + e.getMessage());
        }

        return value;
    }

    /**
     * Example: channel "ABC", not abroad, package "com.example.app" gives DOMAIN_QUERY_URL +
     * "matchType=channel&matchKey=ABC&app=&abroad=0&pkg=com.example.app".
     */
    private String buildRequestUrl(Context context, String app) {
        String matchType = "channel";
        String matchKey = getChannelNumber();
        String isAbroad = isAbroad() ? "1" : "0";
        String packageName = context.getPackageName();

        StringBuffer urlBuffer = new StringBuffer();

        try {
            urlBuffer.append(DOMAIN_QUERY_URL);
            urlBuffer.append("matchType=").append(URLEncoder.encode(matchType, "UTF-8"));
            urlBuffer.append("&matchKey=").append(URLEncoder.encode(matchKey, "UTF-8"));
            urlBuffer.append("&app=").append(URLEncoder.encode(app, "UTF-8"));
            urlBuffer.append("&abroad=").append(isAbroad);
            urlBuffer.append("&pkg=").append(URLEncoder.encode(packageName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "UnsupportedEncodingException" + e);
        }

        return urlBuffer.toString();
    }

    /**
     * commit writes synchronously, which here happens on the scheduler thread.
     */
    private void putPrefString(Context context, String key, String value) {
        SharedPreferences pre = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * The "" default makes parseDomains return an empty map, so loadCachedDomains reports a miss.
     */
    private String getPrefString(Context context, String key) {
        SharedPreferences pre = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pre.getString(key, "");
    }

    private void putPrefLong(Context context, String key, long value) {
        SharedPreferences pre = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    private long getPrefLong(Context context, String key) {
        SharedPreferences pre = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pre.getLong(key, 0);
    }
}
