package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.customCamera;

import android.app.Service;

/**
 * A service that can take pictures with no preview on screen. Pictures and errors arrive through
 * CameraCallbacks.
 */
public abstract class HiddenCameraService extends Service implements CameraCallbacks {

    private final HiddenCamera mHiddenCamera = new HiddenCamera(this);

    /**
     * Opens the configured camera; a failure calls onCameraError.
     */
    public void startCamera(CameraConfig cameraConfig) {
        mHiddenCamera.startCamera(cameraConfig);
    }

    /**
     * Takes a picture and calls onImageCapture with its file, or onCameraError.
     */
    public void takePicture() {
        mHiddenCamera.takePicture();
    }

    public void stopCamera() {
        mHiddenCamera.stopCamera();
    }
}
