// Stand-in for Tencent LiteAV UGC com.tencent.ugc.TXUGCRecord (not served by a registry; its native recorder is absent).
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * A recorder with no camera device behind it: the preview shows nothing, a recording (which needs
 * the preview started for the current listener, else it fails with "no camera") only counts
 * its time (progress every 100 ms on the main thread, paused parts left out; the video's time is
 * the time recorded divided by the speed of setRecordSpeed, 0.5 to 2), and stopRecord writes
 * its result files, a placeholder video that says how long it ran (and the beauty and filter it was
 * told of) and a plain cover picture, then
 * answers onRecordComplete: RECORD_RESULT_OK, or RECORD_RESULT_OK_LESS_THAN_MINDURATION when shorter
 * than the preview config's minDuration.
 */
public class TXUGCRecord {

    /** The SDK's "not recording" answer. */
    private static final int START_RECORD_ERR_NOT_INIT = -4;
    private static final long TICK_MS = 100;

    private static TXUGCRecord sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager mPartsManager = new TXUGCPartsManager(this);
    private TXRecordCommon.ITXVideoRecordListener mListener;
    private TXRecordCommon.TXUGCSimpleConfig mConfig;
    /** the listener the preview was started for */
    private TXRecordCommon.ITXVideoRecordListener mPreviewOwner;
    private String mVideoPath, mCoverPath;
    /** time recorded in finished parts, and the start of the running part (0 when paused) */
    private long mDoneMs, mPartStart;
    /** Where each paused part ends, the last one first */
    private final ArrayDeque<Long> mPartEnds = new ArrayDeque<>();
    private int mRatio;
    /** speeds of the levels VIDEO_RECORD_SPEED_SLOWEST (0) to VIDEO_RECORD_SPEED_FASTEST (4) */
    private static final float[] SPEEDS = {0.5f, 0.667f, 1f, 1.5f, 2f};
    private float mSpeed = 1f;
    /** "style/beauty/white/ruddy" of setBeautyDepth, the filter's name; null when not set */
    private String mBeauty, mFilter;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) mListener.onRecordProgress(duration());
            mMainHandler.postDelayed(this, TICK_MS);
        }
    };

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

    /** Keeps the config; there is no camera to show in videoView. */
    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, View videoView) {
        mConfig = config;
        mPreviewOwner = mListener;
        return 0;
    }

    public void stopCameraPreview() {
        mPreviewOwner = null;
    }

    public int startRecord(String videoFilePath, String coverPath) {
        if (mListener == null || mPreviewOwner != mListener) {
            final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
            result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
            result.descMsg = "no camera";
            final TXRecordCommon.ITXVideoRecordListener listener = mListener;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onRecordComplete(result);
                }
            });
            return START_RECORD_ERR_NOT_INIT;
        }
        if (mVideoPath != null) return START_RECORD_ERR_NOT_INIT;
        mVideoPath = videoFilePath;
        mCoverPath = coverPath;
        mPartEnds.clear();
        mDoneMs = 0;
        return resumeRecord();
    }

    public int pauseRecord() {
        if (mVideoPath == null || mPartStart == 0) return START_RECORD_ERR_NOT_INIT;
        mDoneMs = duration();
        mPartEnds.push(mDoneMs);
        mPartStart = 0;
        mMainHandler.removeCallbacks(mTick);
        return 0;
    }

    public int resumeRecord() {
        if (mVideoPath == null || mPartStart != 0) return START_RECORD_ERR_NOT_INIT;
        mPartStart = SystemClock.uptimeMillis();
        mMainHandler.postDelayed(mTick, TICK_MS);
        return 0;
    }

    /** Ends the recording: writes the files and answers the listener. */
    public int stopRecord() {
        if (mVideoPath == null) return START_RECORD_ERR_NOT_INIT;
        long duration = duration();
        mMainHandler.removeCallbacks(mTick);
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = mVideoPath;
        result.coverPath = mCoverPath;
        try {
            try (OutputStream out = new FileOutputStream(mVideoPath)) {
                out.write(("stand-in recording: " + duration + " ms, ratio " + mRatio
                        + (mBeauty == null ? "" : ", beauty " + mBeauty) + (mFilter == null ? "" : ", filter " + mFilter)).getBytes(StandardCharsets.UTF_8));
            }
            if (mCoverPath != null) {
                Bitmap cover = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
                cover.eraseColor(Color.DKGRAY);
                try (OutputStream out = new FileOutputStream(mCoverPath)) {
                    cover.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
            }
            int min = mConfig == null ? 0 : mConfig.minDuration;
            result.retCode = duration < min ? TXRecordCommon.RECORD_RESULT_OK_LESS_THAN_MINDURATION : TXRecordCommon.RECORD_RESULT_OK;
            result.descMsg = result.retCode == TXRecordCommon.RECORD_RESULT_OK ? "" : "record duration is less than minDuration";
        } catch (IOException e) {
            result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
            result.descMsg = e.getMessage();
        }
        mVideoPath = null;
        mPartStart = 0;
        mDoneMs = 0;
        final TXRecordCommon.ITXVideoRecordListener listener = mListener;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && listener == mListener) listener.onRecordComplete(result);
            }
        });
        return 0;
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

    /** The speed level of the parts recorded from now on */
    public void setRecordSpeed(int level) {
        if (mPartStart != 0) {
            mDoneMs = duration();
            mPartStart = SystemClock.uptimeMillis();
        }
        mSpeed = SPEEDS[Math.max(0, Math.min(SPEEDS.length - 1, level))];
    }

    public void setAspectRatio(int displayType) {
        mRatio = displayType;
    }

    public void setBeautyDepth(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        mBeauty = style + "/" + beautyLevel + "/" + whiteningLevel + "/" + ruddyLevel;
    }

    /** The filter by name, null for none (the SDK takes its lookup picture; this tree holds none) */
    public void setFilter(String name) {
        mFilter = name;
    }

    public void release() {
        mListener = null;
        mBeauty = null;
        mFilter = null;
        mPreviewOwner = null;
        mVideoPath = null;
        mPartStart = 0;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /** Recorded time so far, in ms */
    long duration() {
        return mDoneMs + (mPartStart == 0 ? 0 : (long) ((SystemClock.uptimeMillis() - mPartStart) / mSpeed));
    }

    /** Drops every recorded part (TXUGCPartsManager.deleteAllParts) */
    void deleteAllParts() {
        mPartEnds.clear();
        mDoneMs = 0;
        if (mPartStart != 0) mPartStart = SystemClock.uptimeMillis();
    }

    /** Drops the last paused part (TXUGCPartsManager.deleteLastPart) */
    void deleteLastPart() {
        if (mPartStart != 0 || mPartEnds.isEmpty()) return;
        mPartEnds.pop();
        mDoneMs = mPartEnds.isEmpty() ? 0 : mPartEnds.peek();
    }
}
