/*
 * Defines how a camera component reports either an error code or a captured image file.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.customCamera;

import androidx.annotation.NonNull;

import java.io.File;

public interface CameraCallbacks {
        void onCameraError(int errorCode);
        void onImageCapture(@NonNull File imageFile);
    }
