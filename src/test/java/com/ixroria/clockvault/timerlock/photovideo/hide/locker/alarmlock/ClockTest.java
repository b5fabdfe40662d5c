/*
 * Robolectric tests of the clock screen that fronts the vault: the launch spinner and its
 * countdown, the first-run tutorial that saves a clock password and a security question, setting
 * the password, unlocking, wrong entries and the forgotten-password question. Passwords are
 * entered as a user would, by dragging the hour and minute hands through touch events on imageMask
 * and tapping the dial's centre. enter(), turn() and touch() build those gestures, and idle()
 * advances the paused main looper. saveSetup() seeds the state a finished tutorial leaves, with
 * the password 03:15.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.A.MiniAppActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L.SetClockPasswordActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.TData.TutorialActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.TData.TutorialInfoActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.DialogAppTutorial;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.DialogSecurityQuestion;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.vData.VaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE mode runs android.graphics natively instead of through Robolectric's legacy shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's settings are in the SharedPreferences file named after the package, which the
     * tests read and seed directly.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Test
    public void launchShowsSpinnerAndOpensTutorialWhenLoadingEnds() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MiniAppActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MiniAppActivity> controller = Robolectric.buildActivity(MiniAppActivity.class, launch).setup();
        MiniAppActivity clock = controller.get();
        assertEquals(View.VISIBLE, clock.findViewById(R.id.avi).getVisibility());

        idle(1000);
        // The loading countdown stops while paused. 1 s runs before the pause, 10 s pass paused
        // with no navigation, and 2.5 s after resume finish it, so loading needs more than 1 s and
        // at most 3.5 s of running time.
        controller.pause();
        idle(10000);
        assertNull(shadowOf(clock).getNextStartedActivity());

        controller.resume();
        idle(2500);
        assertEquals(View.GONE, clock.findViewById(R.id.avi).getVisibility());
        assertEquals(TutorialActivity.class.getName(), shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialSavesPasswordAndQuestionAndDoesNotComeBack() {
        MiniAppActivity clock = loadedClock();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, shadowOf(clock).getNextStartedActivity()).setup().get();
        TextView title = tutorial.findViewById(R.id.txtTutorialTittle);
        View next = tutorial.findViewById(R.id.imgNext);

        // Next and back step through the tutorial titles: one next gives title 2, back returns to
        // title 1, and six nexts reach title 7.
        next.performClick();
        assertEquals(tutorial.getString(R.string.tutorial_tittle_2), title.getText().toString());
        tutorial.findViewById(R.id.imgBack).performClick();
        assertEquals(tutorial.getString(R.string.tutorial_tittle_1), title.getText().toString());
        for (int i = 0; i < 6; i++) {
            next.performClick();
        }
        assertEquals(tutorial.getString(R.string.tutorial_tittle_7), title.getText().toString());

        // Next on title 7 starts SetClockPasswordActivity for a result rather than showing another
        // page.
        next.performClick();
        ShadowActivity.IntentForResult request = shadowOf(tutorial).getNextStartedActivityForResult();
        assertEquals(SetClockPasswordActivity.class.getName(), request.intent.getComponent().getClassName());
        SetClockPasswordActivity setup = Robolectric.buildActivity(SetClockPasswordActivity.class, request.intent).setup().get();
        // Entering the same time twice confirms it. 90 degrees on each hand is 3 hours at 30
        // degrees an hour and 15 minutes at 6 degrees a minute, saved below as "03" and "15".
        enter(setup, 90, 90);
        enter(setup, 90, 90);
        assertTrue(setup.isFinishing());
        // The setup result is delivered by hand, and it moves the tutorial on to title 8, the
        // security question.
        shadowOf(tutorial).receiveResult(request.intent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        assertEquals(tutorial.getString(R.string.tutorial_tittle_8), title.getText().toString());

        ((EditText) tutorial.findViewById(R.id.etxAnswer)).setText("Rex");
        next.performClick();
        // An answer without a question is refused with a warning, and the page does not change.
        assertEquals(tutorial.getString(R.string.tutorial_warning_2), ShadowToast.getTextOfLatestToast());
        assertEquals(tutorial.getString(R.string.tutorial_tittle_8), title.getText().toString());

        ((EditText) tutorial.findViewById(R.id.etxQuestion)).setText("First pet?");
        next.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogAppTutorial);
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(TutorialInfoActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertEquals("First pet?", prefs.getString("SHARED_PREF_SECURITY_QUESTION", null));
        assertEquals("Rex", prefs.getString("SHARED_PREF_SECURITY_QUESTION_ANSWER", null));
        assertEquals("03", prefs.getString("SHARED_PREF_PASSWORD_HOUR", null));
        assertEquals("15", prefs.getString("SHARED_PREF_PASSWORD_MIN", null));

        // Started intents are kept application-wide, so earlier ones are cleared before checking
        // that a new clock, with the tutorial done, starts nothing.
        shadowOf(app).clearNextStartedActivities();
        assertNull(shadowOf(loadedClock()).getNextStartedActivity());
    }

    @Test
    public void setClockPasswordSavesMatchAndStartsOverOnMismatch() {
        saveSetup();
        SetClockPasswordActivity setup = Robolectric.buildActivity(SetClockPasswordActivity.class, forgotPassword(loadedClock(), "Rex")).setup().get();
        TextView title = setup.findViewById(R.id.txtTittle);

        // One entry moves to the confirm step; 60 degrees on the hour hand is 2 hours and 90 on
        // the minute hand is 15 minutes.
        enter(setup, 60, 90);
        assertEquals(setup.getString(R.string.set_clock_password_title_2), title.getText().toString());
        // A different second entry, 02:30 against 02:15, is refused and restarts at step 1 without
        // touching the saved "03".
        enter(setup, 60, 180);
        assertEquals("Password don't match!", ShadowToast.getTextOfLatestToast());
        assertEquals(setup.getString(R.string.set_clock_password_title_1), title.getText().toString());
        assertEquals("03", prefs.getString("SHARED_PREF_PASSWORD_HOUR", null));

        // Two matching entries of 60 and 180 degrees save 02:30 and finish the screen.
        enter(setup, 60, 180);
        enter(setup, 60, 180);
        assertEquals("02", prefs.getString("SHARED_PREF_PASSWORD_HOUR", null));
        assertEquals("30", prefs.getString("SHARED_PREF_PASSWORD_MIN", null));
        assertTrue(setup.isFinishing());
    }

    @Test
    public void rightClockPasswordOpensVault() {
        saveSetup();
        MiniAppActivity clock = loadedClock();
        // A centre tap comes before the entry here and in the wrong-password test, and enter()
        // ends with another.
        tapCentre(clock);
        enter(clock, 90, 90);
        assertEquals(VaultActivity.class.getName(), shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(clock.isFinishing());
    }

    @Test
    public void wrongClockPasswordResetsHandsAndTakesIntruderPicture() throws InterruptedException {
        saveSetup();
        frontCamera();
        MiniAppActivity clock = loadedClock();
        tapCentre(clock);
        // 90 and 60 degrees give 03:10 against the saved 03:15.
        enter(clock, 90, 60);

        assertEquals("Wrong password!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(clock).getNextStartedActivity());
        // After a wrong entry the minute hand's transform is back to identity and imageTicks
        // reports "00" from GetNumberForMonth.
        assertTrue(clock.imageMin.GetMatrix().isIdentity());
        assertEquals("00", clock.imageTicks.GetNumberForMonth());
        // Picture names go down to the second: a second wrong entry a second later takes another.
        Thread.sleep(1100);
        enter(clock, 90, 60);
        // Pictures go in the cache directory with names matching this pattern of six number
        // groups; each of the two wrong entries must have produced one.
        File[] pictures = clock.getCacheDir().listFiles((dir, name) -> name.matches("0_0_0_0intruder_\\d\\d_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d\\.jpeg"));
        assertEquals(2, pictures.length);
        assertTrue(prefs.getBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", false));
    }

    @Test
    public void forgotPasswordOpensSetupOnlyForSavedAnswer() {
        saveSetup();
        MiniAppActivity clock = loadedClock();
        // An empty answer starts nothing and leaves the dialog showing the saved question.
        assertNull(forgotPassword(clock, ""));
        assertEquals("First pet?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtQuestion)).getText().toString());
        assertNull(forgotPassword(clock, "Cat"));
        assertEquals(SetClockPasswordActivity.class.getName(), forgotPassword(clock, "Rex").getComponent().getClassName());
    }

    private void saveSetup() {
        // apply() updates the in-memory preferences at once, so the activities built next read
        // these values.
        prefs.edit().putBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", false)
                .putString("SHARED_PREF_PASSWORD_HOUR", "03").putString("SHARED_PREF_PASSWORD_MIN", "15")
                .putString("SHARED_PREF_SECURITY_QUESTION", "First pet?")
                .putString("SHARED_PREF_SECURITY_QUESTION_ANSWER", "Rex").apply();
    }

    /** A front camera that the app may use. */
    static void frontCamera() {
        // Camera 0 is reported as front-facing and CAMERA is granted, which the intruder-picture
        // test needs before the clock is built.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    static MiniAppActivity loadedClock() {
        MiniAppActivity clock = Robolectric.buildActivity(MiniAppActivity.class).setup().get();
        // Four seconds is more than the loading time measured in the launch test, so anything the
        // clock starts after loading has already been started.
        idle(4000);
        return clock;
    }

    /** Answers the security question behind the clock's info icon; returns the screen it started. */
    private Intent forgotPassword(MiniAppActivity clock, String answer) {
        clock.findViewById(R.id.imgInfo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogSecurityQuestion);
        ((EditText) dialog.findViewById(R.id.etxAnswer)).setText(answer);
        dialog.findViewById(R.id.btnUpdate).performClick();
        // Returns null when no screen was started, as for a wrong or empty answer.
        return shadowOf(clock).getNextStartedActivity();
    }

    /** Turns the hour and minute hands clockwise from 12 by the given degrees and taps the centre. */
    static void enter(Activity activity, int hourDegrees, int minDegrees) {
        // The hour drag starts 0.07 left of and 0.15 above the centre, about 0.17 dial widths out;
        // the minute drag starts straight above the centre at 0.3.
        turn(activity, 0.43f, 0.35f, hourDegrees);
        turn(activity, 0.5f, 0.2f, minDegrees);
        tapCentre(activity);
    }

    static void tapCentre(Activity activity) {
        touch(activity, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(activity, MotionEvent.ACTION_UP, 0.5f, 0.5f);
        idle(1000);
    }

    /** Drags along a circle round the dial's centre, starting at (x, y) in fractions of the dial. */
    private static void turn(Activity activity, float x, float y, int degrees) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        float dx = x - 0.5f;
        float dy = y - 0.5f;
        // Ten equal steps rotate the start offset about the centre. With y pointing down, a
        // positive angle turns clockwise, so 90 degrees takes (0.5, 0.2) to (0.8, 0.5), from 12 to
        // 3 o'clock.
        for (int i = 1; i <= 10; i++) {
            double a = Math.toRadians(degrees * i / 10.0);
            x = (float) (0.5 + dx * Math.cos(a) - dy * Math.sin(a));
            y = (float) (0.5 + dx * Math.sin(a) + dy * Math.cos(a));
            touch(activity, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(activity, MotionEvent.ACTION_UP, x, y);
        idle(100);
    }

    /** Sends a touch through the activity's window at a point of imageMask (fractions of its width). */
    private static void touch(Activity activity, int action, float x, float y) {
        View mask = activity.findViewById(R.id.imageMask);
        int[] at = new int[2];
        mask.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Both coordinates are scaled by the mask's width, so y fractions are fractions of the
        // width too and the dial is addressed as a square. The point is offset by the mask's
        // position in the window, because the activity dispatches the event in window coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x * mask.getWidth(), at[1] + y * mask.getWidth(), 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(long millis) {
        // Runs every main-looper task due within the given span of the paused looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
