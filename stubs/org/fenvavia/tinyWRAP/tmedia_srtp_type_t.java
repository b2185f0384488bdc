/*
 * Stand-in for the Doubango tinyWRAP SWIG bindings (renamed org.fenvavia.tinyWRAP), a native library that no registry serves.
 */
package org.fenvavia.tinyWRAP;

public enum tmedia_srtp_type_t {
    tmedia_srtp_type_none,
    tmedia_srtp_type_sdes,
    tmedia_srtp_type_dtls,
    tmedia_srtp_type_sdes_dtls,
}
