// Stand-in for Tencent LiteAV UGC com.tencent.ugc.TXUGCRecord (not served by a registry; its native recorder is absent).
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A recorder with no camera: the preview shows nothing, and each start of a recording is
 * answered with a failed result ("no camera") through the listener on the main thread.
 */
public class TXUGCRecord {

    /** The SDK's "preview not started" answer to startRecord. */
    private static final int START_RECORD_ERR_NOT_INIT = -4;

    private static TXUGCRecord sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager mPartsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener mListener;

    private TXUGCRecord() {
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TXUGCRecord();
        }
        return sInstance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mListener = listener;
    }

    /** There is no camera to show in videoView. */
    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, View videoView) {
        return START_RECORD_ERR_NOT_INIT;
    }

    public void stopCameraPreview() {
    }

    public int startRecord(String videoFilePath, String coverPath) {
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
        result.descMsg = "no camera";
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordComplete(result);
                }
            }
        });
        return START_RECORD_ERR_NOT_INIT;
    }

    public int pauseRecord() {
        return START_RECORD_ERR_NOT_INIT;
    }

    public int resumeRecord() {
        return START_RECORD_ERR_NOT_INIT;
    }

    public int stopRecord() {
        return START_RECORD_ERR_NOT_INIT;
    }

    public TXUGCPartsManager getPartsManager() {
        return mPartsManager;
    }

    /** @return whether the camera changed; never, with no camera */
    public boolean switchCamera(boolean isFront) {
        return false;
    }

    public boolean toggleTorch(boolean enable) {
        return false;
    }

    public void setAspectRatio(int displayType) {
    }

    public void release() {
        mListener = null;
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
