/*
 * Stand-in for WebRTC (io.github.webrtc-sdk:android): its media engine is a native Android library
 * that cannot load on this host. No media flows; the signalling around it runs.
 * A statistics report (never produced here).
 */
package org.webrtc;

public class StatsReport {
    public final String type;

    public StatsReport(String type) {
        this.type = type;
    }
}
