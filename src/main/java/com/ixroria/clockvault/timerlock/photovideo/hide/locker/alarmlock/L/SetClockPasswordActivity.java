/*
 * Lets the user set a two-part clock password: they turn the hour and minute hands on a dial and
 * press an OK area twice, once to enter and once to confirm. Touches on the imageMask overlay are
 * resolved by drawing three colour-coded mask bitmaps, each placed by its hand's current matrix,
 * and reading the pixel under the finger. Red picks the minute hand, yellow picks the hour hand,
 * and blue picks OK. Rotation callbacks turn hand angles into numbers held by imageTicks, which OK
 * reads back as strings. A confirmed entry is returned as the activity result when opened from the
 * tutorial; otherwise it is written to shared preferences. A mismatch restarts at the first step.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.ClockBG;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.ClockHands;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.ClockTicks;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnClockHandsTouch;

public class SetClockPasswordActivity extends Activity implements OnClockHandsTouch {

    public ClockTicks imageTicks;
    public ClockBG imageBG;

    public Bitmap buttonMask;
    public Bitmap hourMask;
    public Bitmap minMask;
    public ClockHands imageHour, imageMin;
    /**
     * Set from the minute hand's laid-out size in the layout listener; the mask bitmaps are scaled
     * to it so touch coordinates line up with mask pixels.
     */
    public int dialerWidth = 0;
    public int dialerHeight = 0;
    public ImageView imageMask;
    public TextView txtTittle;
    /**
     * True while waiting for the first entry and false while waiting for the confirmation; a
     * mismatch sets it back to true.
     */
    public boolean firstTime = true;
    public String hourTime = "";
    public String minTime = "";

    /**
     * Read from the intent in onCreate. It picks between returning the password as an activity
     * result and saving it to preferences.
     */
    public boolean openedFromTutorial = false;

    //This function will return the value which shown on the Hour ticks on the clock dialer...
    private int GetValueForMonths(int Value) {
        // Value from 0 to 180 degrees...
        if (Value >= 0) {
            for (int i = 0; i <= 6; i++) {
                // Non-negative angles must be exact multiples of 30 up to 180, giving 0 to 6; for
                // example, 90 gives 3.
                if (Value == (i * 30)) {
                    return i;
                }
            }
        } else {
            // Value from -180 to 0
            for (int i = 1; i <= 5; i++) {
                // Negative angles from -150 to -30 give 7 to 11; for example, -90 matches i = 3
                // and gives 9. Any other value, including -180 or a non-multiple, gives 0.
                if (Math.abs(Value) == (180 - (i * 30))) {
                    return (i + 6);
                }
            }
        }
        // if it comes here, then something is wrong here..
        return 0;
    }

    //This function will return the value which shown on the minute ticks on the clock dialer...
    private int GetValueForNumberOfDays(int Value) {
        // Value from 0 to 180 degrees...
        if (Value >= 0) {
            for (int i = 0; i <= 30; i++) {
                // Non-negative multiples of 6 up to 180 give 0 to 30; for example, 36 gives 6.
                if (Value == (i * 6)) {
                    return i;
                }
            }
        } else {
            // Value from -180 to 0
            for (int i = 1; i <= 29; i++) {
                // Negative angles from -174 to -6 give 31 to 59; for example, -90 matches i = 15
                // and gives 45. Anything unmatched gives 0.
                if (Math.abs(Value) == (180 - (i * 6))) {
                    return i + 30;
                }
            }
        }

        // if it comes here, then something is wrong here..
        return 0;
    }

    private void LoadBitmaps(DisplayMetrics displaymetrics) {

        // All four dial layers are scaled to a square of the screen width, so the hands, ticks and
        // background share one size.
        imageMin.setImageBitmap(Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.clock_min),
                displaymetrics.widthPixels, displaymetrics.widthPixels, true));

        imageHour.setImageBitmap(Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.clock_hour),
                displaymetrics.widthPixels, displaymetrics.widthPixels, true));

        imageTicks.setImageBitmap(Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.clock_ticks),
                displaymetrics.widthPixels, displaymetrics.widthPixels, true));

        imageBG.setImageBitmap(Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.clock_bg_1),
                displaymetrics.widthPixels, displaymetrics.widthPixels, true));

    }

    // To get the touched Area ...
    public void CreateMaskBitmap(int x, int y) {

        // Needs the three masks built by the layout listener, so it cannot run before the first
        // layout. The result is sized like the hour mask.
        Bitmap finalBitmap = Bitmap.createBitmap(hourMask.getWidth(), hourMask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);

        // Drawn in this order, so where masks overlap, the minute mask covers the hour mask and
        // the button mask covers both.
        canvas.drawBitmap(hourMask, imageHour.GetMatrix(), null);
        canvas.drawBitmap(minMask, imageMin.GetMatrix(), null);
        canvas.drawBitmap(buttonMask, imageMask.getImageMatrix(), null);

        if (finalBitmap.getPixel(x, y) == Color.RED) {
            // this is min hand
            imageMin.setTouchEnabled(true);
            imageHour.setTouchEnabled(false);
        } else if (finalBitmap.getPixel(x, y) == Color.YELLOW) {
            // this is Hour hand
            imageMin.setTouchEnabled(false);
            imageHour.setTouchEnabled(true);
        } else if (finalBitmap.getPixel(x, y) == Color.BLUE) {
            // this is OK Button
            imageMin.setTouchEnabled(false);
            imageHour.setTouchEnabled(false);

            // Both hands return to their start position each time OK is pressed, so the second
            // entry begins from the same place as the first.
            imageMin.ResetPosition();
            imageHour.ResetPosition();

            if (firstTime) {
                firstTime = false;
                txtTittle.setText(getString(R.string.set_clock_password_title_2));
                //save current time...
                hourTime = imageTicks.GetNumberForDate();
                minTime = imageTicks.GetNumberForMonth();

                imageTicks.SetNumberForDate(0);
                imageTicks.SetNumberForMonth(0);
            } else {
                // Both strings must match the first entry. For example, a first entry of 3 and 45
                // is saved only if the second entry is also 3 and 45.
                if (hourTime.equals(imageTicks.GetNumberForDate()) && minTime.equals(imageTicks.GetNumberForMonth())) {
                    Toast.makeText(SetClockPasswordActivity.this, "Password is saved!", Toast.LENGTH_SHORT).show();

                    if (openedFromTutorial) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("SHARED_PREF_PASSWORD_HOUR", hourTime);
                        mIntent.putExtra("SHARED_PREF_PASSWORD_MIN", minTime);
                        // In tutorial mode nothing is written here; the caller receives both parts
                        // under the same keys used in preferences.
                        setResult(RESULT_OK, mIntent);
                    } else {
                        SharedPreferences.Editor editor;

                        // Store it on the Shared Preference...
                        editor = SetClockPasswordActivity.this.getSharedPreferences(
                                getPackageName(), MODE_PRIVATE).edit();
                        editor.putString("SHARED_PREF_PASSWORD_HOUR", hourTime);
                        editor.apply();

                        editor = SetClockPasswordActivity.this.getSharedPreferences(
                                getPackageName(), MODE_PRIVATE).edit();
                        editor.putString("SHARED_PREF_PASSWORD_MIN", minTime);
                        editor.apply();
                    }
                    // Closes the screen after the result has been set or the values stored.
                    onBackPressed();

                } else {
                    txtTittle.setText(getString(R.string.set_clock_password_title_1));
                    firstTime = true;
                    Toast.makeText(SetClockPasswordActivity.this, "Password don't match!", Toast.LENGTH_SHORT).show();

                    // Clearing the saved values and the dial numbers makes the next OK press start
                    // a fresh first entry.
                    hourTime = "";
                    minTime = "";

                    imageTicks.SetNumberForDate(0);
                    imageTicks.SetNumberForMonth(0);
                }
            }

        } else {
            // this is something else
            imageMin.setTouchEnabled(false);
            // A touch on none of the coloured areas locks both hands.
            imageHour.setTouchEnabled(false);
        }
    }

    // Destroy all the bitmaps created in this activity...
    public void DestroyBitmaps() {
        try {
            // The masks are set to null after recycling, so a second call does not recycle them
            // twice.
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

            ((BitmapDrawable) imageMin.getDrawable()).getBitmap().recycle();
            ((BitmapDrawable) imageHour.getDrawable()).getBitmap().recycle();
            ((BitmapDrawable) imageTicks.getDrawable()).getBitmap().recycle();
            imageBG.DestroyBitmaps();

            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
            // if we catch something wrong here.., we will escape from it by calling Garbage collector..
            System.gc();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clockvault_activity_set_clock_password);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        openedFromTutorial = getIntent().getBooleanExtra("INTENT_OPEN_SET_CLOCK_PASSWORD_FROM_TUTORIAL", false);

        Typeface mFont = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));

        txtTittle = findViewById(R.id.txtTittle);
        txtTittle.setTypeface(mFont);

        TextView txtDescription = findViewById(R.id.txtDescription);
        txtDescription.setTypeface(mFont);

        imageTicks = findViewById(R.id.imageTicks);

        imageMin = findViewById(R.id.imageMin);
        // Type 1 marks the minute hand and type 0 the hour hand; onClockHandsRotated relies on
        // these values.
        imageMin.SetType(1);
        imageMin.setOnClockHandsTouchListener(this);

        imageHour = findViewById(R.id.imageHour);
        imageHour.SetType(0);
        imageHour.setOnClockHandsTouchListener(this);

        imageBG = findViewById(R.id.imageBG);

        imageMask = findViewById(R.id.imageMask);
        imageMask.setVisibility(View.VISIBLE);

        try {
            LoadBitmaps(displaymetrics);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(SetClockPasswordActivity.this, "Error", Toast.LENGTH_SHORT).show();
            finish();
        }

        imageMin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed first, so the masks are built once, using the hand's real laid-out size.
                imageMin.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                dialerWidth = imageMin.getWidth();
                dialerHeight = imageMin.getHeight();
                hourMask = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.clock_hour_mask),
                        dialerWidth, dialerHeight, true);
                minMask = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.clock_min_mask),
                        dialerWidth, dialerHeight, true);
                buttonMask = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.clock_button_mask),
                        dialerWidth, dialerHeight, true);

                // The mask overlay is made a dialerWidth square centred on the minute hand, so its
                // touch coordinates map to the mask bitmaps.
                ConstraintLayout.LayoutParams constraintParams = new ConstraintLayout.LayoutParams(dialerWidth, dialerWidth);
                constraintParams.bottomToBottom = R.id.imageMin;
                constraintParams.topToTop = R.id.imageMin;
                constraintParams.startToStart = R.id.imageMin;
                constraintParams.endToEnd = R.id.imageMin;
                imageMask.setLayoutParams(constraintParams);

                // Both dial numbers start at zero, matching the hands' start position.
                imageTicks.SetNumberForDate(0);
                imageTicks.SetNumberForMonth(0);
            }
        });

        imageMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-down event picks a target; later moves in the same gesture are
                // not read here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CreateMaskBitmap((int) event.getX(), (int) event.getY());
                }
                // Returning false does not consume the touch here, so the gesture can go on to
                // other views.
                return false;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DestroyBitmaps();
    }

    @Override
    public void onClockHandsRotated(int type, int degree) {
        // Type 1, the minute hand, uses the 6-degree scale, so -90 sets 45; the hour hand uses the
        // 30-degree scale, so -90 sets 9.
        if (type == 1) {
            // Days...
            imageTicks.SetNumberForMonth(GetValueForNumberOfDays(degree));
        } else {
            // Months....
            imageTicks.SetNumberForDate(GetValueForMonths(degree));
        }
    }

}
