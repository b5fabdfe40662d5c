/*
 * Robolectric tests of the intruder-selfie screen, which is opened from the vault's settings. They
 * cover the empty screen and its checkbox, which writes a shared preference that the clock's
 * wrong-password path reads, and tapping a saved picture to open it in the photo preview. They
 * also cover selecting pictures with a long press and deleting them. Each test writes its pictures
 * straight into the app cache before the screen opens, so the screen lists what is on disk when it
 * starts. idle drains the main looper, so work the screens post has finished before the assertions
 * run.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.A.MiniAppActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.I.IntruderSelfieActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.P.PhotoPreviewActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.vData.VaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntruderSelfieTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
        app = RuntimeEnvironment.getApplication();
        // The overlay permission is reported as granted, so code that checks
        // Settings.canDrawOverlays goes on as if the user allowed it.
        ShadowSettings.setCanDrawOverlays(true);
        // AsyncTask work runs on the calling thread, so the lists that background tasks load are
        // filled before the next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        // Runs only the tasks already due on the paused main looper; the looper clock does not
        // move forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A front-camera picture as the wrong-password path saves it. */
    private File intruderPicture(long time) throws IOException {
        // The name is the intruder prefix, the given time and ".jpeg", so time 2000 gives
        // "0_0_0_0intruder_2000.jpeg". The screen shows it without the leading "0_0_0_0", as the
        // tap test's assertions show.
        File file = new File(app.getCacheDir(), "0_0_0_0intruder_" + time + ".jpeg");
        // The content does not matter: a small solid red bitmap is compressed at quality 90 only
        // so that the file is a JPEG that can be decoded.
        Bitmap bitmap = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens the intruder screen the way a user does: vault, settings icon, intruder selfie row. */
    private IntruderSelfieActivity openIntruderScreen() {
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class, new Intent(app, VaultActivity.class)).setup().get();
        // Lets the work the vault posted while starting finish before its settings icon is
        // clicked.
        idle();
        vault.findViewById(R.id.imgSettings).performClick();
        Activity settings = TestHost.next(vault);
        settings.findViewById(R.id.btnIntruderSelfie).performClick();
        return (IntruderSelfieActivity) TestHost.next(settings);
    }

    private static String name(RecyclerView list, int row) {
        // Reads the attached child at that index, so row must be below the list's child count,
        // which means a laid-out row.
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtName)).getText().toString();
    }

    @Test
    public void emptyScreenAndCheckboxStoresSettingThatTheClockReads() {
        IntruderSelfieActivity screen = openIntruderScreen();
        // With no intruder files in the cache, the empty-state text shows and the list is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtIntruderSelfie).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerIntruderSelfie).getVisibility());

        screen.findViewById(R.id.cbxEnableIntruderSelfie).performClick();
        // The read defaults to true, so the assertion passes only if the click actually stored
        // false.
        assertFalse(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", true));
        ClockTest.frontCamera();
        MiniAppActivity clock = ClockTest.loadedClock();
        ClockTest.tapCentre(clock);
        ClockTest.enter(clock, 90, 60);
        assertEquals("Wrong password!", ShadowToast.getTextOfLatestToast());
        // With the setting off, a wrong entry on the clock leaves no file with the intruder prefix
        // in the cache.
        assertEquals(0, app.getCacheDir().list((dir, n) -> n.startsWith("0_0_0_0intruder_")).length);
        screen.findViewById(R.id.cbxEnableIntruderSelfie).performClick();
        // The second click turns the setting back on; the read defaults to false, so the assertion
        // proves true was written.
        assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", false));
    }

    @Test
    public void tapOpensPictureInPreview() throws IOException {
        intruderPicture(1000L);
        intruderPicture(2000L);
        intruderPicture(3000L);
        IntruderSelfieActivity screen = openIntruderScreen();
        RecyclerView list = screen.findViewById(R.id.recyclerIntruderSelfie);
        assertEquals(View.GONE, screen.findViewById(R.id.txtIntruderSelfie).getVisibility());
        assertEquals(3, list.getChildCount());
        // The test does not fix the row order, so the name may carry any of the three times. It
        // also has no "0_0_0_0" prefix.
        assertTrue(name(list, 1).matches("intruder_[123]000\\.jpeg"));

        String tapped = name(list, 1);
        list.getChildAt(1).performClick();
        PhotoPreviewActivity preview = (PhotoPreviewActivity) TestHost.next(screen);
        // The preview knows it came from the intruder screen, and its pager holds all three
        // pictures, not only the tapped one.
        assertTrue(preview.openFromIntruderActivity);
        assertEquals(3, preview.mViewPager.getAdapter().getCount());
        // The pager's current item is the tapped picture: its path is the cache folder plus the
        // shown name with the "0_0_0_0" prefix put back.
        assertEquals(new File(app.getCacheDir(), "0_0_0_0" + tapped).getAbsolutePath(),
                preview.vaultItemsPhotos.get(preview.mViewPager.getCurrentItem()).getFilePath());
    }

    @Test
    public void longPressThenDeleteRemovesSelectedPictures() throws IOException {
        intruderPicture(1000L);
        intruderPicture(2000L);
        intruderPicture(3000L);
        IntruderSelfieActivity screen = openIntruderScreen();
        RecyclerView list = screen.findViewById(R.id.recyclerIntruderSelfie);
        // Rows 0 and 1 get selected below, so row 2 is the picture that must survive the delete.
        String kept = name(list, 2);
        // A long press on row 0 starts selection with that row. The plain click on row 1 then adds
        // it, and an idle after each lets the posted updates reach the screen.
        list.getChildAt(0).performLongClick();
        idle();
        list.getChildAt(1).performClick();
        idle();
        // The delete icon is visible only once there is a selection.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgDelete).getVisibility());
        screen.findViewById(R.id.imgDelete).performClick();
        idle();

        assertEquals(1, list.getChildCount());
        assertEquals(kept, name(list, 0));
        // The files on disk must match the list: only the unselected picture's file is left.
        String[] left = app.getCacheDir().list((dir, n) -> n.startsWith("0_0_0_0intruder_"));
        assertEquals(1, left.length);
        assertEquals("0_0_0_0" + kept, left[0]);
    }
}
