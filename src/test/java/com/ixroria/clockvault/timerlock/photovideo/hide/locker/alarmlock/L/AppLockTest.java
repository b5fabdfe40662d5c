/*
 * Robolectric tests of app locking: the lock-apps list that the vault opens, the prompt for usage
 * access, and the lock that CheckAppService and OverlayService put over a locked app. setUp
 * installs three fake packages, and only the two with launcher activities may appear in the list.
 * Locked apps are stored in the app's package-named shared preferences as booleans keyed by
 * package name. lockOverLockedApp saves the pattern "1236", locks Maps and makes Maps the most
 * recently used app in the usage stats. It then starts CheckAppService from the intent the vault
 * queued, and OverlayService from the intent that service queued. overlayView returns the lock
 * window, which the pattern, forgot-password and back-key tests then drive.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.S.SettingsActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.DialogSecurityQuestion;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.DialogUsageAccess;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.services.CheckAppService;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.services.OverlayService;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.vData.VaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * Set only by lockOverLockedApp; kept so a test can destroy CheckAppService after the lock has
     * opened.
     */
    private ServiceController<CheckAppService> check;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // These permissions are granted up front, so the code under test sees them as held and
        // does not ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        install("com.example.maps", "Maps", true);
        install("com.example.mail", "Mail", true);
        // Sync is installed without a launcher activity, so the lock list must leave it out, as
        // the first test checks.
        install("com.example.sync", "Sync", false);
    }

    @Test
    public void lockAppsListsSearchesAndLocksApps() {
        // Usage access is allowed, so no usage-access dialog interrupts the list.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // With a pattern saved, the test expects LockAppsActivity among the activities the vault
        // starts, rather than having to set a pattern first.
        prefs.edit().putString("SHARED_PREF_PATTERN", "1236").commit();
        // Robolectric only records started intents, so the intent the vault started is replayed
        // into a new controller to get a live LockAppsActivity.
        LockAppsActivity lockApps = Robolectric.buildActivity(LockAppsActivity.class, nextActivity(openVaultLockApps(), LockAppsActivity.class)).setup().get();
        idle(0);
        RecyclerView list = lockApps.findViewById(R.id.recyclerLockApps);
        // The names are compared as sets because the test does not assert the row order.
        assertEquals(new HashSet<>(Arrays.asList("Maps", "Mail")), new HashSet<>(names(list)));

        ((EditText) lockApps.findViewById(R.id.etxSearch)).setText("mai");
        // Lets the search filter's update reach the list. The lowercase query "mai" matches "Mail"
        // but not "Maps", so the filter ignores case.
        idle(0);
        assertEquals(Arrays.asList("Mail"), names(list));

        View lock = list.getChildAt(0).findViewById(R.id.imgLock);
        // The first tap locks Mail: true is stored under its package name and a toast names the
        // app.
        lock.performClick();
        assertTrue(prefs.getBoolean("com.example.mail", false));
        assertEquals("Mail is protected!", ShadowToast.getTextOfLatestToast());
        // Lets the list's posted updates run before the row is looked up again.
        idle(0);
        list.getChildAt(0).findViewById(R.id.imgLock).performClick();
        // The second tap stores false instead of removing the key; the read defaults to true, so
        // only a written false passes.
        assertFalse(prefs.getBoolean("com.example.mail", true));

        lockApps.findViewById(R.id.imgSettings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextActivity(lockApps, SettingsActivity.class)).setup().get();
        // With a pattern saved, the settings row is labelled with the change-pattern text, and
        // clicking it starts SetPatternActivity.
        assertEquals(settings.getString(R.string.change_pattern), ((TextView) settings.findViewById(R.id.txtChangePassword)).getText().toString());
        settings.findViewById(R.id.btnChangePassword).performClick();
        assertNotNull(nextActivity(settings, SetPatternActivity.class));
    }

    @Test
    public void withoutUsageAccessTheLockIconAsksForIt() {
        // MODE_IGNORED denies usage access, so the list screen opens DialogUsageAccess as soon as
        // it starts.
        usageAccess(AppOpsManager.MODE_IGNORED);
        prefs.edit().putString("SHARED_PREF_PATTERN", "1236").commit();
        LockAppsActivity lockApps = Robolectric.buildActivity(LockAppsActivity.class, nextActivity(openVaultLockApps(), LockAppsActivity.class)).setup().get();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogUsageAccess && dialog.isShowing());
        dialog.findViewById(R.id.btnNo).performClick();

        RecyclerView list = lockApps.findViewById(R.id.recyclerLockApps);
        list.getChildAt(0).findViewById(R.id.imgLock).performClick();
        // After the dialog is dismissed with No, a lock tap opens a new DialogUsageAccess instead
        // of locking, and no key is stored for either app.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof DialogUsageAccess);
        assertFalse(prefs.contains("com.example.maps") || prefs.contains("com.example.mail"));
    }

    @Test
    public void savedPatternRemovesTheLockOverALockedApp() {
        ServiceController<OverlayService> overlay = lockOverLockedApp();
        View lockView = overlayView();
        assertNotNull(lockView.findViewById(R.id.my_pattern_lock));

        // Dots 1, 2, 3 and 6 match the saved "1236", so the overlay service stops itself.
        PatternTest.draw(lockView.findViewById(R.id.my_pattern_lock), 1, 2, 3, 6);
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());

        // once CheckAppService is destroyed, Mail coming to the front no longer stops the lock
        check.destroy();
        // The empty loop takes every recorded service stop off the queue, so the null check below
        // sees only stops that happen after this point.
        while (shadowOf(app).getNextStoppedService() != null) {
        }
        long now = System.currentTimeMillis();
        // Mail is now the most recent app, last used 100 ms ago against Maps' 2000 ms in the
        // earlier stats.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.mail").setFirstTimeStamp(now - 60000).setLastTimeStamp(now).setLastTimeUsed(now - 100).build());
        // 300 ms of looper time runs any delayed checks, and even so no service is stopped.
        idle(300);
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void wrongPatternShakesAndTakesAnIntruderPicture() throws InterruptedException {
        ServiceController<OverlayService> overlay = lockOverLockedApp();
        View lockView = overlayView();

        // Dots 1, 2 and 5 are only three and do not match "1236", so the notify text gets an
        // animation.
        PatternTest.draw(lockView.findViewById(R.id.my_pattern_lock), 1, 2, 5);
        assertNotNull(lockView.findViewById(R.id.txtNotify).getAnimation());
        // Picture names go down to the second: a second wrong pattern a second later takes another.
        Thread.sleep(1100);
        PatternTest.draw(lockView.findViewById(R.id.my_pattern_lock), 1, 2, 5);
        // Two wrong patterns more than a second apart leave two intruder files. lockOverLockedApp
        // registered the front camera that these pictures need.
        assertEquals(2, app.getCacheDir().list((dir, name) -> name.startsWith("0_0_0_0intruder_")).length);
        // A wrong pattern leaves the lock in place.
        assertFalse(shadowOf(overlay.get()).isStoppedBySelf());
    }

    @Test
    public void forgotPatternAsksTheSecurityQuestion() {
        // The question and answer are stored before the lock opens, so the dialog can show the
        // question.
        prefs.edit().putString("SHARED_PREF_SECURITY_QUESTION", "First pet?").putString("SHARED_PREF_SECURITY_QUESTION_ANSWER", "Rex").commit();
        lockOverLockedApp();
        overlayView().findViewById(R.id.txtForgotPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogSecurityQuestion);
        assertEquals("First pet?", ((TextView) dialog.findViewById(R.id.txtQuestion)).getText().toString());

        ((EditText) dialog.findViewById(R.id.etxAnswer)).setText("Max");
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        // A wrong answer shows a toast and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.etxAnswer)).setText("Rex");
        dialog.findViewById(R.id.btnUpdate).performClick();
        // The matching answer starts SetPatternActivity, so a new pattern can be drawn.
        assertEquals(SetPatternActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backOnTheLockGoesHome() {
        ServiceController<OverlayService> overlay = lockOverLockedApp();
        overlayView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key sends the user to the home screen and the lock stops itself rather than
        // staying on top.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
    }

    /** Opens the vault, presses the lock-apps button in its options menu and returns it. */
    private VaultActivity openVaultLockApps() {
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        idle(0);
        vault.findViewById(R.id.imgOptions).performClick();
        // 400 ms of looper time lets the delayed work posted by the options click run before the
        // lock-apps button inside it is clicked.
        idle(400);
        vault.findViewById(R.id.imgLockApps).performClick();
        return vault;
    }

    /**
     * Locks Maps, puts it in front of Mail in the usage stats, runs the CheckAppService the vault
     * starts and then the OverlayService that one starts.
     */
    private ServiceController<OverlayService> lockOverLockedApp() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // The pattern and the lock on Maps are written in one commit, before the vault starts and
        // reads them.
        prefs.edit().putString("SHARED_PREF_PATTERN", "1236").putBoolean("com.example.maps", true).commit();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front-facing camera is registered at index 0, so the wrong-pattern path has a camera
        // for its intruder picture.
        ShadowCamera.addCameraInfo(0, front);
        Robolectric.buildActivity(VaultActivity.class).setup();

        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        // Mail was last used 5000 ms ago and Maps 2000 ms ago, so Maps is the more recent of the
        // two, and Maps is the locked app.
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.mail").setFirstTimeStamp(now - 60000).setLastTimeStamp(now - 1000).setLastTimeUsed(now - 5000).build());
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.maps").setFirstTimeStamp(now - 60000).setLastTimeStamp(now - 1000).setLastTimeUsed(now - 2000).build());

        // startCommand(0, 1) delivers the start with no flags and start id 1.
        check = Robolectric.buildService(CheckAppService.class, nextService(CheckAppService.class)).create().startCommand(0, 1);
        // 300 ms of looper time lets the check service's delayed work run and queue the
        // OverlayService start that the next line looks for.
        idle(300);
        return Robolectric.buildService(OverlayService.class, nextService(OverlayService.class)).create().startCommand(0, 1);
    }

    /** The last window added through the window manager, the overlay's lock view. */
    private View overlayView() {
        idle(0);
        // The window manager shadow keeps every view added as a window in order, so the last one
        // is the newest.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    private Intent nextActivity(android.app.Activity from, Class<?> target) {
        // Started intents are taken off the queue until one targets the class, and the ones
        // skipped are lost. If none matches, getNextStartedActivity returns null and the test
        // fails with a NullPointerException.
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(target.getName()));
        return intent;
    }

    private Intent nextService(Class<?> target) {
        // Works like nextActivity, but on the application's queue of started services.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(target.getName()));
        return intent;
    }

    private void usageAccess(int mode) {
        // Sets the GET_USAGE_STATS app-op for this app's uid and package, which is what the code
        // under test checks for usage access.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads only attached children, which are the laid-out rows, in their on-screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtAppName)).getText().toString());
        }
        return names;
    }

    private void idle(long millis) {
        // Moves the paused looper's clock forward by millis and runs every task that falls due;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void install(String pkg, String label, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launchable) {
            // A launchable package gets an activity named after it plus ".Main", with a
            // MAIN/LAUNCHER filter, so launcher queries find it.
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }
}
