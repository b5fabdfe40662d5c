package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces;

public interface OnDialogClickInterface {
    /**
     * Reports the id of the dialog button that was tapped and the text it carries (a typed name,
     * a tag, or "").
     */
    void onDialogItemClick(int viewId, String text);
}
