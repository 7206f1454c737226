package com.dalrira.android.videoplayer.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.dalrira.android.videoplayer.app.QKApplication;

import java.io.File;
import java.util.Locale;

public class AndroidUtil {

    public static boolean isAbroad() {
        String abroad = QKApplication.getProperty("persist.qiku.operators.isabroad", "");
        return !"".equals(abroad) && !"0".equals(abroad);
    }

    public static boolean isLite() {
        ActivityManager am = (ActivityManager) QKApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static boolean isSWDecoderDisabled() {
        return !ProjectDiffConfig.sAllowSupportSoftDecode;
    }

    public static boolean isAutoChooseDecoder() {
        return ProjectDiffConfig.sAllowSupportSoftDecode;
    }

    public static boolean isReadMediaProviderWhenListEmpty() {
        return true;
    }

    /**
     * The overseas build uses the control bar without the middle buttons (player_control_bar_for_gp).
     */
    public static boolean isMiddleControllerEnabled() {
        return !isAbroad();
    }

    /**
     * True where the system has no own translation of the dialog buttons, so the app's
     * special_language_* strings are used.
     */
    public static boolean isContainedSpecialLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if ("en".equals(locale.getLanguage())) {
            return false;
        }
        Configuration en = new Configuration(context.getResources().getConfiguration());
        en.setLocale(Locale.ENGLISH);
        String enCancel = context.createConfigurationContext(en).getString(android.R.string.cancel);
        return enCancel.equals(context.getString(android.R.string.cancel));
    }

    public static boolean isContainedSpecialTimeFormatLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return DateFormat.getBestDateTimePattern(locale, "yyyyMMdd").startsWith("dd");
    }

    public static String getLanguageEnv() {
        return Locale.getDefault().toString();
    }

    public static void setStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    public static void setNavigationBarIconDark(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    private static int getSystemInt(Context context, String name, String type) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, type, "android");
        if (id == 0) {
            return 0;
        }
        return "bool".equals(type) ? (res.getBoolean(id) ? 1 : 0)
                : "integer".equals(type) ? res.getInteger(id) : res.getDimensionPixelSize(id);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemInt(context, "status_bar_height", "dimen");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemInt(context, "navigation_bar_height", "dimen");
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        return getSystemInt(context, "config_showNavigationBar", "bool") == 1;
    }

    /**
     * The platform offers no key that hides the navigation bar.
     */
    public static boolean checkHasNavHideKey(Context context) {
        return false;
    }

    public static boolean isHideNavBarManully(Context context) {
        return false;
    }

    public static boolean isInFullscreenGestureMode(Context context) {
        // 2 is NAV_BAR_MODE_GESTURAL
        return getSystemInt(context, "config_navBarInteractionMode", "integer") == 2;
    }

    public static int getPanelFringeHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayCutout cutout = display.getCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    public static boolean isNotchScreenAfterAPI28(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static void disableActionBarShowHideAnimation(ActionBar actionBar) {
        actionBar.setShowHideAnimationEnabled(false);
    }

    public static boolean isStream(String path) {
        if (path == null) {
            return false;
        }
        String scheme = Uri.parse(path).getScheme();
        return scheme != null && (scheme.startsWith("http") || scheme.startsWith("rtsp")
                || scheme.startsWith("rtmp") || scheme.equals("mms"));
    }

    public static boolean isFileExistsFromFilePath(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileSizeZeroFromFilePath(String path) {
        return path != null && new File(path).length() == 0;
    }

    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String mediaUriToRealPath(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA},
                        null, null, null);
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                // not a media provider uri
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }

    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    public static CharSequence parseHtmlString(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isICSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
