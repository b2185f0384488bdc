package com.message.library.conf.camera;

import android.hardware.Camera;
import android.util.DisplayMetrics;

import com.message.sdk.LinkApplication;

import java.util.List;

public class CamParaUtil {
    private static CamParaUtil instance;

    public static synchronized CamParaUtil getInstance() {
        if (instance == null)
            instance = new CamParaUtil();
        return instance;
    }

    private CamParaUtil() {
    }

    /**
     * The supported preview size closest in aspect ratio to the screen (long side over short
     * side), the largest of those no wider than the screen's long side.
     */
    public Camera.Size getCameraBestPreviewSize(Camera camera) {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        DisplayMetrics m = LinkApplication.getContext().getResources().getDisplayMetrics();
        int longSide = Math.max(m.widthPixels, m.heightPixels);
        int shortSide = Math.min(m.widthPixels, m.heightPixels);
        float screenRate = shortSide == 0 ? 0 : (float) longSide / shortSide;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width > longSide && best != null) {
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - screenRate);
            if (best == null || best.width > longSide || diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best != null ? best : camera.getParameters().getPreviewSize();
    }
}
