// Stand-in for Tencent LiteAV UGC com.tencent.ugc.TXVideoEditer (not served by a registry; its native renderer is absent).
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The video editor with no renderer: it keeps the source, the cut range and the effects it is told
 * of, previews nothing, and generateVideo writes the output file, text that names the source, the
 * range's length ("N ms") and the effects, then answers the listener (progress 1, complete) on the
 * main thread.
 */
public class TXVideoEditer {

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<String> mEffects = new ArrayList<>();
    private String mVideoPath;
    private long mCutStart, mCutEnd = -1;
    private boolean mPlaying;
    private TXVideoGenerateListener mListener;

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String videoPath) {
        mVideoPath = videoPath;
        mCutStart = 0;
        mCutEnd = -1;
        return 0;
    }

    public void setCutFromTime(long startTime, long endTime) {
        mCutStart = startTime;
        mCutEnd = endTime;
    }

    /** An effect of the edit, by name (filter, motion, time effect, music ...) */
    public void addEffect(String effect) {
        mEffects.add(effect);
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        mListener = listener;
    }

    public void startPlayFromTime(long startTime, long endTime) {
        mPlaying = true;
    }

    public void pausePlay() {
        mPlaying = false;
    }

    public void resumePlay() {
        mPlaying = true;
    }

    public void stopPlay() {
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void generateVideo(int videoCompressed, String videoOutputPath) {
        final TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
        TXVideoEditConstants.TXVideoInfo info = mVideoPath == null ? null : TXVideoInfoReader.getInstance(null).getVideoFileInfo(mVideoPath);
        if (info == null) {
            result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
            result.descMsg = "no source video";
        } else {
            long end = mCutEnd < 0 ? info.duration : Math.min(mCutEnd, info.duration);
            long length = Math.max(0, end - mCutStart);
            try (OutputStream out = new FileOutputStream(videoOutputPath)) {
                out.write(("stand-in video: " + length + " ms, from " + mVideoPath + ", effects " + mEffects)
                        .getBytes(StandardCharsets.UTF_8));
                result.retCode = TXVideoEditConstants.GENERATE_RESULT_OK;
                result.descMsg = "";
            } catch (IOException e) {
                result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
                result.descMsg = e.getMessage();
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) mListener.onGenerateProgress(1f);
                mListener.onGenerateComplete(result);
            }
        });
    }

    public void cancel() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        mListener = null;
        mEffects.clear();
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
