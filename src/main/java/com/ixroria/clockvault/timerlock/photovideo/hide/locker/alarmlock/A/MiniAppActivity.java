package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.A;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.facebook.ads.AudienceNetworkAds;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L.SetClockPasswordActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.TData.TutorialActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.customCamera.CameraConfig;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.customCamera.HiddenCameraActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.DialogSecurityQuestion;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.ClockBG;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.ClockHands;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.ClockTicks;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.CountDownTimer;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnClockHandsTouch;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnDialogClickInterface;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.vData.VaultActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MiniAppActivity  extends HiddenCameraActivity implements OnClockHandsTouch, OnDialogClickInterface {


    public int dialerHeight = 0;
    public int dialerWidth = 0;
    public ClockHands imageMin;
    public ClockBG imageBG;
    public ClockHands imageSec;
    public ClockTicks imageTicks;
    public ClockHands imageHour;
    public Bitmap hourMask;
    public Bitmap minMask;
    public Bitmap buttonMask;
    public ImageView imageMask;
    public boolean touchMaskEnabled = false;
    public AVLoadingIndicatorView avi;

    private CountDownTimer mCountDownTimer = null;
    private boolean resumeCounter = false;
    public Group groupLoading;

    private boolean safeToTakePicture = true;

    /**
     * Maps a hand value in 6-step units to a tick number. 0..180 gives 0..30 (36 gives 6).
     * Negative values give 31..59, counting up as they near zero (-174 gives 31, -6 gives 59). Any
     * value off the 6-step grid, below -174 or above 180 gives 0.
     */
    private int GetValueForNumberOfDays(int value) {

        if (value >= 0) {

            for (int i = 0; i <= 30; i++) {

                if (value == (i * 6)) {
                    return i;
                }
            }

        } else {

            for (int i = 1; i <= 29; i++) {

                if (Math.abs(value) == (180 - (i * 6))) {
                    return i + 30;
                }
            }
        }
        return 0;
    }


    /**
     * Same scheme in 30-step units. 0..180 gives 0..6, and -150..-30 gives 7..11 (-150 gives 7,
     * -30 gives 11). Anything else gives 0.
     */
    private int GetValueForMonths(int value) {

        if (value >= 0) {

            for (int i = 0; i <= 6; i++) {

                if (value == (i * 30)) {
                    return i;
                }
            }

        } else {

            for (int i = 1; i <= 5; i++) {

                if (Math.abs(value) == (180 - (i * 30))) {
                    return i + 6;
                }
            }
        }
        return 0;
    }


    private void copyFile(File sourceFile, File destFile) {

        if (sourceFile.exists()) {

            FileChannel src = null;
            FileChannel dst = null;

            try {

                src = new FileInputStream(sourceFile).getChannel();
                dst = new FileOutputStream(destFile).getChannel();
                if (src != null) {
                    // The source is deleted only after both channels are open and the transfer has
                    // run. An exception before that leaves it in place.
                    dst.transferFrom(src, 0, src.size());
                }
                if (src != null) {
                    src.close();
                }
                dst.close();
                sourceFile.delete();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onImageCapture(@NonNull File imageFile) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd", Locale.getDefault());
        Date d = Calendar.getInstance().getTime();

        // The name carries the time only to the second, so two captures in the same second share a
        // name and the later one overwrites the earlier.
        copyFile(imageFile, new File(getCacheDir().getAbsolutePath() + File.separator + "0_0_0_0" + "intruder_" + simpleDateFormat.format(d) + ".jpeg"));
        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", true).apply();

        // Allows the next wrong attempt to take another picture.
        safeToTakePicture = true;
    }


    @Override
    public void onCameraError(int errorCode) {
        // No capture is under way any more, so the next wrong attempt may try again.
        safeToTakePicture = true;
    }


    public void CreateMaskBitmap(int x, int y) {

        Bitmap bmp = Bitmap.createBitmap(hourMask.getWidth(), hourMask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(hourMask, imageHour.GetMatrix(), null);
        canvas.drawBitmap(minMask, imageMin.GetMatrix(), null);
        canvas.drawBitmap(buttonMask, imageMask.getImageMatrix(), null);

        // The three masks are stacked in draw order, so where they overlap the button mask wins
        // over the minute mask, which wins over the hour mask. The colour of the one pixel under
        // the touch decides what happens. x and y must lie inside the hour mask's size, or
        // getPixel throws.
        if (bmp.getPixel(x, y) == Color.RED && touchMaskEnabled) {
            imageMin.setTouchEnabled(true);
            imageHour.setTouchEnabled(false);
        } else if (bmp.getPixel(x, y) == Color.YELLOW && touchMaskEnabled) {
            imageMin.setTouchEnabled(false);
            imageHour.setTouchEnabled(true);

        } else if (bmp.getPixel(x, y) == Color.BLUE) {

            imageMin.setTouchEnabled(false);
            imageHour.setTouchEnabled(false);

            // Show Password Field
            if (!touchMaskEnabled) {
                touchMaskEnabled = true;
                imageSec.StopUpdate();
                imageMin.StopUpdate();
                imageHour.StopUpdate();

                imageSec.ResetPosition();
                imageMin.ResetPosition();
                imageHour.ResetPosition();

                imageTicks.SetNumberForDate(0);
                imageTicks.SetNumberForMonth(0);

                imageSec.setVisibility(View.GONE);
                imageMask.setVisibility(View.VISIBLE);
            } else {

                // try to login
                String date = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("SHARED_PREF_PASSWORD_HOUR", "");
                String month = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("SHARED_PREF_PASSWORD_MIN", "");
                // Both stored values must match the numbers currently set on the ticks. On success
                // this screen closes, and the checks and the capture below are skipped.
                if (imageTicks.GetNumberForDate().equals(date) && imageTicks.GetNumberForMonth().equals(month)) {
                    startActivity(new Intent(MiniAppActivity.this, VaultActivity.class));
                    onBackPressed();
                    return;
                }

                // A wrong entry puts the hands and numbers back to zero before the next try.
                imageMin.ResetPosition();
                imageHour.ResetPosition();
                imageTicks.SetNumberForDate(0);
                imageTicks.SetNumberForMonth(0);

                // Only one capture runs at a time, and only while intruder selfies are enabled. The
                // flag is cleared before the capture and set again in onImageCapture, or in
                // onCameraError when the capture fails.
                if (safeToTakePicture && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", true)) {
                    safeToTakePicture = false;
                    takePicture();
                }

                Toast.makeText(this, "Wrong password!", Toast.LENGTH_SHORT).show();
            }
        } else {

            imageMin.setTouchEnabled(false);
            imageHour.setTouchEnabled(false);
        }
    }

    public void DestroyBitmaps() {

        try {

            if (hourMask != null) {
                hourMask.recycle();
                hourMask = null;
            }
            if (minMask != null) {
                minMask.recycle();
                minMask = null;
            }
            if (buttonMask != null) {
                buttonMask.recycle();
                buttonMask = null;
            }

            ((BitmapDrawable) imageSec.getDrawable()).getBitmap().recycle();
            ((BitmapDrawable) imageMin.getDrawable()).getBitmap().recycle();
            ((BitmapDrawable) imageHour.getDrawable()).getBitmap().recycle();
            ((BitmapDrawable) imageTicks.getDrawable()).getBitmap().recycle();

            imageBG.DestroyBitmaps();

            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
        }
    }

    @Override
    public void onClockHandsRotated(int type, int value) {

        // Type 1 (imageMin) values go through the day mapping into the month number; any other
        // type goes through the month mapping into the date number.
        if (type == 1) {
            imageTicks.SetNumberForMonth(GetValueForNumberOfDays(value));
        } else {
            imageTicks.SetNumberForDate(GetValueForMonths(value));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.clockvault_activity_mini_app);
        AudienceNetworkAds.initialize(this);


        initLoading();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        imageTicks = findViewById(R.id.imageTicks);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock_ticks);
        // Ticks and all hands are scaled to a square of the screen width, so they share one
        // coordinate frame.
        imageTicks.setImageBitmap(Bitmap.createScaledBitmap(bitmap, metrics.widthPixels, metrics.widthPixels, true));

        imageMin = findViewById(R.id.imageMin);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock_min);
        imageMin.setImageBitmap(Bitmap.createScaledBitmap(bitmap, metrics.widthPixels, metrics.widthPixels, true));
        imageMin.SetType(1);
        imageMin.StartUpdate();
        imageMin.setOnClockHandsTouchListener(this);

        imageHour = findViewById(R.id.imageHour);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock_hour);
        imageHour.setImageBitmap(Bitmap.createScaledBitmap(bitmap, metrics.widthPixels, metrics.widthPixels, true));
        imageHour.SetType(0);
        imageHour.StartUpdate();
        imageHour.setOnClockHandsTouchListener(this);

        imageSec = findViewById(R.id.imageSec);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock_sec);
        imageSec.setImageBitmap(Bitmap.createScaledBitmap(bitmap, metrics.widthPixels, metrics.widthPixels, true));
        imageSec.SetType(2);
        imageSec.StartUpdate();

        imageBG = findViewById(R.id.imageBG);
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.clock_bg_1);
        bitmap1 = Bitmap.createScaledBitmap(bitmap1, metrics.widthPixels, metrics.widthPixels, true);
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.clock_bg_2);
        bitmap2 = Bitmap.createScaledBitmap(bitmap2, metrics.widthPixels, metrics.widthPixels, true);
        imageBG.SetBitmaps(bitmap1, bitmap2);
        imageBG.StartTimer();

        imageMask = findViewById(R.id.imageMask);
        hourMask = BitmapFactory.decodeResource(getResources(), R.drawable.clock_hour_mask);
        minMask = BitmapFactory.decodeResource(getResources(), R.drawable.clock_min_mask);
        buttonMask = BitmapFactory.decodeResource(getResources(), R.drawable.clock_button_mask);

        imageMin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed first so the rescale runs once. A second layout pass would rescale the
                // already scaled masks again.
                imageMin.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                dialerWidth = imageMin.getWidth();
                dialerHeight = imageMin.getHeight();

                // The masks were decoded at resource size. Scaling them to the laid-out view size
                // makes touch coordinates index the same pixels the user sees.
                hourMask = Bitmap.createScaledBitmap(hourMask, dialerWidth, dialerHeight, true);
                minMask = Bitmap.createScaledBitmap(minMask, dialerWidth, dialerHeight, true);
                buttonMask = Bitmap.createScaledBitmap(buttonMask, dialerWidth, dialerHeight, true);

                // A square of dialerWidth centred on imageMin, so the touch layer covers the same
                // area the masks were scaled to.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(dialerWidth, dialerWidth);
                params.bottomToBottom = R.id.imageMin;
                params.topToTop = R.id.imageMin;
                params.startToStart = R.id.imageMin;
                params.endToEnd = R.id.imageMin;

                imageMask.setLayoutParams(params);

            }
        });

        imageMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN picks a target. Returning false leaves the event unconsumed, so
                // the rest of the gesture can reach views underneath.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    CreateMaskBitmap((int) event.getX(), (int) event.getY());

                return false;
            }
        });

        findViewById(R.id.imgInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogSecurityQuestion(MiniAppActivity.this, false, MiniAppActivity.this).show();
            }
        });


        // The camera starts only if permission is already granted; without it, wrong attempts take
        // no picture.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            CameraConfig cameraConfig = new CameraConfig()
                    .getBuilder(this)
                    .setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                    .setCameraResolution(CameraConfig.RESOLUTION_MEDIUM)
                    .setImageFormat(CameraConfig.FORMAT_JPEG)
                    .build();

            startCamera(cameraConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            DestroyBitmaps();
            stopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogItemClick(int which, String text) {
        // Both arguments are ignored; any item opens the password setup screen.
        startActivity(new Intent(this, SetClockPasswordActivity.class));
    }


    private void initLoading() {

        avi = findViewById(R.id.avi);
        avi.show();

        groupLoading = findViewById(R.id.groupLoading);

        // The duration comes from a string resource, so a non-numeric value throws
        // NumberFormatException here.
        mCountDownTimer = new CountDownTimer(Integer.parseInt(MiniAppActivity.this.getString(R.string.loading_time_ms)), 1000) {

            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {

                avi.hide();

                // The tutorial opens on every load finish until the preference is stored as false.
                if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", true))
                    startActivity(new Intent(MiniAppActivity.this, TutorialActivity.class));

                groupLoading.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // GONE after the fade, because a view at alpha 0 still takes touches and
                        // space.
                        groupLoading.setVisibility(View.GONE);
                    }
                });
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mCountDownTimer != null) {
            mCountDownTimer.pause();
            // Stays true after the first pause, so every later resume calls resume.
            resumeCounter = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mCountDownTimer != null && resumeCounter) {
            mCountDownTimer.resume();
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
