package com.dalrira.android.videoplayer.view.animator.widget.menuview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalrira.android.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuWindowTest {

    @Test
    public void rowsHaveAHeightBeforeLayoutAndATapReachesOnlyTheirOwnListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuWindow menu = new MenuWindow(activity, new View(activity));
        menu.setItemArray(R.array.view_display_items);
        final int[] presses = new int[2];
        menu.setChildOnPress(0, () -> presses[0]++);
        menu.setChildOnPress(1, () -> presses[1]++);

        assertTrue(menu.height > 0);
        View row = menu.childList.get(1).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(0, presses[0]);
        assertEquals(1, presses[1]);
    }
}
