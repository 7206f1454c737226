package app.core.util;

import android.net.Uri;
import android.text.TextUtils;

public class AdItem {
    /**
     * The last path segment of url without its extension.
     */
    public static String fileNameOf(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return "download";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
