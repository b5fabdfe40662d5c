/*
 * Holds an installed app's name, package name and icon, plus shortened copies of the two strings
 * for display. The constructor and both setters recompute a display copy whenever its source
 * string changes, so each pair stays in step.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String appName;
    private String packageName;
    private String displayAppName;
    private String displayPackageName;
    private Drawable icon;

    public AppInfo(String appName, String packageName, Drawable icon)
    {
        this.appName = appName;
        // Names longer than 18 characters become their first 15 plus "...", which is 18 in all, so
        // 25 characters become 18. A null name throws NullPointerException here.
        if (appName.length() > 18) {
            displayAppName = appName.substring(0, 15) + "...";
        }else
            displayAppName = appName;

        this.packageName = packageName;
        // Package names longer than 27 characters keep all 27 and gain "...", so the display copy
        // can reach 30 characters.
        if (packageName.length() > 27) {
            displayPackageName = packageName.substring(0, 27) + "...";
        }else
            displayPackageName = packageName;
        this.icon = icon;
    }
    public String getAppName() {
        return appName;
    }

    public String getDisplayAppName() {
        return displayAppName;
    }

    public String getDisplayPackageName() {
        return displayPackageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String value) {
        appName = value;
        if (value.length() > 18) {
            displayAppName = value.substring(0, 15) + "...";
        }else
            displayAppName = value;
    }

    public void setIcon(Drawable value) {
        icon = value;
    }

    public void setPackageName(String value) {
        packageName = value;
        if (value.length() > 27) {
            displayPackageName = value.substring(0, 27) + "...";
        }else
            displayPackageName = value;
    }
}
