/*
 * Registers a runtime receiver for ACTION_CLOSE_SYSTEM_DIALOGS in onCreate and removes it in
 * onDestroy. The receiver sorts each broadcast by its reason extra and hands it to the listener
 * field, whose two callbacks both send the same in-process local broadcast. onStartCommand does no
 * work and returns START_NOT_STICKY, so a service killed by the system is not recreated. onBind
 * returns null, so the service cannot be bound.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnHomePressedListener;

/**
 * Watches the system's close-dialogs broadcast for the home and recent-apps keys and then sends the
 * local broadcast "LOCAL_BROADCAST_MANAGER_INTENT", which closes every vault screen. The receiver
 * lives from onCreate to onDestroy, so repeated starts register it once.
 */
public class HomePressListenService extends Service {

    /**
     * Both callbacks send an identical intent, so local receivers cannot tell a home press from a
     * recent-apps press.
     */
    private OnHomePressedListener mOnHomePressedListener = new OnHomePressedListener() {
        @Override
        public void onHomeLongPressed() {
            LocalBroadcastManager.getInstance(HomePressListenService.this).sendBroadcast(new Intent("LOCAL_BROADCAST_MANAGER_INTENT"));
        }

        @Override
        public void onHomePressed() {
            LocalBroadcastManager.getInstance(HomePressListenService.this).sendBroadcast(new Intent("LOCAL_BROADCAST_MANAGER_INTENT"));
        }
    };

    private BroadcastReceiver mHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The system names the key in the "reason" extra: "homekey" for home, "recentapps"
            // for the recent-apps key (a long home press on older phones).
            String reason = intent.getStringExtra("reason");
            // Broadcasts without a reason are ignored, as is any reason other than the two handled
            // below.
            if (reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                mOnHomePressedListener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                mOnHomePressedListener.onHomeLongPressed();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // From API 33 a runtime receiver must say whether it is exported; the sender is the
        // system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mHomeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mHomeReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Must pair with the registration in onCreate, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(mHomeReceiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
