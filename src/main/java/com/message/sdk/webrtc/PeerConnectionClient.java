/*
 * Runs a one-to-one WebRTC call. createPeerConnectionFactory builds the factory and
 * createPeerConnection builds the connection with a local audio track and, when a capturer is
 * given, a camera track; both only post work to one executor, so calling them in that order is
 * enough. The caller then drives signalling with createOffer, or setRemoteDescription followed by
 * createAnswer, plus addRemoteIceCandidate. The observers move native callbacks onto the same
 * executor, so events always arrive on that thread. The first error latches isError and stops
 * further work until close releases everything.
 */
package com.message.sdk.webrtc;

import android.content.Context;

import com.message.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * One 1:1 WebRTC call: the factory, the peer connection (TURN server only), the local audio and
 * camera tracks, and the SDP/ICE exchange. All work runs on one executor thread; results go to
 * PeerConnectionEvents from that thread.
 */
public class PeerConnectionClient {
    private static final String TAG = PeerConnectionClient.class.getSimpleName();
    /**
     * Ids the local tracks and their one stream carry in the SDP.
     */
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    private static final String STREAM_ID = "ARDAMS";
    /**
     * Fallbacks used when the parameters give 0 or less: a videoWidth of 0 captures at 1280.
     */
    private static final int HD_VIDEO_WIDTH = 1280;
    private static final int HD_VIDEO_HEIGHT = 720;
    private static final int VIDEO_FPS = 30;

    /**
     * Static, so every client in the process shares one worker thread and all their tasks run one
     * at a time in posting order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Context appContext;
    private final EglBase rootEglBase;
    private final PeerConnectionParameters peerConnectionParameters;
    private final PeerConnectionEvents events;

    private PeerConnectionFactory factory;
    private JavaAudioDeviceModule audioDeviceModule;
    private PeerConnection peerConnection;
    private AudioSource audioSource;
    private AudioTrack localAudioTrack;
    private VideoSource videoSource;
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private VideoCapturer videoCapturer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoSink localRender;
    private List<VideoSink> remoteSinks;
    /**
     * The single local description this client creates; a second create success is reported as an
     * error.
     */
    private SessionDescription localSdp;
    private boolean isInitiator;
    /**
     * Latched by the first delivered error; most posted tasks then do nothing.
     */
    private boolean isError;
    private boolean videoCallEnabled;
    /**
     * Whether video tracks are enabled; setVideoEnabled may change it before the tracks exist, and
     * creation applies it.
     */
    private boolean renderVideo = true;
    private boolean videoCapturerStopped;
    /**
     * Non-null while remote candidates must be held back; drainCandidates adds them and sets it to
     * null, after which candidates go straight to the connection.
     */
    private List<IceCandidate> queuedRemoteCandidates;
    private final SDPObserver sdpObserver = new SDPObserver();
    private final PCObserver pcObserver = new PCObserver();

    public static class DataChannelParameters {
        public final boolean ordered;
        public final int maxRetransmitTimeMs;
        public final int maxRetransmits;
        public final String protocol;
        public final boolean negotiated;
        public final int id;

        public DataChannelParameters(boolean ordered, int maxRetransmitTimeMs, int maxRetransmits,
                                     String protocol, boolean negotiated, int id) {
            this.ordered = ordered;
            this.maxRetransmitTimeMs = maxRetransmitTimeMs;
            this.maxRetransmits = maxRetransmits;
            this.protocol = protocol;
            this.negotiated = negotiated;
            this.id = id;
        }
    }

    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean videoFlexfecEnabled;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean saveInputAudioToFile;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean disableWebRtcAGCAndHPF;
        public final boolean enableRtcEventLog;
        public final DataChannelParameters dataChannelParameters;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                                        int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                                        boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled, int audioStartBitrate,
                                        String audioCodec, boolean noAudioProcessing, boolean aecDump, boolean saveInputAudioToFile,
                                        boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                        boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF, boolean enableRtcEventLog,
                                        DataChannelParameters dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.saveInputAudioToFile = saveInputAudioToFile;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.enableRtcEventLog = enableRtcEventLog;
            this.dataChannelParameters = dataChannelParameters;
        }
    }

    /**
     * Peer connection events, called on the client's executor thread.
     */
    public interface PeerConnectionEvents {
        /**
         * Receives the local offer or answer to send to the other side, from onSetSuccess.
         */
        void onLocalDescription(SessionDescription sdp);

        /**
         * Each gathered local candidate to send on; with continual gathering these can keep coming
         * during the call.
         */
        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onConnected();

        void onDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        /**
         * Called at most once per client because isError latches.
         */
        void onPeerConnectionError(String description);
    }

    /**
     * Only stores its arguments; nothing native is touched until createPeerConnectionFactory runs.
     */
    public PeerConnectionClient(Context appContext, EglBase eglBase,
                                PeerConnectionParameters peerConnectionParameters, PeerConnectionEvents events) {
        // The application context is kept, so the client holds no reference to a shorter-lived
        // context.
        this.appContext = appContext.getApplicationContext();
        this.rootEglBase = eglBase;
        this.peerConnectionParameters = peerConnectionParameters;
        this.events = events;
        // Copied into a field because createPeerConnection turns video off when it gets no
        // capturer.
        this.videoCallEnabled = peerConnectionParameters.videoCallEnabled;
    }

    public void createPeerConnectionFactory(final PeerConnectionFactory.Options options) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Has to run before any factory is built; internal tracing follows the
                    // parameters.
                    PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(appContext)
                            .setEnableInternalTracer(peerConnectionParameters.tracing)
                            .createInitializationOptions());
                    // Hardware echo cancelling and noise suppression are used unless the
                    // parameters disable them.
                    audioDeviceModule = JavaAudioDeviceModule.builder(appContext)
                            .setUseHardwareAcousticEchoCanceler(!peerConnectionParameters.disableBuiltInAEC)
                            .setUseHardwareNoiseSuppressor(!peerConnectionParameters.disableBuiltInNS)
                            .createAudioDeviceModule();
                    EglBase.Context eglContext = rootEglBase.getEglBaseContext();
                    // The encoder factory enables the Intel VP8 encoder, and H.264 High profile
                    // only when the codec is exactly "H264 High"; both codec factories share the
                    // root EGL context.
                    factory = PeerConnectionFactory.builder()
                            .setOptions(options)
                            .setAudioDeviceModule(audioDeviceModule)
                            .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglContext,
                                    true, "H264 High".equals(peerConnectionParameters.videoCodec)))
                            .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglContext))
                            .createPeerConnectionFactory();
                } catch (Throwable e) {
                    // Without the native library (or its media) no call can be made.
                    reportError("Failed to create peer connection factory: " + e);
                }
            }
        });
    }

    /**
     * Creates the connection with the one TURN server and adds the local tracks. Local video goes
     * to localRender; the remote video track is sent to every remote sink.
     */
    public void createPeerConnection(final VideoSink localRender, final List<VideoSink> remoteSinks,
                                     final VideoCapturer videoCapturer, final PeerConnection.IceServer turnServer) {
        // Set before posting; a null capturer makes the call audio only, which also makes the SDP
        // ask for no video.
        this.localRender = localRender;
        this.remoteSinks = remoteSinks;
        this.videoCapturer = videoCapturer;
        if (videoCapturer == null) {
            videoCallEnabled = false;
        }
        // Posted after createPeerConnectionFactory's task, so the factory exists when this runs
        // unless that task failed.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    createPeerConnectionInternal(turnServer);
                } catch (Throwable e) {
                    reportError("Failed to create peer connection: " + e);
                }
            }
        });
    }

    private void createPeerConnectionInternal(PeerConnection.IceServer turnServer) {
        // With no factory or after an error no connection is made, so every later task that checks
        // peerConnection does nothing.
        if (factory == null || isError) {
            print("PeerConnection factory is not created");
            return;
        }
        // The queue starts here, so remote candidates that arrive before the descriptions are set
        // wait in it.
        queuedRemoteCandidates = new ArrayList<>();
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // With no TURN server the list is empty and only host candidates can be gathered.
        if (turnServer != null) {
            iceServers.add(turnServer);
        }
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        // TCP candidates off; audio and video on one transport with RTCP muxed; gathering
        // continues after the first pass, so onIceCandidate may fire as networks change; ECDSA
        // certificates; Unified Plan, which is why tracks are added with addTrack and found
        // through transceivers.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        peerConnection = factory.createPeerConnection(rtcConfig, pcObserver);
        if (peerConnection == null) {
            reportError("Failed to create peer connection");
            return;
        }
        List<String> mediaStreamLabels = Collections.singletonList(STREAM_ID);
        audioSource = factory.createAudioSource(new MediaConstraints());
        localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        localAudioTrack.setEnabled(true);
        // Audio is always sent, tagged with the one stream id.
        peerConnection.addTrack(localAudioTrack, mediaStreamLabels);
        if (videoCallEnabled) {
            // Capture frames arrive on a thread named CaptureThread that shares the root EGL
            // context.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
            videoSource = factory.createVideoSource(videoCapturer.isScreencast());
            // The capturer has to be initialized with the source's observer before startCapture,
            // or its frames would have nowhere to go.
            videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
            videoCapturer.startCapture(videoWidth(), videoHeight(), videoFps());
            localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
            localVideoTrack.setEnabled(renderVideo);
            localVideoTrack.addSink(localRender);
            peerConnection.addTrack(localVideoTrack, mediaStreamLabels);
            // Under Unified Plan addTrack creates a transceiver whose receiver already has a
            // track, so the remote video track is found and wired to every remote sink before any
            // remote SDP arrives; only the first video receiver is used.
            for (RtpTransceiver transceiver : peerConnection.getTransceivers()) {
                MediaStreamTrack track = transceiver.getReceiver().track();
                if (track instanceof VideoTrack) {
                    remoteVideoTrack = (VideoTrack) track;
                    remoteVideoTrack.setEnabled(renderVideo);
                    for (VideoSink sink : remoteSinks) {
                        remoteVideoTrack.addSink(sink);
                    }
                    break;
                }
            }
        }
        print("Peer connection created.");
    }

    private int videoWidth() {
        return peerConnectionParameters.videoWidth > 0 ? peerConnectionParameters.videoWidth : HD_VIDEO_WIDTH;
    }

    private int videoHeight() {
        return peerConnectionParameters.videoHeight > 0 ? peerConnectionParameters.videoHeight : HD_VIDEO_HEIGHT;
    }

    private int videoFps() {
        return peerConnectionParameters.videoFps > 0 ? peerConnectionParameters.videoFps : VIDEO_FPS;
    }

    private MediaConstraints sdpConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        // Audio is always requested; video only in video calls, so an audio call's offer or answer
        // asks for no video.
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", Boolean.toString(videoCallEnabled)));
        return constraints;
    }

    public boolean localVideoEnabled() {
        return videoCallEnabled && renderVideo;
    }

    public void createOffer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // isInitiator is set before the offer is created; onSetSuccess reads it to decide
                // when to report the local description.
                if (peerConnection != null && !isError) {
                    isInitiator = true;
                    peerConnection.createOffer(sdpObserver, sdpConstraints());
                }
            }
        });
    }

    public void createAnswer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // As callee, setRemoteDescription with the offer has to be called first, since an
                // answer is made against the remote offer.
                if (peerConnection != null && !isError) {
                    isInitiator = false;
                    peerConnection.createAnswer(sdpObserver, sdpConstraints());
                }
            }
        });
    }

    public void setRemoteDescription(final SessionDescription sdp) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !isError) {
                    peerConnection.setRemoteDescription(sdpObserver, sdp);
                }
            }
        });
    }

    /**
     * Candidates that arrive before the remote description is set are queued and added after it.
     */
    public void addRemoteIceCandidate(final IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !isError) {
                    // While the queue exists the candidate is held, since adding one before the
                    // remote description is set fails.
                    if (queuedRemoteCandidates != null) {
                        queuedRemoteCandidates.add(candidate);
                    } else {
                        peerConnection.addIceCandidate(candidate);
                    }
                }
            }
        });
    }

    public void setVideoEnabled(final boolean enable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Disabling a track does not stop the camera, stopVideoSource does that; the flag
                // also reaches tracks created later.
                renderVideo = enable;
                if (localVideoTrack != null) {
                    localVideoTrack.setEnabled(renderVideo);
                }
                if (remoteVideoTrack != null) {
                    remoteVideoTrack.setEnabled(renderVideo);
                }
            }
        });
    }

    public void stopVideoSource() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The flag keeps a second stop from calling stopCapture again; stopCapture waits
                // for the camera to stop, and an interrupt is rethrown unchecked on the executor
                // thread.
                if (videoCapturer != null && !videoCapturerStopped) {
                    try {
                        videoCapturer.stopCapture();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    videoCapturerStopped = true;
                }
            }
        });
    }

    public void startVideoSource() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only restarts a capturer stopped by stopVideoSource: capture first starts in
                // createPeerConnectionInternal with the flag false, and after close the capturer
                // is null, so nothing happens.
                if (videoCapturer != null && videoCapturerStopped) {
                    videoCapturer.startCapture(videoWidth(), videoHeight(), videoFps());
                    videoCapturerStopped = false;
                }
            }
        });
    }

    public void switchCamera() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Needs a camera capturer in a video call; the null handler means no switch result
                // is reported.
                if (videoCapturer instanceof CameraVideoCapturer && videoCallEnabled && !isError) {
                    ((CameraVideoCapturer) videoCapturer).switchCamera(null);
                }
            }
        });
    }

    /**
     * Posted like everything else, so close runs after tasks already queued and its event arrives
     * on the executor thread.
     */
    public void close() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                closeInternal();
            }
        });
    }

    private void closeInternal() {
        // Release order: the connection first, then the sources and capturer that feed it, the
        // capture helper, the audio module and the factory last; each field is set to null so
        // tasks posted later find nothing to work on.
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            videoCapturerStopped = true;
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        if (audioDeviceModule != null) {
            audioDeviceModule.release();
            audioDeviceModule = null;
        }
        localRender = null;
        remoteSinks = null;
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
        // Runs on the executor thread once everything is released.
        events.onPeerConnectionClosed();
    }

    private void reportError(final String errorMessage) {
        // Logs at once on the calling thread, which may be a WebRTC thread.
        print("Peerconnection error: " + errorMessage);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only the first error reaches events; posting means it is delivered after tasks
                // already queued.
                if (!isError) {
                    events.onPeerConnectionError(errorMessage);
                    isError = true;
                }
            }
        });
    }

    /**
     * Adds held candidates in arrival order, then drops the queue; callers have already checked
     * that peerConnection is not null.
     */
    private void drainCandidates() {
        if (queuedRemoteCandidates != null) {
            for (IceCandidate candidate : queuedRemoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
            queuedRemoteCandidates = null;
        }
    }

    private void print(String msg) {
        LogUtil.print(TAG, msg);
    }

    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            // Observer methods run on WebRTC's own threads; events are posted to the executor so
            // listeners always hear on one thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    events.onIceCandidate(candidate);
                }
            });
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    events.onIceCandidatesRemoved(candidates);
                }
            });
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            print("SignalingState: " + newState);
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    print("IceConnectionState: " + newState);
                    // Only CONNECTED, DISCONNECTED and FAILED are passed on; FAILED becomes an
                    // error, which stops later work.
                    if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                        events.onIceConnected();
                    } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                        events.onIceDisconnected();
                    } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                        reportError("ICE connection failed.");
                    }
                }
            });
        }

        @Override
        public void onConnectionChange(final PeerConnection.PeerConnectionState newState) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    print("PeerConnectionState: " + newState);
                    // The DTLS state follows the same pattern, with FAILED reported as an error.
                    if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                        events.onConnected();
                    } else if (newState == PeerConnection.PeerConnectionState.DISCONNECTED) {
                        events.onDisconnected();
                    } else if (newState == PeerConnection.PeerConnectionState.FAILED) {
                        reportError("DTLS connection failed.");
                    }
                }
            });
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            print("IceGatheringState: " + newState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel dc) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }

    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(final SessionDescription origSdp) {
            // This check runs on the WebRTC thread that reports success, before any hop to the
            // executor.
            if (localSdp != null) {
                reportError("Multiple SDP create.");
                return;
            }
            // A copy of type and text is stored and set locally; setting it calls back into this
            // observer's onSetSuccess.
            final SessionDescription sdp = new SessionDescription(origSdp.type, origSdp.description);
            localSdp = sdp;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null && !isError) {
                        peerConnection.setLocalDescription(sdpObserver, sdp);
                    }
                }
            });
        }

        /**
         * The caller reports its offer once it is set locally; the callee reports its answer once
         * both descriptions are set. Queued remote candidates are added when both are in place.
         */
        @Override
        public void onSetSuccess() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null || isError) {
                        return;
                    }
                    // setLocalDescription and setRemoteDescription share this observer, so the
                    // missing description tells which call finished: a caller with no remote
                    // description has just set its offer, and a callee with no local description
                    // has just set the remote offer and waits for createAnswer.
                    if (isInitiator) {
                        if (peerConnection.getRemoteDescription() == null) {
                            events.onLocalDescription(localSdp);
                        } else {
                            drainCandidates();
                        }
                    } else {
                        if (peerConnection.getLocalDescription() != null) {
                            events.onLocalDescription(localSdp);
                            drainCandidates();
                        }
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            // Create and set failures both go through reportError, so only the first is delivered.
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError("setSDP error: " + error);
        }
    }
}
