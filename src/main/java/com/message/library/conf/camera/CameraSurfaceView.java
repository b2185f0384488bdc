/*
 * A SurfaceView that ties a camera preview to the lifetime of its own surface. surfaceCreated
 * opens the front-facing camera through NgnCameraProducer at 20 fps and 352x288, with a logging
 * frame callback. surfaceChanged picks a preview size from the screen's aspect ratio, sets the
 * orientation and display rotation, and starts the preview; surfaceDestroyed hands the camera back
 * to the producer. Each camera step catches and logs its own exceptions, so a failed open leaves
 * the camera null and later steps skip it.
 */
package com.message.library.conf.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.message.sdk.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fenvavia.ngn.NgnApplication;
import org.fenvavia.ngn.media.NgnCameraProducer;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "yanzi";
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private final int DEFAULT_FPS = 20;
    private static final int DEFAULT_VIDEO_WIDTH = 352;
    private static final int DEFAULT_VIDEO_HEIGHT = 288;
    private Context mContext;

    private void print(String msg) {
        LogUtil.print(TAG, msg);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        print("CameraSurfaceView");
        mContext = context;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Runs for each preview frame and only logs the frame's byte length.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            print("leng:" + data.length);
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        print("surfaceCreated...");
        NgnCameraProducer.useFrontFacingCamera();
        try {
            mCamera = NgnCameraProducer.openCamera(DEFAULT_FPS, DEFAULT_VIDEO_WIDTH,
                    DEFAULT_VIDEO_HEIGHT, surfaceHolder, previewCallback);
        } catch (Exception e) {
            // On failure mCamera keeps its earlier value, which is null on the first creation, so
            // surfaceChanged then starts no preview.
            print("surfaceCreated:" + e.toString());
        }
        print("surfaceCreated end...");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        print("surfaceChanged...");
        try {
            // This runs on every surface change, so the size, orientation and rotation are applied
            // again each time the surface dimensions change.
            if (mCamera != null) {
                startCameraPreview();
            }
        } catch (Exception e) {
            print("surfaceChanged:" + e.toString());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        print("surfaceDestroyed...");
        try {
            // The release is attempted even when mCamera is null, and any exception is only
            // logged.
            NgnCameraProducer.releaseCamera(this.mCamera);
        } catch (Exception e) {
            print("surfaceDestroyed:" + e.toString());
        }
    }

    public void destroyC() {
        // Removing the callback first stops further surface events from reaching this view;
        // Surface.release exists only from API 14 on, hence the version check.
        mSurfaceHolder.removeCallback(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mSurfaceHolder.getSurface().release();
        }
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    private void startCameraPreview() {
        if (mCamera != null) {
            try {
                // The size step, the orientation step and the preview start each have their own
                // try, so a rejected preview size still lets the later steps run.
                Camera.Parameters parameters = mCamera.getParameters();
                Camera.Size bestPreviewSize = getCameraBestPreviewSize(mCamera);
                parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                print("startCameraPreview:" + e.toString());
            }


            try {
                int degrees = getTerminalRotation();
                Camera.Parameters cam_param = mCamera.getParameters();
                if (0 == degrees) {
                    cam_param.set("orientation", "landscape");
                } else {
                    cam_param.set("orientation", "portrait");
                }
                mCamera.setParameters(cam_param);
            } catch (Exception e) {
                print("startCameraPreview2:" + e.toString());
            }

            // Passing false means that in portrait the rotation is 90 when the hardware angle is
            // 90 or 270 and 0 otherwise; landscape always gives 0.
            int cameraRotation = compensCamRotation(false);
            print(String.format("setDisplayOrientation [%d] ", cameraRotation));

            if (NgnApplication.isZTEN983()) {
                // On that device the angle is turned by a half turn, so 90 becomes 270 and 180
                // wraps to 0.
                cameraRotation = cameraRotation + 180;
                cameraRotation %= 360;
            }
            NgnCameraProducer.setDisplayOrientation(mCamera, cameraRotation);

            try {
                mCamera.startPreview();
            } catch (Exception e) {
                print("startCameraPreview3:" + e.toString());
            }
        }
    }

    public class CameraSizeComparator implements Comparator<Camera.Size> {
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

    private CameraSurfaceView.CameraSizeComparator sizeComparator = new CameraSurfaceView.CameraSizeComparator();

    private Camera.Size getCameraBestPreviewSize(Camera camera) {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes(); //获取相机支持的Size集合
        // The list is sorted in place by ascending width, so both scans below meet narrower sizes
        // first.
        Collections.sort(sizes, sizeComparator); //根据宽度进行排序

        DisplayMetrics m = getResources().getDisplayMetrics();
        // A 1080x1920 screen gives 0.5625 and a 1920x1080 screen 1.78. Only a whole part of
        // exactly 1 takes the 4:3 branch.
        float rate_w_h = (float) m.widthPixels / m.heightPixels;

        if ((int) rate_w_h != 1) {
            // Only widths from 720 to 1080 count. The size whose ratio is nearest the screen's
            // wins: on a 1080x1920 screen 960x540 (0.5625) beats 720x480 (0.667). On a tie the
            // narrower size stays. With none in range, null is returned.
            Float delt = 0f;
            // The map holds at most one entry and is cleared on each improvement, so looking up
            // the final delt returns the best size.
            Map<Float, Camera.Size> map = new HashMap<>();

            for (Camera.Size size : sizes) {
                if (size.width >= 720 && size.width <= 1080) {
                    Float temp = size.height * 1f / size.width;
                    if (map.size() == 0) {
                        delt = Math.abs(temp - rate_w_h);
                        map.put(delt, size);
                    } else {
                        Float temp_ = Math.abs(temp - rate_w_h);
                        if (temp_ < delt) {
                            delt = temp_;
                            map.clear();
                            map.put(delt, size);
                        }
                    }
                }
            }
            return map.get(delt);
        } else {

            // The first size at least 320 wide whose height/width is within 0.034 of 0.75 wins,
            // for example 640x480. If none matches, index ends at the list size and is reset to
            // maxIndex, which stays 0, so the narrowest size is returned.
            int index = 0;
            int maxIndex = 0;

            for (Camera.Size size : sizes) {
                if (size.width >= 320)
                    if (equalRate(size, 0.75f)) {
                        return size;
                    }
                index++;
            }

            if (index == sizes.size()) {
                index = maxIndex;
            }

            return sizes.get(index);
        }
    }

    public boolean equalRate(Camera.Size s, float rate) {
        float r = (float) (s.height) / s.width;
        // With the 0.034 tolerance, 352x288 gives about 0.818 and fails against 0.75, while
        // 320x240 gives exactly 0.75 and passes.
        return (Math.abs(r - rate) <= 0.034f);
    }

    public int getTerminalRotation()
    {
            Configuration hardwareConfig = mContext.getResources().getConfiguration();

            int rotation = 0;

            // Landscape maps to 0 and portrait to 90; any other configuration value falls through
            // to 0.
            if(Configuration.ORIENTATION_LANDSCAPE == hardwareConfig.orientation)
            {
                rotation = 0;
            }
            else if(Configuration.ORIENTATION_PORTRAIT == hardwareConfig.orientation)
            {
                rotation = 90;
            }
        return rotation;
    }

    public int compensCamRotation(boolean front) {
        int rotation = 0;
        int cameraHardRotation = getNativeCameraHardRotation(front);
        print("cameraHardRotation:" + cameraHardRotation);
        Configuration hardwareConfig = NgnApplication.getContext().getResources().getConfiguration();
        // In portrait, a true front flag returns the hardware angle unchanged, while false reduces
        // it to either 90 or 0.
        if (Configuration.ORIENTATION_LANDSCAPE == hardwareConfig.orientation) {
            return 0;
        } else {
            if (front) {
                rotation = cameraHardRotation;
            } else {
                if (cameraHardRotation == 90 || cameraHardRotation == 270) {
                    rotation = (90);
                } else {
                    rotation = 0;
                }
            }
        }
        return rotation;
    }

    public int getNativeCameraHardRotation(boolean front) {
        Class<?> myTestClass = null;
        Constructor<?> myTestClassConstruct = null;
        Object myTestObject = null;
        Method getCmaeraInfoMethedObj = null;
        Field cameraInfoField = null;
        int result = 0;
        try {
            int NumberOfCameras = NgnCameraProducer.getNumberOfCameras();
            // Finds front camera index
            int cameraId = 0;
            // With at most one camera the id is 0; with more, the last id is used when the
            // producer reports the front camera as enabled, and 0 otherwise.
            if (NumberOfCameras <= 1) {
                cameraId = 0;
            } else {
                if (NgnCameraProducer.isFrontFacingCameraEnabled()) {
                    cameraId = NumberOfCameras - 1;
                } else {
                    cameraId = 0;
                }
            }

            // Camera.CameraInfo is looked up by reflection
            Class<?>[] classes = Camera.class.getDeclaredClasses();
            for (Class<?> cls : classes) {
                if (cls.getSimpleName().equals("CameraInfo")) {
                    myTestClass = cls;
                    break;
                }
            }

            // If no nested CameraInfo class was found, myTestClass is still null here, the call
            // throws, and the catch returns 0.
            myTestClassConstruct = myTestClass.getConstructor();
            myTestObject = myTestClassConstruct.newInstance();
            getCmaeraInfoMethedObj = Camera.class.getDeclaredMethod("getCameraInfo", int.class, myTestClass);
            getCmaeraInfoMethedObj.invoke(null, cameraId, myTestObject);

            int degrees = 0;
            Display display = NgnApplication.getDefaultDisplay();
            if (display != null) {
                // The display's rotation index, from 0 to 3, is turned into degrees.
                degrees = display.getOrientation() * 90;
            }
            // round to the nearest multiple of 90
            degrees += 45;
            degrees /= 90;
            degrees *= 90;

            Field cameraFacing = myTestClass.getField("facing");
            Field cameraOrientation = myTestClass.getField("orientation");
            Field cameraCAMERA_FACING_FRONT = myTestClass.getField("CAMERA_FACING_FRONT");

            int facing = cameraFacing.getInt(myTestObject);
            int FRONT_C = cameraCAMERA_FACING_FRONT.getInt(myTestObject);
            int orientation = cameraOrientation.getInt(myTestObject);

            boolean isFront = facing == FRONT_C;
            // For a front camera the display angle is subtracted and for a back camera it is
            // added, both wrapped into 0 to 359. A front sensor at 270 with the display at 90
            // gives 180, and a back sensor at 90 with the display at 90 also gives 180.
            if (isFront) {
                result = (orientation - degrees + 360) % 360;
            } else {
                result = (orientation + degrees) % 360;
            }
        } catch (Exception exception) {
            // Any reflection or camera failure makes the method report a rotation of 0.
            exception.printStackTrace();
            return 0;
        }

        return result;
    }
}
