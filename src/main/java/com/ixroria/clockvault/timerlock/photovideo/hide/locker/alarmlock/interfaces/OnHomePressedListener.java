/*
 * Callbacks for a short press and a long press of home.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces;

public interface OnHomePressedListener {
    void onHomeLongPressed();

    void onHomePressed();
}
