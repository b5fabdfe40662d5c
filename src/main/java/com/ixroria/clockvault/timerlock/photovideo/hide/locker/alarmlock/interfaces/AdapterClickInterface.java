package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces;

public interface AdapterClickInterface {
    /**
     * itemType carries one of the StaticValues TYPE_ codes.
     */
    void onAdapterClick(int position, int itemType);

    void onAdapterLongClick(int position, int itemType);
}
