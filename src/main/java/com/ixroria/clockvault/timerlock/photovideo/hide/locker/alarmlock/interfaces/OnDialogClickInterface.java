package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces;

public interface OnDialogClickInterface {
    /**
     * Reports the chosen dialog entry's position and its string value.
     */
    void onDialogItemClick(int position, String value);
}
