/*
 * Stand-in for WebRTC (io.github.webrtc-sdk:android): its media engine is a native Android library
 * that cannot load on this host. No media flows; the signalling around it runs.
 * An SDP offer or answer.
 */
package org.webrtc;

import java.util.Locale;

public class SessionDescription {
    public enum Type {
        OFFER, PRANSWER, ANSWER;

        public static Type fromCanonicalForm(String canonical) {
            return valueOf(canonical.toUpperCase(Locale.US));
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
