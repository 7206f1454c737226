package com.dalrira.android.videoplayer.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.dalrira.android.advertisment.AppStart;
import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.utils.LocalSettings;
import com.dalrira.android.widget.QkSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GPSettingActivityTest {

    @Test
    public void settingsOpenFromMainMenuAndKeepTheDataReportSwitch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(250); // MenuWindow ignores taps within 200 ms (wall clock) of its creation

        main.findViewById(R.id.swtich_type_inco_menuview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        AppStart.tap(menu.getContentView(), app.getString(R.string.mmvideo_textview_setting));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GPSettingActivity.class.getName(), next.getComponent().getClassName());
        GPSettingActivity settings = Robolectric.buildActivity(GPSettingActivity.class, next).setup().get();
        QkSwitch report = settings.findViewById(R.id.setting_join_us_switch);
        assertTrue(report.isChecked());
        report.performClick();
        assertFalse(LocalSettings.getDataReportEnabled());
    }
}
