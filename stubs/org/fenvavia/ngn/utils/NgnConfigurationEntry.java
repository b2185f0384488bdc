/*
 * Stand-in for the Doubango NGN SIP stack (renamed org.fenvavia.ngn), a native library that no registry serves.
 */
package org.fenvavia.ngn.utils;

/**
 * Names of the stored configuration entries and the defaults the callers use.
 */
public class NgnConfigurationEntry {
    public static final String GENERAL_AUTOSTART = "general.autostart";
    public static final String GENERAL_SEND_DEVICE_INFO = "general.send.device.info";
    public static final String IDENTITY_DISPLAY_NAME = "identity.display.name";
    public static final String IDENTITY_IMPI = "identity.impi";
    public static final String IDENTITY_IMPU = "identity.impu";
    public static final String IDENTITY_PASSWORD = "identity.password";
    public static final String MEDIA_CODECS = "media.codecs";
    public static final String MEDIA_PROFILE = "media.profile";
    public static final String NATT_USE_ICE = "natt.use.ice";
    public static final String NATT_USE_STUN_FOR_ICE = "natt.use.stun.for.ice";
    public static final String NATT_USE_STUN_FOR_SIP = "natt.use.stun.for.sip";
    public static final String NATT_USE_TURN_FOR_ICE = "natt.use.turn.for.ice";
    public static final String NETWORK_IP_VERSION = "network.ip.version";
    public static final String NETWORK_PCSCF_DISCOVERY = "network.pcscf.discovery";
    public static final String NETWORK_PCSCF_HOST = "network.pcscf.host";
    public static final String NETWORK_PCSCF_PORT = "network.pcscf.port";
    public static final String NETWORK_REALM = "network.realm";
    public static final String NETWORK_REGISTRATION_TIMEOUT = "network.registration.timeout";
    public static final String NETWORK_TRANSPORT = "network.transport";
    public static final String NETWORK_USE_3G = "network.use.3g";
    public static final String NETWORK_USE_EARLY_IMS = "network.use.early.ims";
    public static final String NETWORK_USE_WIFI = "network.use.wifi";
    public static final String QOS_PREF_VIDEO_SIZE = "qos.pref.video.size";
    public static final String SECURITY_SRTP_MODE = "security.srtp.mode";
    public static final String SECURITY_SRTP_TYPE = "security.srtp.type";
    public static final String SECURITY_TLS_CA_FILE_PATH = "security.tls.ca.file.path";
    public static final String SECURITY_TLS_PRIVKEY_FILE_PATH = "security.tls.privkey.file.path";
    public static final String SECURITY_TLS_PUBKEY_FILE_PATH = "security.tls.pubkey.file.path";

    /**
     * Only these three entries have a default in this stub, while the Doubango class defines a
     * DEFAULT_ constant for most of its entries, so any other default must come from the caller.
     */
    public static final String DEFAULT_NETWORK_REALM = "sip:doubango.org";
    public static final String DEFAULT_SECURITY_SRTP_MODE = "tmedia_srtp_mode_none";
    public static final String DEFAULT_SECURITY_SRTP_TYPE = "tmedia_srtp_type_sdes";
}
