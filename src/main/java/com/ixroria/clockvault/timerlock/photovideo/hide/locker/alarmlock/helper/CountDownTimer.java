/*
 * Counts down on the main looper by reposting one Runnable. count() fixes a deadline on the
 * elapsed-realtime clock and posts mTick, which reads the time left, reports it through onTick and
 * reposts itself until the deadline passes, then calls onFinish. pause() turns the deadline back
 * into mMillisLeft and resume() builds a new deadline from it, with mRunning keeping either from
 * acting twice.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Like android.os.CountDownTimer (ticks on the main looper every countDownInterval, then
 * onFinish), but pause() keeps the time left and resume() counts on from it.
 */
public abstract class CountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private long mMillisLeft;
    /**
     * Deadline on SystemClock.elapsedRealtime(), which keeps counting through deep sleep and
     * ignores changes to the wall clock.
     */
    private long mStopTimeInFuture;
    private boolean mRunning = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

            if (millisLeft <= 0) {
                mRunning = false;
                mMillisLeft = 0;
                onFinish();
            } else {
                onTick(millisLeft);
                // Capping the delay by the time left puts the last tick on the deadline: with 2500
                // ms left and a 1000 ms interval, ticks report 2500, 1500 and 500, and the run 500
                // ms later finishes.
                mHandler.postDelayed(this, Math.min(millisLeft, mCountdownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mMillisLeft = millisInFuture;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Starts counting down the whole time again.
     */
    public void start() {
        // Dropping a pending tick first keeps a restart from running two tick chains at once.
        mHandler.removeCallbacks(mTick);
        count(mMillisInFuture);
    }

    /**
     * Stops the ticks and keeps the time left. Does nothing when the timer is not running.
     */
    public void pause() {
        if (!mRunning) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        // Clamped to 0 when the deadline has passed but the final tick has not yet run, so
        // resume() then does nothing instead of restarting.
        mMillisLeft = Math.max(0, mStopTimeInFuture - SystemClock.elapsedRealtime());
        mRunning = false;
    }

    /**
     * Counts on from the time kept by pause(). Once finished, the timer stays finished, so
     * onFinish is not called twice.
     */
    public void resume() {
        if (mRunning || mMillisLeft <= 0) {
            return;
        }
        count(mMillisLeft);
    }

    private void count(long millis) {
        mRunning = true;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + millis;
        mHandler.post(mTick);
    }
}
