/*
 * Declares a device admin receiver with no overrides, so every callback keeps the
 * DeviceAdminReceiver default behavior.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.receivers;

import android.app.admin.DeviceAdminReceiver;

public class AdminReceiver extends DeviceAdminReceiver {

}
