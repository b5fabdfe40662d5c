/*
 * A LinearLayoutManager with only the context constructor, which gives the default vertical,
 * non-reversed layout.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout of the vault.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
