/*
 * Singleton that supplies call ids, a fixed set of WebRTC peer-connection settings and an
 * http/https URL check. getConnectionParameters parses resolution and frame-rate strings, fixes
 * the codecs and feature flags, logs them, and packs everything into PeerConnectionClient
 * parameter objects. Only the video flag comes from the caller.
 */
package com.message.sdk.webrtc;

import android.webkit.URLUtil;

import com.message.sdk.utils.LogUtil;

import java.util.UUID;

public class AppRTCService {
    private static final String TAG = AppRTCService.class.getSimpleName();
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final AppRTCService instance = new AppRTCService();

    private AppRTCService() {
    }

    public static AppRTCService getInstance() {
        return instance;
    }

    public String getCallId() {
        // A fresh random UUID string each call, so ids need no shared counter.
        return UUID.randomUUID().toString();
    }


    public PeerConnectionClient.PeerConnectionParameters getConnectionParameters(boolean videoCallEnabled) {
        int videoWidth = 0;
        int videoHeight = 0;

        String resolution = "Default";       //分辨率设置
        // Splits on runs of spaces or 'x': "1280 x 720" gives ["1280","720"]. "Default" yields one
        // part, so width and height stay 0.
        String[] dimensions = resolution.split("[ x]+");
        if (dimensions.length == 2) {
            try {
                videoWidth = Integer.parseInt(dimensions[0]);
                videoHeight = Integer.parseInt(dimensions[1]);
            } catch (NumberFormatException e) {
                videoWidth = 0;
                videoHeight = 0;
                LogUtil.print(TAG, "Wrong video resolution setting: " + resolution);
            }
        }

        String cameraFps = "Default";
        // Same split as the resolution, but only the first part is read as the frame rate;
        // "Default" leaves it at 0.
        String[] fpsValues = cameraFps.split("[ x]+");
        int cameraFpsValue = 0;
        if (fpsValues.length == 2) {
            try {
                cameraFpsValue = Integer.parseInt(fpsValues[0]);
            } catch (NumberFormatException e) {
                cameraFpsValue = 0;
                LogUtil.print(TAG, "Wrong camera fps setting: " + cameraFps);
            }
        }

        String videoCodec = "VP8";            //视频编码
        String audioCodec = "opus";        //音频编码
        // Logged below under the hwCodec label.
        boolean useCamera2 = true;

        boolean captureToTexture = false;
        boolean useOpenSLES = false;
        boolean loopbackEnabled = false;
        boolean ordered = true;
        boolean negotiated = false;
        // The -1 values and the empty protocol are passed into the data channel parameters
        // unchanged.
        int maxRetrMs = -1;
        int maxRetr = -1;
        int id = -1;
        String protocol = "";
        boolean tracingEnabled = false;
        boolean enableRtcEventLog = false;
        boolean noAudioProcessing = false;
        boolean aecDump = false;
        int videoStartBitrate = 0;
        int audioStartBitrate = 0;

        LogUtil.print(TAG, "videoCodec:" + videoCodec);
        LogUtil.print(TAG, "audioCodec:" + audioCodec);
        LogUtil.print(TAG, "hwCodec:" + useCamera2);
        LogUtil.print(TAG, "captureToTexture:" + captureToTexture);
        LogUtil.print(TAG, "noAudioProcessing:" + noAudioProcessing);
        LogUtil.print(TAG, "aecDump:" + aecDump);
        LogUtil.print(TAG, "loopback:" + loopbackEnabled);
        LogUtil.print(TAG, "videoWidth:" + videoWidth);
        LogUtil.print(TAG, "videoHeight:" + videoHeight);
        LogUtil.print(TAG, "cameraFps:" + cameraFpsValue);
        LogUtil.print(TAG, "videoStartBitrate:" + videoStartBitrate);
        LogUtil.print(TAG, "useOpenSLES:" + useOpenSLES);
        LogUtil.print(TAG, "audioStartBitrate:" + audioStartBitrate);
        LogUtil.print(TAG, "tracing:" + tracingEnabled);

        // Data channel settings: ordered delivery, not pre-negotiated.
        PeerConnectionClient.DataChannelParameters dataChannelParameters =
                new PeerConnectionClient.DataChannelParameters(ordered, maxRetrMs, maxRetr, protocol, negotiated, id);
        // Arguments are positional and must follow the constructor's parameter order; the video
        // flag is the caller's only input.
        return new PeerConnectionClient.PeerConnectionParameters(videoCallEnabled, loopbackEnabled,
                tracingEnabled, videoWidth, videoHeight, cameraFpsValue, videoStartBitrate, videoCodec,
                useCamera2, captureToTexture, audioStartBitrate, audioCodec,
                noAudioProcessing, aecDump, useOpenSLES, false,
                enableRtcEventLog, false, false, false, false, dataChannelParameters);
    }


    protected boolean validateUrl(String url) {
        // Accepts only URLs that URLUtil recognizes as http or https; anything else gives false.
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            return true;
        }


        return false;
    }
}
