package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces;

public interface AdapterClickInterface {
    /**
     * viewId is the id of the tapped view and position the row's adapter position; both are -1
     * when multiple selection ends.
     */
    void onAdapterClick(int viewId, int position);

    void onAdapterLongClick(int viewId, int position);
}
