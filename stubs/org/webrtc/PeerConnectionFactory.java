/*
 * Stand-in for WebRTC (io.github.webrtc-sdk:android): its media engine is a native Android library
 * that cannot load on this host. No media flows; the signalling around it runs.
 * The factory of peer connections, sources and tracks; initialize loads nothing.
 */
package org.webrtc;

import android.content.Context;

import org.webrtc.audio.JavaAudioDeviceModule;

public class PeerConnectionFactory {
    public static class Options {
    }

    public static class InitializationOptions {
        public static Builder builder(Context applicationContext) {
            return new Builder();
        }

        public static class Builder {
            public Builder setEnableInternalTracer(boolean enableInternalTracer) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    public static class Builder {
        public Builder setOptions(Options options) {
            return this;
        }

        public Builder setAudioDeviceModule(JavaAudioDeviceModule audioDeviceModule) {
            return this;
        }

        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory videoEncoderFactory) {
            return this;
        }

        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory videoDecoderFactory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory();
        }
    }

    /**
     * Loads nothing, where WebRTC loads its native library here and requires this call before a
     * factory is created.
     */
    public static void initialize(InitializationOptions options) {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Ignores the configuration, so ICE servers and policies have no effect; each call gives a new
     * connection bound to the observer.
     */
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack();
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack();
    }

    public void dispose() {
    }
}
