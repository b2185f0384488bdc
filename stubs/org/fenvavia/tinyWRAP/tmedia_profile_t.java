/*
 * Stand-in for the Doubango tinyWRAP SWIG bindings (renamed org.fenvavia.tinyWRAP), a native library that no registry serves.
 */
package org.fenvavia.tinyWRAP;

public enum tmedia_profile_t {
    tmedia_profile_default,
    tmedia_profile_rtcweb,
}
