/*
 * Shows the settings screen and sends each tapped row to another screen, a dialog or a stored
 * preference. onCreate reads a launch extra into openSettingsFromLockApp. That flag picks the
 * label and icon of the change-password row, and whether onClick opens the pattern screen or the
 * clock password screen. The facedown checkbox mirrors the SHARED_PREF_ENABLE_FACEDOWN_ACTION
 * preference in the package-named preferences file. A dialog callback with the tag OPEN_INTENT
 * starts the lock apps screen with request code 4321, and onActivityResult then stores whether the
 * facedown action should close the app. A local broadcast registered in onResume finishes the
 * screen.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.S;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.I.InfoActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.I.IntruderSelfieActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L.LockAppsActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L.SetClockPasswordActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L.SetPatternActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.TData.TutorialInfoActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.DialogFacedownAction;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.DialogSecurityQuestion;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnDialogClickInterface;

/**
 * Serves as the click listener for every settings row and as the callback passed to the dialogs it
 * creates, so both routes end in methods of this class.
 */
public class SettingsActivity extends Activity implements View.OnClickListener, OnDialogClickInterface {

    /**
     * Checkbox beside the facedown lock row. Its state is only ever set from the stored
     * preference, never directly from the tap, so it shows what was last saved.
     */
    public CheckBox cbxEnableFacedownLock;
    /**
     * Read once in onCreate from the launch intent and false when the extra is absent. True
     * switches the password row to the pattern screen, with its own label and icon.
     */
    public boolean openSettingsFromLockApp;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 4321 is handled, which is the code onDialogItemClick uses to start the
        // lock apps screen. The result code is not checked, and other request codes are ignored.
        switch (requestCode) {
            case 4321:
                //when return from lock app screen check selected app
                String selectedAppIntent = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("SHARED_PREF_SELECTED_APP_TO_OPEN", "");

                // Example: if no app was stored, the default empty string is read and the
                // close-app flag becomes true. Any non-empty stored value sets the flag to false.
                if (selectedAppIntent.equals(""))//means that no apps selected
                {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true).apply();
                } else {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", false).apply();
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //go to change password screen

            case R.id.btnChangePassword: {
                if (openSettingsFromLockApp) {
                    startActivity(new Intent(this, SetPatternActivity.class));
                } else {
                    startActivity(new Intent(this, SetClockPasswordActivity.class));
                }

                break;
            }

            //show alert dialog to choose action of facedown feature
            case R.id.btnFacedownAction: {
                DialogFacedownAction dialogFacedownAction = new DialogFacedownAction(this, this);
                dialogFacedownAction.show();
                break;
            }
            //disable or enable feature to locking phone when turn to face down position
            case R.id.btnFacedownLock: {
                // Writes the opposite of the current checkbox state, then reads the preference
                // back into the box. Example: an unchecked box stores true, and the re-read checks
                // it, so the box and the preference stay equal.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", !cbxEnableFacedownLock.isChecked()).apply();
                cbxEnableFacedownLock.setChecked(getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", false));
                break;
            }

            //go to IntruderSelfie screen
            case R.id.btnIntruderSelfie: {
                startActivity(new Intent(this, IntruderSelfieActivity.class));
                break;
            }
            //show security question dialog
            case R.id.btnSecurityQuestion: {
                DialogSecurityQuestion dialogSecurityQuestion = new DialogSecurityQuestion(this, true, this);
                dialogSecurityQuestion.show();

                break;
            }
            //go to tutorial screen
            case R.id.btnTutorial: {
                Intent intent = new Intent(this, TutorialInfoActivity.class);
                startActivity(intent);
                break;
            }
            //go to info screen
            case R.id.imgInfo: {
                startActivity(new Intent(this, InfoActivity.class));
                break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clockvault_activity_settings);
        // The font asset is loaded once here and applied to the title and to every row label
        // below.
        Typeface mFontName = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(mFontName);

        //calculate kind of type lock
        openSettingsFromLockApp = getIntent().getBooleanExtra("INTENT_OPEN_SETTINGS_FROM_LOCK_APPS ", false);
        //init buttons

        findViewById(R.id.btnChangePassword).setOnClickListener(this);
        findViewById(R.id.btnIntruderSelfie).setOnClickListener(this);
        findViewById(R.id.btnSecurityQuestion).setOnClickListener(this);
        findViewById(R.id.btnFacedownLock).setOnClickListener(this);
        findViewById(R.id.btnFacedownAction).setOnClickListener(this);
        findViewById(R.id.btnTutorial).setOnClickListener(this);
        findViewById(R.id.imgInfo).setOnClickListener(this);

        ((TextView) findViewById(R.id.txtChangePassword)).setTypeface(mFontName);
        ((TextView) findViewById(R.id.txtIntruderSelfie)).setTypeface(mFontName);
        ((TextView) findViewById(R.id.txtUninstallProtection)).setTypeface(mFontName);
        ((TextView) findViewById(R.id.txtSecurityQuestion)).setTypeface(mFontName);
        ((TextView) findViewById(R.id.txtFacedownLock)).setTypeface(mFontName);
        ((TextView) findViewById(R.id.txtFacedownAction)).setTypeface(mFontName);
        ((TextView) findViewById(R.id.txtTutorial)).setTypeface(mFontName);
        ((TextView) findViewById(R.id.txtRateThisApp)).setTypeface(mFontName);

        cbxEnableFacedownLock = findViewById(R.id.cbxEnableFacedownLock);
        cbxEnableFacedownLock.setChecked(getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", false));

        // Uses the same flag as the click handler, so the row's label and icon match the screen it
        // opens.
        if (openSettingsFromLockApp) {
            ((TextView) findViewById(R.id.txtChangePassword)).setText(getString(R.string.change_pattern));
            findViewById(R.id.imgChangePassword).setBackgroundResource(R.drawable.settings_pattern);
        } else {
            ((TextView) findViewById(R.id.txtChangePassword)).setText(getString(R.string.change_password));
            findViewById(R.id.imgChangePassword).setBackgroundResource(R.drawable.settings_passcode);
        }

        // The back arrow behaves like the system back key.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayout banner_container = findViewById(R.id.banner_container);
        loadFbBanner(this, banner_container);
    }

    public void loadFbBanner(Activity activity, LinearLayout linearLayout) {
        // Builds a 50 dp high banner from the placement id string resource and starts loading it.
        // The banner is added to the given layout in the same call, without waiting for any load
        // callback.
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner4), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();

        // Set the adListener
        adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // The view is appended to whatever the container already holds.
        linearLayout.addView(adView);
    }

    /**
     * Any broadcast matching the filter registered in onResume closes this screen, which lets
     * another part of the app dismiss the settings.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens only here, not in onPause. The receiver therefore stays active
        // while the screen is in the background, until the screen is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDialogItemClick(int whatDialogClicked, String tag) {
        // Only the OPEN_INTENT tag is acted on; other tags and dialog ids do nothing. The lock
        // apps screen is started with INTENT_OPEN_LOCK_APPS set to false and request code 4321, so
        // its return reaches onActivityResult.
        if (tag.length() > 0 && tag.equals("OPEN_INTENT")) {
            Intent mIntent = new Intent(this, LockAppsActivity.class);
            mIntent.putExtra("INTENT_OPEN_LOCK_APPS", false);
            startActivityForResult(mIntent, 4321);
        }

    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // Registration listens only for the action string LOCAL_BROADCAST_MANAGER_INTENT and runs
        // on every resume.
        final IntentFilter lif = new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, lif);
    }

    //detect when user clicks home button
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

}
