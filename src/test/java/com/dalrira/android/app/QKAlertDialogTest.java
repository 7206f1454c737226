package com.dalrira.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QKAlertDialogTest {

    @Test
    public void showsTitleMessageAndButtonsAndAPressReachesItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        QKAlertDialog dialog = new QKAlertDialog.Builder(activity)
                .setTitle("Hint", Gravity.CENTER)
                .setMessage(R.string.denied_required_permission)
                .setPositiveButton(android.R.string.ok, listener)
                .setCancelable(false)
                .create();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", listener);
        dialog.show();

        TextView title = (TextView) dialog.findViewById(R.id.alertTitle);
        assertEquals("Hint", title.getText().toString());
        assertEquals(Gravity.CENTER, title.getGravity());
        assertEquals(activity.getText(R.string.denied_required_permission),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getText(android.R.string.ok),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customViewReplacesTheMessageAndAButtonWithoutListenerStillCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView details = new TextView(activity);
        QKAlertDialog dialog = new QKAlertDialog.Builder(activity)
                .setTitle("Details", Gravity.CENTER)
                .setView(details)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();

        assertSame(dialog.findViewById(android.R.id.custom), details.getParent());
        assertEquals(View.GONE, ((View) dialog.findViewById(android.R.id.message).getParent()).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }
}
