/*
 * Robolectric tests of SetPatternActivity. A pattern is stored as its dot numbers under
 * SHARED_PREF_PATTERN, but only after it has been drawn the same way twice, with at least four
 * dots each time. A short or mismatched draw starts the flow over. The first test reaches the
 * screen through the vault's lock-apps button. After the save it hands a result back to the vault
 * and expects LockAppsActivity with INTENT_OPEN_LOCK_APPS. draw is shared with AppLockTest, which
 * drives the overlay lock view the same way.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.vData.VaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatternTest {

    /**
     * The nine dot ids in row order, so dot n is DOTS[n - 1]. Dot 6, for example, is the third dot
     * of the second row.
     */
    private static final int[] DOTS = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5,
            R.id.img6, R.id.img7, R.id.img8, R.id.img9};

    @Test
    public void patternDrawnTwiceIsSavedThenLockAppsOpens() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        vault.findViewById(R.id.imgOptions).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        vault.findViewById(R.id.imgLockApps).performClick();

        // Without a saved pattern, the lock-apps button starts SetPatternActivity for a result
        // instead of the lock list.
        ShadowActivity.IntentForResult setup = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(SetPatternActivity.class.getName(), setup.intent.getComponent().getClassName());
        SetPatternActivity activity = Robolectric.buildActivity(SetPatternActivity.class, setup.intent).setup().windowFocusChanged(true).get();
        View grid = activity.findViewById(R.id.my_pattern_lock);
        draw(grid, 1, 2, 3, 6);
        // After the first draw, the notify text asks for the pattern again; the same draw a second
        // time saves it.
        assertEquals(activity.getString(R.string.redraw_pattern), ((TextView) activity.findViewById(R.id.txtNotify)).getText().toString());
        draw(grid, 1, 2, 3, 6);

        // The pattern is stored as the dot numbers in drawing order: 1, 2, 3, 6 become "1236".
        assertEquals("1236", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("SHARED_PREF_PATTERN", null));
        assertEquals(activity.getString(R.string.pattern_saved), ShadowToast.getTextOfLatestToast());
        // One second of looper time lets the delayed finish run after the save toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());

        // The vault gets RESULT_CANCELED for the setup request and still goes on to open the lock
        // list.
        shadowOf(vault).receiveResult(setup.intent, Activity.RESULT_CANCELED, null);
        Intent next = shadowOf(vault).getNextStartedActivity();
        // Skips any other activities the vault started. If the queue runs out first,
        // getNextStartedActivity returns null and the test fails with a NullPointerException.
        while (!next.getComponent().getClassName().equals(LockAppsActivity.class.getName())) {
            next = shadowOf(vault).getNextStartedActivity();
        }
        assertTrue(next.getBooleanExtra("INTENT_OPEN_LOCK_APPS", false));
    }

    @Test
    public void shortOrDifferentPatternStartsOver() {
        SetPatternActivity activity = Robolectric.buildActivity(SetPatternActivity.class).setup().windowFocusChanged(true).get();
        View grid = activity.findViewById(R.id.my_pattern_lock);
        TextView notify = activity.findViewById(R.id.txtNotify);

        draw(grid, 1, 2, 3);
        // Three dots are rejected with a toast, and the prompt stays on drawing a new pattern.
        assertEquals("PLEASE CONNECT AL LEAST 4 DOTS", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.draw_new_pattern), notify.getText().toString());

        draw(grid, 1, 2, 3, 6);
        draw(grid, 1, 4, 7, 8);
        // A second draw that differs from the first resets the prompt and stores nothing.
        assertEquals(activity.getString(R.string.draw_new_pattern), notify.getText().toString());
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).contains("SHARED_PREF_PATTERN"));

        // The flow has started over, so 1-4-7-8 drawn twice now saves "1478".
        draw(grid, 1, 4, 7, 8);
        draw(grid, 1, 4, 7, 8);
        assertEquals("1478", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("SHARED_PREF_PATTERN", null));
    }

    /** Drags a finger over the given dots (1..9, row by row) of a laid-out pattern view. */
    static void draw(View grid, int... dots) {
        // Every event gets the same timestamp, so only the touch positions and actions matter.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot numbers are 1 to 9; 0 or 10 is outside DOTS and throws.
            View dot = grid.findViewById(DOTS[dots[i] - 1]);
            // getX and getY are relative to the dot's parent, so these are grid coordinates only
            // while the dots sit directly in the grid.
            float x = dot.getX() + dot.getWidth() / 2f;
            float y = dot.getY() + dot.getHeight() / 2f;
            // The first dot is touched down and the rest are moved across. The finger lifts over
            // the last dot, so a single dot gives a down then an up.
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
