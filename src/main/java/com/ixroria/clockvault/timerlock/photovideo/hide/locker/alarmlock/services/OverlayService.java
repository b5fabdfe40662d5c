/*
 * Shows a full-screen pattern lock over the current app as a system overlay window and, on wrong
 * patterns, captures front-camera photos into the cache directory. onCreate starts the hidden
 * camera if permission is granted, inflates the layout, sets up the pattern view with the stored
 * pattern and adds the window; onDestroy removes it and stops the camera. A correct pattern or
 * Back ends the service, which closes the overlay, while the forgot-password link opens a
 * security-question dialog whose update button leads to SetPatternActivity. safeToTakePicture ties
 * wrongPassword to the capture callbacks so only one photo is pending at a time.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.services;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L.SetPatternActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.customCamera.CameraConfig;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.customCamera.HiddenCameraService;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.DialogSecurityQuestion;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnDialogClickInterface;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.pattern.MyPatternLayout;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.pattern.UnlockScreenListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Extends HiddenCameraService for startCamera, takePicture and the capture callbacks, and
 * implements the pattern and dialog listener interfaces itself.
 */
public class OverlayService extends HiddenCameraService implements UnlockScreenListener, OnDialogClickInterface {

    public Animation wiggleAnim;
    public TextView txtNotify;
    private ConstraintLayout view;
    private WindowManager wm;
    /**
     * True while no capture is pending; cleared in wrongPassword and set again by either capture
     * callback.
     */
    private boolean safeToTakePicture = true;

    /**
     * Moves a file by copying its bytes through channels and then deleting the source; a missing
     * source returns at once, and an error before the delete is printed and leaves the source in
     * place.
     */
    private void copyFile(File sourcefile, File destinationFile) {
        if (!sourcefile.exists()) {
            return;
        }

        FileChannel src, dst;
        try {
            src = new FileInputStream(sourcefile).getChannel();
            dst = new FileOutputStream(destinationFile).getChannel();
            if (src != null) {
                // transferFrom copies up to src.size() bytes into the destination from position 0,
                // into a file FileOutputStream has just truncated.
                dst.transferFrom(src, 0, src.size());
            }
            if (src != null) {
                src.close();
            }
            dst.close();

            sourcefile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this, "SERVICE STARTED", Toast.LENGTH_SHORT).show();
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {

            CameraConfig cameraConfig = new CameraConfig()
                    .getBuilder(OverlayService.this)
                    .setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                    .setCameraResolution(CameraConfig.RESOLUTION_MEDIUM)
                    .setImageFormat(CameraConfig.FORMAT_JPEG)
                    .build();

            // Without camera permission the camera is never started, but the lock overlay is still
            // shown.
            startCamera(cameraConfig);
        }
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        wiggleAnim = AnimationUtils.loadAnimation(this, R.anim.wiggle_anim);
        view = new ConstraintLayout(this);
        View.inflate(this, R.layout.service, view);
        // TYPE_APPLICATION_OVERLAY is the type for drawing above other apps from Android O on;
        // older versions use TYPE_SYSTEM_ERROR, and both need the draw-over-apps permission.
        LayoutParams params = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new LayoutParams(LayoutParams.TYPE_APPLICATION_OVERLAY):new LayoutParams(LayoutParams.TYPE_SYSTEM_ERROR);
        params.flags = LayoutParams.FLAG_TRANSLUCENT_STATUS;
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Plain assignment, so flags ends up holding only FLAG_HARDWARE_ACCELERATED; with
        // FLAG_NOT_FOCUSABLE absent the window can take focus and receive the Back key.
        params.flags = LayoutParams.FLAG_HARDWARE_ACCELERATED;
        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        txtNotify = view.findViewById(R.id.txtNotify);
        txtNotify.setTypeface(typeface);

        TextView txtForgotPassword = view.findViewById(R.id.txtForgotPassword);
        txtForgotPassword.setTypeface(typeface);
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created from a service with no activity window, so its window type
                // is raised to the overlay type below to appear above the lock.
                Dialog dialog = new DialogSecurityQuestion(OverlayService.this, false, OverlayService.this);
                if (dialog.getWindow() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        dialog.getWindow().setType(LayoutParams.TYPE_APPLICATION_OVERLAY);
                    } else {
                        dialog.getWindow().setType(LayoutParams.TYPE_SYSTEM_ERROR);
                    }
                }
                dialog.show();
            }
        });

        final MyPatternLayout myPatternLayout = view.findViewById(R.id.my_pattern_lock);
        myPatternLayout.setListener(this);
        myPatternLayout.SET_MODE_CHECK_PASSWORD();
        // The saved pattern is read once, when the overlay is created; "1236" is used when none is
        // stored.
        myPatternLayout.SetPassword(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("SHARED_PREF_PATTERN", "1236"));
        // Init runs after the first layout pass, when the pattern view has its size; the listener
        // removes itself so later layouts do not initialize it again.
        myPatternLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                myPatternLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                myPatternLayout.Init();
            }
        });

        // Adding the view displays the lock, and it stays until onDestroy removes it.
        wm.addView(view, params);

        // Focusable in touch mode and focused so the view receives key events such as Back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Back sends the user to the home screen instead of the locked app, and
                    // stopSelf then removes the overlay.
                    startActivity(homeIntent);

                    stopSelf();
                    return true;
                }
                return false;
            }
        });

    }

    public void onDestroy() {
        try {
            // Removing the window is what hides the lock; unlocking, Back and stopService from the
            // polling service all end up here.
            wm.removeView(view);
            stopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void screenUnlocked() {
        // Called by the pattern view when the entered pattern matches.
        stopSelf();
    }

    @Override
    public void wrongPassword() {
        // Only one picture is taken at a time, and only while intruder selfies are enabled. The
        // flag clears before the capture and is set again when it arrives in onImageCapture, or
        // in onCameraError when it fails.
        if (safeToTakePicture && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", true)) {
            safeToTakePicture = false;
            takePicture();
        }
        // The wiggle on the notice text runs on every wrong pattern, whether or not a photo is
        // taken.
        txtNotify.startAnimation(wiggleAnim);
    }

    @Override
    public void passwordSaved(String pass) {
    }

    @Override
    public void onImageCapture(@NonNull File imageFile) {
        // Names the file by time then date, as hours_minutes_seconds_year_month_day; two captures
        // within the same second get the same name, and the later one overwrites the earlier.
        SimpleDateFormat sdf = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd", Locale.getDefault());
        String currentTimeStamp = sdf.format(Calendar.getInstance().getTime());
        copyFile(imageFile, new File(getCacheDir().getAbsolutePath() + File.separator + "0_0_0_0intruder_" + currentTimeStamp + ".jpeg"));

        // Flags that there are intruder photos the user has not yet seen.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", true).apply();
        safeToTakePicture = true;
    }

    @Override
    public void onCameraError(int errorCode) {
        // No capture is under way any more, so the next wrong pattern may try again.
        safeToTakePicture = true;
    }

    @Override
    public void onDialogItemClick(int result, String resultText) {
        // Only the update button opens SetPatternActivity and other results are ignored; NEW_TASK
        // is needed to start an activity from a service.
        if (result == R.id.btnUpdate) {
            startActivity(new Intent(this, SetPatternActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
