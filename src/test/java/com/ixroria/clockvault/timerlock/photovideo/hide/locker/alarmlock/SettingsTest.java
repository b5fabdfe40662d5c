/*
 * Robolectric tests that drive the settings screen, reached from the vault or the lock-apps
 * screen, and check what it saves and which screen it opens. Each test builds VaultActivity,
 * clicks through to SettingsActivity and hands every started Intent to TestHost.next, so screens
 * open in the order a user would open them. The face-down tests also build the accelerometer
 * service the vault started and feed it a sensor event. The home-key test sends a broadcast. Both
 * then check which screens finish. Saved settings are read back from the preferences file named
 * after the package.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.I.InfoActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.I.IntruderSelfieActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L.LockAppsActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L.SetClockPasswordActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L.SetPatternActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.P.PrivacyPolicyActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.S.SettingsActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.TData.TutorialInfoActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.services.AccelerometerSensorService;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.services.HomePressListenService;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.vData.VaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application Robolectric creates for each test. Started services, started screens and
     * broadcasts are read through its shadow.
     */
    private Application app;
    /**
     * The same preferences file the app writes. Tests seed it before building screens and read the
     * saved settings back from it.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        ShadowSettings.setCanDrawOverlays(true);
        // Runs AsyncTask work inline on the calling thread, so its results are in place as soon as
        // the click or idle that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers an accelerometer, so getDefaultSensor in turnFaceDown returns a sensor instead
        // of null and listeners registered for it can receive the events sent there.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * Runs every main-looper task that is already due, without moving the clock forward, so
     * callbacks posted by clicks and lifecycle steps complete.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service of the given class that the app has started, from the Intent it used. */
    private <T extends Service> T startedService(Class<T> type) {
        // Each call pops the next started-service Intent, and the loop drops those for other
        // service classes. If none matches, the shadow returns null and the test fails with a
        // NullPointerException. Call it only after the screen that starts the service has been
        // built.
        Intent intent = shadowOf(app).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        // Builds the service from the same Intent, so it sees the extras, then runs onCreate and
        // onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    private VaultActivity vault() {
        // Launches the vault directly with an explicit Intent, without the clock unlock, then lets
        // its posted work run.
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class, new Intent(app, VaultActivity.class)).setup().get();
        idle();
        return vault;
    }

    private SettingsActivity settingsFromVault(VaultActivity vault) {
        // The click only records a start request. TestHost.next pops that request and builds
        // SettingsActivity from its Intent.
        vault.findViewById(R.id.imgSettings).performClick();
        return (SettingsActivity) TestHost.next(vault);
    }

    /**
     * Installs a package whose Main activity answers MAIN with the LAUNCHER category, so
     * package-manager queries for launchable apps return it with the label Notes. The face-down
     * picker test expects it to be the only row.
     */
    private void installLaunchableApp(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Sends one accelerometer reading to every registered listener: x 0.1, y -0.2, z -9.8. That
     * puts gravity along the negative z axis, as for a phone lying screen down. idle then lets the
     * reaction run.
     */
    private void turnFaceDown() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0.1f, -0.2f, -9.8f}).build());
        idle();
    }

    @Test
    public void settingsOpenPasswordSetupAndScreens() {
        SettingsActivity settings = settingsFromVault(vault());
        settings.findViewById(R.id.btnChangePassword).performClick();
        assertEquals(SetClockPasswordActivity.class, TestHost.next(settings).getClass());
        settings.findViewById(R.id.btnIntruderSelfie).performClick();
        assertEquals(IntruderSelfieActivity.class, TestHost.next(settings).getClass());
        settings.findViewById(R.id.btnTutorial).performClick();
        assertEquals(TutorialInfoActivity.class, TestHost.next(settings).getClass());
        settings.findViewById(R.id.imgInfo).performClick();
        assertEquals(InfoActivity.class, TestHost.next(settings).getClass());
    }

    @Test
    public void settingsFromLockAppsChangesPattern() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // With a pattern saved and settings opened from lock apps, the button should read Change
        // pattern and open SetPatternActivity. Opened from the vault without a pattern, the same
        // button opens SetClockPasswordActivity.
        prefs.edit().putString("SHARED_PREF_PATTERN", "0123").apply();
        VaultActivity vault = vault();
        vault.findViewById(R.id.imgLockApps).performClick();
        LockAppsActivity lockApps = (LockAppsActivity) TestHost.next(vault);
        lockApps.findViewById(R.id.imgSettings).performClick();
        SettingsActivity settings = (SettingsActivity) TestHost.next(lockApps);
        assertEquals(app.getString(R.string.change_pattern), ((TextView) settings.findViewById(R.id.txtChangePassword)).getText().toString());
        settings.findViewById(R.id.btnChangePassword).performClick();
        assertEquals(SetPatternActivity.class, TestHost.next(settings).getClass());
    }

    @Test
    public void securityQuestionSavesWhatIsTyped() {
        SettingsActivity settings = settingsFromVault(vault());
        settings.findViewById(R.id.btnSecurityQuestion).performClick();
        // The button opens a dialog rather than a screen, so the latest shadow dialog is the one
        // to fill in.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etxQuestion)).setText("First pet?");
        ((EditText) dialog.findViewById(R.id.etxAnswer)).setText("Rex");
        // Update stores both fields exactly as typed and dismisses the dialog.
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals("First pet?", prefs.getString("SHARED_PREF_SECURITY_QUESTION", ""));
        assertEquals("Rex", prefs.getString("SHARED_PREF_SECURITY_QUESTION_ANSWER", ""));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void facedownCloseTheAppClosesVaultScreens() {
        VaultActivity vault = vault();
        // The vault started this service. Building it here from that Intent, before settings open,
        // keeps it running when turnFaceDown fires.
        AccelerometerSensorService service = startedService(AccelerometerSensorService.class);
        SettingsActivity settings = settingsFromVault(vault);
        // One click turns face-down lock on: the flag is saved and the checkbox on screen follows.
        settings.findViewById(R.id.btnFacedownLock).performClick();
        assertTrue(prefs.getBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", false));
        assertTrue(((CheckBox) settings.findViewById(R.id.cbxEnableFacedownLock)).isChecked());
        settings.findViewById(R.id.btnFacedownAction).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing close-app and confirming with OK stores SHARED_FACEDOWN_ACTION_CLOSE_APP as
        // true.
        dialog.findViewById(R.id.rbFacedownCloseApp).performClick();
        dialog.findViewById(R.id.btnDialogFacedownOK).performClick();
        assertTrue(prefs.getBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", false));

        // With close-app chosen, face down finishes every vault screen, launches nothing new and
        // makes the service stop itself.
        turnFaceDown();
        assertTrue(vault.isFinishing());
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void facedownOpensTheAppPickedOnlyWhenEnabled() throws Exception {
        installLaunchableApp("com.example.notes");
        VaultActivity vault = vault();
        AccelerometerSensorService service = startedService(AccelerometerSensorService.class);
        SettingsActivity settings = settingsFromVault(vault);
        settings.findViewById(R.id.btnFacedownAction).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbFacedownOpenApp).performClick();
        dialog.findViewById(R.id.btnDialogFacedownOK).performClick();
        // peek leaves the for-result Intent in the queue, so TestHost.next can still build the
        // picker from it. The copy kept here is what receiveResult needs to route the result back
        // to settings.
        Intent pickerIntent = shadowOf(settings).peekNextStartedActivityForResult().intent;
        LockAppsActivity picker = (LockAppsActivity) TestHost.next(settings);
        RecyclerView list = picker.findViewById(R.id.recyclerLockApps);
        // Only the app installed above is listed, so row 0 is com.example.notes.
        assertEquals(1, list.getAdapter().getItemCount());
        // Ticking the row saves its package at once, before the picker closes.
        list.getChildAt(0).findViewById(R.id.cbxSelectAppToOpen).performClick();
        assertEquals("com.example.notes", prefs.getString("SHARED_PREF_SELECTED_APP_TO_OPEN", ""));
        picker.findViewById(R.id.imgBack).performClick();
        // Even after a RESULT_CANCELED return, close-app reads false with true given as the
        // default, so open-app really was stored.
        shadowOf(settings).receiveResult(pickerIntent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs.getBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true));

        // Face-down lock was never switched on in this test, so turning the phone over changes
        // nothing.
        turnFaceDown();
        assertFalse(vault.isFinishing() || settings.isFinishing() || shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once it is switched on, the next face down closes every screen, launches the picked app
        // and stops the service.
        settings.findViewById(R.id.btnFacedownLock).performClick();
        turnFaceDown();
        assertTrue(vault.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void homeKeyClosesVaultScreens() {
        VaultActivity vault = vault();
        // Built from the vault's start Intent so the service is running when the broadcast is
        // sent.
        startedService(HomePressListenService.class);
        SettingsActivity settings = settingsFromVault(vault);
        settings.findViewById(R.id.btnIntruderSelfie).performClick();
        // Both screens opened from settings stay open, so the broadcast has four live screens to
        // finish.
        Activity intruders = TestHost.next(settings);
        settings.findViewById(R.id.imgInfo).performClick();
        Activity info = TestHost.next(settings);

        // A close-system-dialogs broadcast with the reason homekey. idle delivers it and lets the
        // screens react.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(vault.isFinishing());
        assertTrue(settings.isFinishing());
        assertTrue(intruders.isFinishing());
        assertTrue(info.isFinishing());
    }

    @Test
    public void infoShowsTextWithAppName() {
        SettingsActivity settings = settingsFromVault(vault());
        settings.findViewById(R.id.imgInfo).performClick();
        Activity info = TestHost.next(settings);
        String text = ((TextView) info.findViewById(R.id.txtInfoBody)).getText().toString();
        // Only the start of the text is checked, with the app name taken from resources.
        assertTrue(text.startsWith(app.getString(R.string.app_name) + " hides your photos"));
    }

    @Test
    public void privacyPolicyShowsTextAndLink() {
        // Built on its own, without going through the vault.
        Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        TextView body = policy.findViewById(R.id.txtPrivacyPolicyBody);
        TextView link = policy.findViewById(R.id.txtPrivacyPolicyLink);
        assertTrue(body.getText().toString().startsWith("Privacy Policy"));
        // spans[0] fails the test if the link text carries no URLSpan.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), URLSpan.class);
        assertTrue(spans[0].getURL().startsWith("https://"));
        // Without LinkMovementMethod the span would show but not respond to taps.
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
    }
}
