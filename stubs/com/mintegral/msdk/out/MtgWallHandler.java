// Stand-in for the Mintegral SDK (MAL 10.2.41, not served here): a placeholder ad for any non-empty unit id, no network.
package com.mintegral.msdk.out;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The wall is a dialog naming its unit.
 */
public class MtgWallHandler {
    private final Context context;
    private final Map<String, Object> properties;

    public MtgWallHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
        this.context = context;
    }

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void startWall() {
        TextView text = new TextView(context);
        text.setText("App wall " + properties.get("unit_id"));
        Dialog dialog = new Dialog(context);
        dialog.setContentView(text);
        dialog.show();
    }
}
