/*
 * Stand-in for WebRTC (io.github.webrtc-sdk:android): its media engine is a native Android library
 * that cannot load on this host. No media flows; the signalling around it runs.
 * A video frame (none are produced here).
 */
package org.webrtc;

public class VideoFrame {
}
