package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.customCamera;

import android.content.Context;

import java.io.File;

/**
 * What the hidden camera takes: which camera, what picture size and format, and the file each
 * picture is written to. Built with getBuilder(context)...build().
 */
public class CameraConfig {

    /** onCameraError code: no camera has the configured facing. */
    public static final int ERROR_CAMERA_NOT_FOUND = 1;
    /** onCameraError code: the camera could not be opened or started (in use, no permission). */
    public static final int ERROR_CAMERA_OPEN_FAILED = 2;
    /** onCameraError code: no picture came out (camera not started, capture or write failed). */
    public static final int ERROR_IMAGE_CAPTURE_FAILED = 3;

    /** setCameraResolution value: the middle one, by area, of the picture sizes the camera supports. */
    public static final int RESOLUTION_MEDIUM = 7895;
    /** setImageFormat value: JPEG. */
    public static final int FORMAT_JPEG = 849;

    private int mFacing;
    private int mResolution;
    private int mImageFormat;
    private File mImageFile;

    public Builder getBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Camera.CameraInfo facing value: 1 front, 0 back.
     */
    int getFacing() {
        return mFacing;
    }

    int getResolution() {
        return mResolution;
    }

    int getImageFormat() {
        return mImageFormat;
    }

    /**
     * Every picture is written here; the callbacks then move it away.
     */
    File getImageFile() {
        return mImageFile;
    }

    public class Builder {

        private Context mContext;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setCameraFacing(int facing) {
            mFacing = facing;
            return this;
        }

        public Builder setCameraResolution(int resolution) {
            mResolution = resolution;
            return this;
        }

        public Builder setImageFormat(int imageFormat) {
            mImageFormat = imageFormat;
            return this;
        }

        public CameraConfig build() {
            // In the private files dir, not the cache dir, whose files the vault lists.
            mImageFile = new File(mContext.getFilesDir(), "hidden_camera.jpeg");
            return CameraConfig.this;
        }
    }
}
