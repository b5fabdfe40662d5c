/*
 * Runs as an accessibility service that starts OverlayService whenever an event comes from the
 * contacts app and, once connected, watches outgoing calls so that a fixed dialed code opens
 * VaultActivity while the launcher icon is disabled. The call receiver is created and registered
 * in onServiceConnected and unregistered in onInterrupt or onDestroy. onInterrupt nulls the field
 * after unregistering, so onDestroy does not unregister it a second time.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.accessibility.AccessibilityEvent;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.vData.VaultActivity;

import java.util.ArrayList;
import java.util.List;

public class MyAccessibilityService extends AccessibilityService {

    public BroadcastReceiver mBroadcastReceiver;

    /**
     * Keeps only apps that have a launch intent, dropping packages the launcher cannot open; a
     * failed lookup skips that app instead of aborting the scan.
     */
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {
        PackageManager packageManager = this.getPackageManager();
        ArrayList<ApplicationInfo> applist = new ArrayList<>();
        for (ApplicationInfo info : list) {
            try {
                if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                    applist.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return applist;
    }

    public boolean isLauncherIconVisible(Context aContext) {
        PackageManager pManager = aContext.getPackageManager();
        // Looks up the component named package plus ".VaultActivity"; it counts as visible in the
        // default, enabled or any state other than explicitly disabled, so hiding the icon means
        // disabling that component.
        int enableFlag = pManager.getComponentEnabledSetting(new ComponentName(aContext.getPackageName(), aContext.getPackageName() + ".VaultActivity"));
        return enableFlag != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {

        String topActivity = event.getPackageName().toString();

        // Every event from the contacts package starts OverlayService; starts while it already
        // runs go to its onStartCommand instead of creating a second instance.
        if(topActivity.equals("com.android.contacts")){
            Intent serviceIntent = new Intent(this, OverlayService.class);
            startService(serviceIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration done in onServiceConnected, which a service that was never
        // connected has not made.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }


    public void onInterrupt() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    public void onServiceConnected() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");

                // Dialing the secret code opens the vault when the launcher icon is hidden
                if (phoneNumber.equals("*1234#")) {
                    // Clearing the result data cancels the outgoing call in the ordered
                    // NEW_OUTGOING_CALL broadcast, so the code is never actually dialed.
                    setResultData(null);
                    boolean visible = isLauncherIconVisible(context);

                    // When the icon is visible the call is still cancelled, but nothing opens.
                    if(!visible){
                        Intent dialogIntent = new Intent(context, VaultActivity.class);
                        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // NEW_TASK is needed because the receiver's context is not an activity.
                        context.startActivity(dialogIntent);
                    }

                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(mBroadcastReceiver, filter);


        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_VIEW_CLICKED | AccessibilityEvent.TYPE_VIEW_FOCUSED;
        info.packageNames = new String[] {"com.example.android.myFirstApp", "com.example.android.mySecondApp"};
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        info.notificationTimeout = 100;
    }
}
