package com.message.library.conf.camera;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;
import android.content.Context;

import com.message.sdk.LinkApplication;

import org.fenvavia.ngn.media.NgnCameraProducer;

public class DisplayUtil {

    /**
     * Same rule as CameraSurfaceView: landscape gives 0, portrait gives 90.
     */
    public static int getTerminalRotation() {
        Configuration config = LinkApplication.getContext().getResources().getConfiguration();
        return Configuration.ORIENTATION_PORTRAIT == config.orientation ? 90 : 0;
    }

    /**
     * Turns the preview to match the screen, for the camera NgnCameraProducer uses (front or
     * back), mirrored for the front camera.
     */
    public static void setDisplayOrientation(Camera camera) {
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int wanted = NgnCameraProducer.isFrontFacingCameraEnabled()
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                cameraId = i;
                break;
            }
        }
        Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) LinkApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
