/*
 * Stand-in for the Doubango tinyWRAP SWIG bindings (renamed org.fenvavia.tinyWRAP), a native library that no registry serves.
 * The media defaults are only kept; there is no native media engine.
 */
package org.fenvavia.tinyWRAP;

import java.util.HashMap;
import java.util.Map;

public class MediaSessionMgr {
    private static final Map<String, Object> sDefaults = new HashMap<>();

    /**
     * Every setter here only stores the value and returns true, whereas the tinyWRAP binding
     * passes the value to the native media engine and returns that engine's result.
     */
    public static synchronized boolean defaultsSetStunEnabled(boolean value) {
        sDefaults.put("StunEnabled", value);
        return true;
    }

    public static synchronized boolean defaultsSetVideoFps(int value) {
        sDefaults.put("VideoFps", value);
        return true;
    }

    public static synchronized boolean defaultsSetJbMargin(long value) {
        sDefaults.put("JbMargin", value);
        return true;
    }

    public static synchronized boolean defaultsSetJbMaxLateRate(long value) {
        sDefaults.put("JbMaxLateRate", value);
        return true;
    }

    public static synchronized boolean defaultsSetVideoZeroArtifactsEnabled(boolean value) {
        sDefaults.put("VideoZeroArtifactsEnabled", value);
        return true;
    }

    public static synchronized boolean defaultsSetIceEnabled(boolean value) {
        sDefaults.put("IceEnabled", value);
        return true;
    }

    public static synchronized boolean defaultsSetIceStunEnabled(boolean value) {
        sDefaults.put("IceStunEnabled", value);
        return true;
    }

    public static synchronized boolean defaultsSetIceTurnEnabled(boolean value) {
        sDefaults.put("IceTurnEnabled", value);
        return true;
    }

    public static synchronized boolean defaultsSetAvpfMode(tmedia_mode_t value) {
        sDefaults.put("AvpfMode", value);
        return true;
    }

    public static synchronized boolean defaultsSetSRtpMode(tmedia_srtp_mode_t value) {
        sDefaults.put("SRtpMode", value);
        return true;
    }

    public static synchronized boolean defaultsSetSRtpType(tmedia_srtp_type_t value) {
        sDefaults.put("SRtpType", value);
        return true;
    }
}
