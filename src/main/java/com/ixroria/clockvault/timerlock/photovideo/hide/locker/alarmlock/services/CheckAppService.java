/*
 * Runs a polling loop that finds the most recently used app and starts or stops OverlayService
 * when that app changes. onCreate and onStartCommand each clear pending messages before posting
 * one, so only one message is queued at a time; handleMessage reposts itself every 100 ms until
 * onDestroy removes it. An app counts as locked when the package's shared preferences hold true
 * under that app's package name. lastPackageName makes the service react only to changes of
 * foreground app, not to every poll.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.services;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class CheckAppService extends Service {

    private static final String TAG = "CheckAppService";

    public String lastPackageName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(this, (getPackageName()))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentText(getString(R.string.notification_text) + " " + getString(R.string.app_name))
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_color))
                    .build();
            // On Android O and later the service runs in the foreground with this notification
            // shown while it polls; on earlier versions it stays a background service.
            startForeground(9789, notification);
        }
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 100);
        // START_STICKY asks the system to recreate the service after it is killed, which restarts
        // the loop through onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the polling loop, which would otherwise keep going after the service is gone.
        mHandler.removeMessages(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Polls the foreground app every 100 ms and shows the lock overlay for locked apps
    public Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressLint("WrongConstant")
        @Override
        public boolean handleMessage(Message msg) {
            String currentApp = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                UsageStatsManager usm = (UsageStatsManager) getSystemService("usagestats");
                long time = System.currentTimeMillis();
                if (usm != null) {
                    // Queries stats over the last 1,000,000 ms, about 16.7 minutes; without usage
                    // access the list comes back empty and currentApp stays empty.
                    List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
                    if (appList != null && appList.size() > 0) {
                        // Keyed by last time used, so lastKey yields the most recent app; two apps
                        // with the same timestamp collapse to whichever was put last.
                        SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                        for (UsageStats usageStats : appList) {
                            mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                        }
                        if (!mySortedMap.isEmpty()) {
                            currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                        }
                    }
                }
            } else {
                ActivityManager am = (ActivityManager) getSystemService("activity");
                if (am != null) {
                    // Before Lollipop MR1, the package of the top task's activity is read
                    // directly.
                    currentApp = am.getRunningTasks(1).get(0).topActivity.getPackageName();
                }
            }

            // Example: moving from locked app A to app B stops the overlay; staying in A across
            // polls does nothing, so a closed overlay is not reopened until the foreground app
            // changes.
            if (!lastPackageName.equals(currentApp)) {

                if (currentApp != null && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean(currentApp, false)) {
                    // An empty currentApp, as when no stats are returned, normally has no such key
                    // and so stops the overlay.
                    startService(new Intent(CheckAppService.this, OverlayService.class));
                } else {
                    stopService(new Intent(CheckAppService.this, OverlayService.class));
                }
                lastPackageName = currentApp;
            }
            mHandler.sendEmptyMessageDelayed(0, 100);
            // Returning false lets Handler fall back to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });
}
