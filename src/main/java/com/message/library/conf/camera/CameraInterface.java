/*
 * Holds one process-wide camera handle for a conference preview. doOpenCamera opens the
 * front-facing camera through NgnCameraProducer and reports the outcome to a callback.
 * doStartPreview then configures that camera in initCamera and attaches it to a SurfaceHolder,
 * while doStopCamera stops the preview, releases the camera and drops the callback. A preview only
 * starts after a successful open, because doStartPreview does nothing while the camera field is
 * null. The camera, the previewing flag and the frame size are shared by every caller of the
 * singleton.
 */
package com.message.library.conf.camera;

import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.message.sdk.LinkApplication;
import com.message.sdk.utils.LogUtil;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

import org.fenvavia.ngn.media.NgnCameraProducer;

/**
 * Camera操作接口
 */
public class CameraInterface {

    private static final String TAG = "yanzi";


    private Camera mCamera;

    private boolean isPreviewing = false;

    private static CameraInterface mCameraInterface;

    private CamOpenOverCallback mCamOpenOverCallback;

    private int mFrameSize = 0;

    public interface CamOpenOverCallback {
        public void cameraHasOpened();

        public void openFailed();
    }

    private CameraInterface() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CameraInterface getInstance() {
        if (mCameraInterface == null) {
            mCameraInterface = new CameraInterface();
        }
        return mCameraInterface;
    }

    /**
     * 打开Camera
     *
     * @param callback
     */
    public void doOpenCamera(CamOpenOverCallback callback) {
        // The callback is called before this method returns, whichever way the open goes, so it
        // must not be null.
        mCamOpenOverCallback = callback;
        print("Camera open....");

        // This only logs that the producer already holds a camera; the open below runs either way.
        if (null != NgnCameraProducer.getCamera()) {
            print("NgnCameraProducer.getCamera() != null");
        }

        NgnCameraProducer.useFrontFacingCamera();
        mCamera = NgnCameraProducer.openCamera();
        if (null != mCamera) {
            mCamOpenOverCallback.cameraHasOpened();
        } else {
            print("open error");
            mCamOpenOverCallback.openFailed();
        }

        print("Camera open over....");
    }

    /**
     * 使用SurfaceHolder预览Camera
     *
     * @param surface
     */
    public void doStartPreview(SurfaceHolder surface, float previewRate) {
        print("doStartPreview...");
        // A call while previewing only stops the preview and clears the flag; the next call
        // starts it again.
        if (isPreviewing) {
            mCamera.stopPreview();
            isPreviewing = false;
            return;
        }
        if (mCamera != null) {
            initCamera(0.0F);

            try {
                mCamera.setPreviewDisplay(surface);
                mCamera.startPreview();
                isPreviewing = true;
            } catch (IOException e) {
                e.printStackTrace();
                // A failure to attach the surface is reported as openFailed, and isPreviewing
                // stays false so the next call tries to start again.
                if (mCamOpenOverCallback != null) {
                    mCamOpenOverCallback.openFailed();
                }
            }
        }
    }

    /**
     * 停止预览，释放Camera
     */
    public void doStopCamera() {
        if (null != mCamera) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            isPreviewing = false;
            NgnCameraProducer.releaseCamera(mCamera);
            // With the field cleared, later doStartPreview calls do nothing until doOpenCamera
            // runs again.
            mCamera = null;
        }

        mCamOpenOverCallback = null;
    }

    /**
     * 判断尺寸的高宽比是否接近给定比例
     */
    public boolean equalRate(Camera.Size s, float rate) {
        // With the 0.03 tolerance, 640x480 gives 0.75 and matches a rate of 0.75, while 1280x720
        // gives 0.5625 and does not.
        float r = (float) (s.height) / s.width;
        return (Math.abs(r - rate) <= 0.03);
    }

    /**
     * 初始化Camera
     */
    protected void initCamera(float previewRate) {
        if (null != mCamera) {
            print("initCamera");
            DisplayMetrics m = LinkApplication.getContext().getResources().getDisplayMetrics();
            int w, h;
            if (previewRate == 0) {
                w = m.widthPixels;
                h = m.heightPixels;
            }

            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size previewSize = CamParaUtil.getInstance().getCameraBestPreviewSize(mCamera);

            // Only the first chosen size sets this value, and doStopCamera does not reset it, so
            // it persists across stop and reopen; a 640x480 preview stores 307200.
            if (mFrameSize <= 0) {
                mFrameSize = previewSize.width * previewSize.height;
            }

            parameters.setPreviewSize(previewSize.width, previewSize.height);
            Log.e(TAG, "preview size : width:" + parameters.getPreviewSize().width + "; height:"
                    + parameters.getPreviewSize().height);
            parameters.setRecordingHint(true);

            parameters.setPreviewFrameRate(15);

            // Continuous-video focus is preferred, then auto; if neither is listed, the focus mode
            // is left at the camera's current setting.
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains("continuous-video")) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            // A rotation of 0 from DisplayUtil selects the landscape orientation parameter, and
            // any other value selects portrait.
            int rotate = DisplayUtil.getTerminalRotation();
            if (0 == rotate)
                parameters.set("orientation", "landscape");
            else
                parameters.set("orientation", "portrait");

            mCamera.setParameters(parameters);
            mCamera.cancelAutoFocus();

            DisplayUtil.setDisplayOrientation(mCamera);
        }
    }

    public class CameraSizeComparator implements Comparator<Camera.Size> {
        /**
         * Sizes are ordered by ascending width only, so two sizes of equal width compare equal
         * whatever their heights.
         */
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width > rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    private void print(String msg) {
        LogUtil.print(TAG, msg);
    }

}
