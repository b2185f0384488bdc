/*
 * Stand-in for the Doubango tinyWRAP SWIG bindings (renamed org.fenvavia.tinyWRAP), a native library that no registry serves.
 */
package org.fenvavia.tinyWRAP;

public enum tmedia_srtp_mode_t {
    tmedia_srtp_mode_none,
    tmedia_srtp_mode_optional,
    tmedia_srtp_mode_mandatory,
}
