/*
 * Stand-in for WebRTC (io.github.webrtc-sdk:android): its media engine is a native Android library
 * that cannot load on this host. No media flows; the signalling around it runs.
 * A local or remote audio track.
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
}
