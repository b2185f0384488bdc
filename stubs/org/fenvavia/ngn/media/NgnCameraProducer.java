/*
 * Stand-in for the Doubango NGN SIP stack (renamed org.fenvavia.ngn), a native library that no registry serves.
 * Camera helpers, handed on to android.hardware.Camera.
 */
package org.fenvavia.ngn.media;

import android.hardware.Camera;
import android.view.SurfaceHolder;

public class NgnCameraProducer {
    private static Camera instance;
    private static boolean useFrontFacingCamera;

    public static Camera getCamera() {
        return instance;
    }

    public static Camera openCamera() {
        try {
            instance = Camera.open(cameraIndex());
        } catch (RuntimeException e) {
            instance = null;
        }
        return instance;
    }

    public static Camera openCamera(int fps, int width, int height, SurfaceHolder holder, Camera.PreviewCallback callback) {
        if (instance == null) {
            try {
                instance = Camera.open(cameraIndex());
                Camera.Parameters parameters = instance.getParameters();
                parameters.setPreviewFrameRate(fps);
                parameters.setPreviewSize(width, height);
                instance.setParameters(parameters);
                instance.setPreviewDisplay(holder);
                instance.setPreviewCallback(callback);
            } catch (Exception e) {
                releaseCamera();
            }
        }
        return instance;
    }

    public static void releaseCamera(Camera camera) {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            if (camera == instance) {
                instance = null;
            }
        }
    }

    public static void releaseCamera() {
        releaseCamera(instance);
    }

    public static void setDisplayOrientation(Camera camera, int degrees) {
        if (camera != null) {
            camera.setDisplayOrientation(degrees);
        }
    }

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public static boolean isFrontFacingCameraEnabled() {
        return useFrontFacingCamera;
    }

    public static void useFrontFacingCamera() {
        useFrontFacingCamera = true;
    }

    private static int cameraIndex() {
        int wanted = useFrontFacingCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return 0;
    }
}
