/*
 * Stand-in for WebRTC (io.github.webrtc-sdk:android): its media engine is a native Android library
 * that cannot load on this host. No media flows; the signalling around it runs.
 * A peer connection without network or media: it describes its tracks in SDP, offers one host
 * candidate when its local description is set, and reports ICE and the connection as connected
 * once both descriptions are in place.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class PeerConnection {
    public enum SignalingState {STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED}

    public enum IceConnectionState {NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED}

    public enum PeerConnectionState {NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED}

    public enum IceGatheringState {NEW, GATHERING, COMPLETE}

    public enum TcpCandidatePolicy {ENABLED, DISABLED}

    public enum BundlePolicy {BALANCED, MAXBUNDLE, MAXCOMPAT}

    public enum RtcpMuxPolicy {NEGOTIATE, REQUIRE}

    public enum ContinualGatheringPolicy {GATHER_ONCE, GATHER_CONTINUALLY}

    public enum KeyType {RSA, ECDSA}

    public enum SdpSemantics {PLAN_B, UNIFIED_PLAN}

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onConnectionChange(PeerConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy;
        public BundlePolicy bundlePolicy;
        public RtcpMuxPolicy rtcpMuxPolicy;
        public ContinualGatheringPolicy continualGatheringPolicy;
        public KeyType keyType;
        public SdpSemantics sdpSemantics;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final Observer observer;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean connected;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    /** Adds a transceiver whose receiving side carries a remote track of the same kind. */
    public void addTrack(MediaStreamTrack track, List<String> streamIds) {
        // Returns nothing, where WebRTC returns an RtpSender; the receiver gets a new track of the
        // same kind, not one made from remote media.
        transceivers.add(new RtpTransceiver(new RtpReceiver(track instanceof VideoTrack ? new VideoTrack() : new AudioTrack())));
    }

    public List<RtpTransceiver> getTransceivers() {
        return transceivers;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Calls back at once on the caller's thread and ignores the constraints, where WebRTC
        // answers asynchronously; createAnswer below does the same.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp()));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null) {
            sdpObserver.onCreateFailure("no remote offer");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        sdpObserver.onSetSuccess();
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        // One fixed loopback host candidate is delivered synchronously inside this call, where
        // WebRTC gathers real candidates later; onSignalingChange is never called here.
        observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        connectWhenReady();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        remoteDescription = sdp;
        sdpObserver.onSetSuccess();
        connectWhenReady();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        // The candidate is ignored; only a disposed connection gives false.
        return !closed;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public void dispose() {
        closed = true;
    }

    private void connectWhenReady() {
        if (connected || closed || localDescription == null || remoteDescription == null) {
            return;
        }
        // Connects as soon as both descriptions are set, skipping CHECKING and any connectivity
        // check.
        connected = true;
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
    }

    /** The session description of the tracks added: opus audio, VP8 video. */
    private String sdp() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(System.identityHashCode(this))
                .append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.getReceiver().track() instanceof VideoTrack) {
                sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 VP8/90000\r\n");
            } else {
                sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\n");
            }
        }
        return sdp.toString();
    }
}
