package com.dalrira.android.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** layout, id, class the code casts the view to (or, with "^", the class of its parent). */
    private static final String[] CASTS = {
            "activity_player:video_player:android.widget.RelativeLayout",
            "activity_player:player_seting_local:android.widget.ScrollView",
            "activity_player:video_list:^android.widget.RelativeLayout",
            "activity_player:close_ad:android.widget.ImageView",
            "activity_player:ad_container:android.widget.RelativeLayout",
            "activity_player:btn_next:^android.widget.RelativeLayout",
            "activity_fragment_match_parent:activity_top_bar:^android.widget.LinearLayout",
            "activity_fragment_match_parent:scan_progress:^android.widget.LinearLayout",
            "activity_fragment_match_parent:ad_container:android.widget.ImageView",
            "fragment_view_list:ll_center_no_video:^android.widget.RelativeLayout",
            "file_open_video_splash:ad_container:android.widget.LinearLayout",
            "activity_main:advertisement_container:android.widget.FrameLayout",
            "mmvideo_topbar_framework:mmvideo_topbar_content_panel:^android.widget.LinearLayout",
    };

    @Test
    public void everyLayoutInflatesWithTheViewTypesTheCodeCasts() throws Exception {
        Context activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        Map<String, View> layouts = new HashMap<>();
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                int id = R.layout.class.getField(name).getInt(null);
                boolean merge = new String(Files.readAllBytes(new File("src/main/res/layout", file).toPath())).contains("<merge");
                layouts.put(name, inflater.inflate(id, merge ? new RelativeLayout(activity) : null, merge));
            } catch (Exception | Error e) {
                failed.add(name + ": " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        for (String cast : CASTS) {
            String[] p = cast.split(":");
            if (!layouts.containsKey(p[0])) continue;
            View view = layouts.get(p[0]).findViewById(R.id.class.getField(p[1]).getInt(null));
            Object checked = p[2].startsWith("^") ? view.getParent() : view;
            if (!Class.forName(p[2].replace("^", "")).isInstance(checked)) failed.add(cast);
        }
        View player = layouts.get("activity_player");
        int[] radios = {R.id.radio_size_original_proportion, R.id.radio_size_full_screen_proportion,
                R.id.radio_size_full_screen, R.id.radio_Play_circulation_mode, R.id.radio_Play_list_mode,
                R.id.radio_Play_single_mode, R.id.radio_Loop_play_single_mode};
        int[] tags = {0, 1, 2, 0, 1, 2, 3};
        for (int i = 0; player != null && i < radios.length; i++) {
            if (!String.valueOf(tags[i]).equals(player.findViewById(radios[i]).getTag())) failed.add("tag of radio " + i);
        }
        assertEquals(new ArrayList<String>(), failed);
    }

    /** The ad networks inflate an ad's layout without parent and add it to the screen's container. */
    @Test
    public void adsInflatedWithoutParentShowTheirTitleAndPicture() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int[][] shows = {{R.layout.activity_player, R.id.ad_container, R.layout.native_ad_layout, R.id.native_ad_title},
                {R.layout.ad_grid_card, R.id.ad_layout, R.layout.native_ad_for_video_item_layout, R.id.native_ad_title},
                {R.layout.file_open_video_splash, R.id.ad_container, R.layout.splash_ad_layout, R.id.native_ad_image}};
        float dp = activity.getResources().getDisplayMetrics().density;
        for (int[] show : shows) {
            activity.setContentView(show[0]);
            ((ViewGroup) activity.findViewById(show[1])).addView(LayoutInflater.from(activity).inflate(show[2], null, false));
            shadowOf(Looper.getMainLooper()).idle();
            View shown = activity.findViewById(show[3]);
            assertTrue(activity.getResources().getResourceEntryName(show[2]), shown.getWidth() >= 100 * dp && shown.getHeight() >= 16 * dp);
        }
    }

    @Test
    public void textsHoldWhatTheCodeSearchesAndFormats() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertTrue(res.getString(R.string.hint).contains(res.getString(R.string.str_dialog_user_license)));
        assertTrue(res.getString(R.string.hint).contains(res.getString(R.string.str_dialog_privacy_policy)));
        assertTrue(res.getString(R.string.str_service_term_tip).contains(res.getString(R.string.str_privacy_policy)));
        assertTrue(res.getString(R.string.str_service_term_tip).contains(res.getString(R.string.str_service_term)));
        assertTrue(res.getString(R.string.setting_ads_describe).contains("<a href="));
        assertEquals("3 selected", res.getString(R.string.mmvideo_selected, 3));
        assertEquals("Downloading 42%", res.getString(R.string.download) + 42 + "%");
        assertEquals(4, res.getStringArray(R.array.view_display_items).length);
        assertEquals(3, res.getStringArray(R.array.albumlist_sort_items).length);
        assertEquals(2, res.getStringArray(R.array.decode_type).length);
        assertEquals(0, R.styleable.QKCheckedTextView_qkCheckMarkFlags);
        assertEquals(1, R.styleable.QKCheckedTextView_qkItemLayout);
    }

    @Test
    public void manifestRoutesLauncherAndOtherAppsIntents() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals("com.dalrira.android.advertisment.SplashActivity", resolve(app, launcher));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/a.mp4"), "video/mp4");
        assertEquals("com.dalrira.android.videoplayer.ui.activity.TipsDialogActivity", resolve(app, view));
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("video/*");
        assertEquals("com.dalrira.android.videoplayer.ui.activity.TipsDialogActivity", resolve(app, pick));
    }

    private static String resolve(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }
}
