package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces;

public interface OnClockHandsTouch {
    /**
     * Reports which hand was turned (its ClockHands type) and the angle it now points to, in
     * degrees.
     */
    void onClockHandsRotated(int type, int angle);
}
