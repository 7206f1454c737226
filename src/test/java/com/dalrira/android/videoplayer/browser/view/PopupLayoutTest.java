package com.dalrira.android.videoplayer.browser.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupLayoutTest {

    @Test
    public void popupOpensItsOwnWindowWhenInflatedAndCloseRemovesIt() {
        Context app = RuntimeEnvironment.getApplication();
        PopupLayout popup = new PopupLayout(app);
        popup.onFinishInflate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isAttachedToWindow());

        popup.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isAttachedToWindow());
    }
}
