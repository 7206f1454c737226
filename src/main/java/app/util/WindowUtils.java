package app.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.norrinix.common.utils.Logger;

/**
 * A utility class related with  window
 */
public class WindowUtils {
    private static final String TAG = "WindowUtilities";

    /**
     * Add a view to the window.
     *
     * @return false if adding the view failed
     */
    public static boolean addToWindow(Context context, View view) {
        WindowManager.LayoutParams params = createWindowLayoutParams();
        // TYPE_APPLICATION needs an activity window token. With a non-activity context, addView
        // throws and this returns false.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        //Lay the window out within the entire screen
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE);
        try {
            windowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "addToWindow Exception:" + e);
            return false;
        }
    }

    //Remove a view from the window, returns false if removing failed
    public static boolean removeFromWindow(Context context, View view) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            // Throws, so this returns false, when the view is not attached to this window manager.
            windowManager.removeView(view);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "removeWindow Exception:" + e);
            return false;
        }
    }


    /**
     * Create full screen, centered, transparent layout parameters that neither take focus
     * nor block touches outside the window.
     *
     * @return
     */
    public static WindowManager.LayoutParams createWindowLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager
                .LayoutParams
                .MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSPARENT);

        layoutParams.gravity = Gravity.CENTER;

        return layoutParams;
    }

    //Returns the current screen orientation
    public static int getOrientation(Context context) {
        // Returns one of the Configuration.ORIENTATION_* constants.
        return context.getResources().getConfiguration().orientation;
    }

}
