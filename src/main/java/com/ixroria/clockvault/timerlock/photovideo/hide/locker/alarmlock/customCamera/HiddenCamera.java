package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.customCamera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The camera work of HiddenCameraActivity and HiddenCameraService. The preview goes to a texture
 * that is never drawn, so nothing shows on screen. Results go to the callbacks on the thread that
 * started the camera.
 */
class HiddenCamera {

    private final CameraCallbacks mCallbacks;
    private CameraConfig mConfig;
    private Camera mCamera;
    private SurfaceTexture mSurfaceTexture;

    HiddenCamera(CameraCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    void startCamera(CameraConfig config) {
        mConfig = config;

        try {
            int cameraId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == config.getFacing()) {
                    cameraId = i;
                    break;
                }
            }
            if (cameraId < 0) {
                mCallbacks.onCameraError(CameraConfig.ERROR_CAMERA_NOT_FOUND);
                return;
            }

            mCamera = Camera.open(cameraId);

            Camera.Parameters params = mCamera.getParameters();
            if (config.getResolution() == CameraConfig.RESOLUTION_MEDIUM) {
                List<Camera.Size> sizes = params.getSupportedPictureSizes();
                Collections.sort(sizes, new Comparator<Camera.Size>() {
                    @Override
                    public int compare(Camera.Size a, Camera.Size b) {
                        return Integer.compare(a.width * a.height, b.width * b.height);
                    }
                });
                Camera.Size size = sizes.get(sizes.size() / 2);
                params.setPictureSize(size.width, size.height);
            }
            if (config.getImageFormat() == CameraConfig.FORMAT_JPEG) {
                params.setPictureFormat(ImageFormat.JPEG);
            }
            // Marks the JPEG so it shows upright for a phone held in its natural orientation.
            params.setRotation(info.orientation);
            mCamera.setParameters(params);

            mSurfaceTexture = new SurfaceTexture(0);
            mCamera.setPreviewTexture(mSurfaceTexture);
            mCamera.startPreview();
        } catch (Exception e) {
            stopCamera();
            mCallbacks.onCameraError(CameraConfig.ERROR_CAMERA_OPEN_FAILED);
        }
    }

    /**
     * Writes the JPEG to the config's file and reports it with onImageCapture.
     */
    void takePicture() {
        if (mCamera == null) {
            mCallbacks.onCameraError(CameraConfig.ERROR_IMAGE_CAPTURE_FAILED);
            return;
        }

        try {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    try {
                        FileOutputStream out = new FileOutputStream(mConfig.getImageFile());
                        out.write(data);
                        out.close();

                        // Taking a picture stops the preview; the next picture needs it running.
                        camera.startPreview();
                    } catch (IOException | RuntimeException e) {
                        mCallbacks.onCameraError(CameraConfig.ERROR_IMAGE_CAPTURE_FAILED);
                        return;
                    }
                    mCallbacks.onImageCapture(mConfig.getImageFile());
                }
            });
        } catch (RuntimeException e) {
            mCallbacks.onCameraError(CameraConfig.ERROR_IMAGE_CAPTURE_FAILED);
        }
    }

    void stopCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }
}
