/*
 * Lets the user set an unlock pattern in two rounds: draw it once, then draw it again to confirm.
 * The pattern view reports back through the listener callbacks. passwordSaved keeps the first
 * drawing and switches to the confirm round, wrongPassword goes back to the first round, and
 * screenUnlocked stores CURRENT_PASSWORD in shared preferences and closes the screen a second
 * later. CURRENT_MODE and CURRENT_PASSWORD carry the state between rounds, and setElements applies
 * the current mode to the view.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.pattern.MyPatternLayout;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.pattern.UnlockScreenListener;

public class SetPatternActivity extends Activity implements UnlockScreenListener {
    /**
     * Holds the first drawing between the two rounds; it stays empty until passwordSaved runs.
     */
    private String CURRENT_PASSWORD = "";

    public MyPatternLayout mMyPatternLayout;
    private final int MODE_FIRST = 1, MODE_SECOND = 2;
    public int CURRENT_MODE;
    public TextView txtNotify;
    public RelativeLayout BannerHolder, relativeBg;

    public Animation wiggleAnim;

    /**
     * Both modes re-enable and reset the view. In the second mode the view is switched to check
     * mode before it is given the expected pattern.
     */
    private void setElements() {
        switch (CURRENT_MODE) {
            case MODE_FIRST:
                mMyPatternLayout.setEnabled(true);
                mMyPatternLayout.Reset();
                txtNotify.setText(getString(R.string.draw_new_pattern));
                mMyPatternLayout.SET_MODE_SAVE_PASSWORD();
                break;

            case MODE_SECOND:
                mMyPatternLayout.setEnabled(true);
                mMyPatternLayout.Reset();
                mMyPatternLayout.SET_MODE_CHECK_PASSWORD();
                mMyPatternLayout.SetPassword(CURRENT_PASSWORD);
                txtNotify.setText(getString(R.string.redraw_pattern));
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clockvault_activity_set_pattern);

        CURRENT_MODE = MODE_FIRST;

        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        wiggleAnim = AnimationUtils.loadAnimation(this, R.anim.wiggle_anim);

        relativeBg = findViewById(R.id.pattern_lock);

        this.mMyPatternLayout = findViewById(R.id.my_pattern_lock);
        this.mMyPatternLayout.setListener(this);

        BannerHolder = findViewById(R.id.BannerHolder);

        txtNotify = findViewById(R.id.txtNotify);
        txtNotify.setTypeface(font);

        setElements();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the screen always restarts at the first round, so a half-finished entry is
        // dropped; on a first start setElements runs here again after onCreate.
        CURRENT_MODE = MODE_FIRST;

        setElements();
    }

    @Override
    public void passwordSaved(String password) {
        CURRENT_PASSWORD = password;
        CURRENT_MODE = MODE_SECOND;
        setElements();
    }

    @Override
    public void screenUnlocked() {
        Toast.makeText(this, getString(R.string.pattern_saved), Toast.LENGTH_SHORT).show();
        // apply() writes the preferences in the background; the file is named after the package
        // and the key is "SHARED_PREF_PATTERN".
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("SHARED_PREF_PATTERN", CURRENT_PASSWORD).apply();
        // Blocks further drawing during the one-second wait before the screen closes.
        mMyPatternLayout.setEnabled(false);

        // The interval equals the duration, so onFinish fires about 1000 ms later and closes the
        // screen through onBackPressed.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                onBackPressed();
            }
        }.start();

    }

    @Override
    public void wrongPassword() {
        txtNotify.startAnimation(wiggleAnim);
        // CURRENT_PASSWORD is not cleared here; the next passwordSaved overwrites it.
        CURRENT_MODE = MODE_FIRST;
        setElements();
    }

}
