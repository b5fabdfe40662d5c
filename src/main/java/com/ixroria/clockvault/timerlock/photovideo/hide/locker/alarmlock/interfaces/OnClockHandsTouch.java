package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces;

public interface OnClockHandsTouch {
    /**
     * Reports the hour and minute the clock hands now point to.
     */
    void onClockHandsRotated(int hour, int minute);
}
