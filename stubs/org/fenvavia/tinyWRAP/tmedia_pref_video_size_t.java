/*
 * Stand-in for the Doubango tinyWRAP SWIG bindings (renamed org.fenvavia.tinyWRAP), a native library that no registry serves.
 */
package org.fenvavia.tinyWRAP;

public enum tmedia_pref_video_size_t {
    tmedia_pref_video_size_sqcif,
    tmedia_pref_video_size_qcif,
    tmedia_pref_video_size_qvga,
    tmedia_pref_video_size_cif,
    tmedia_pref_video_size_hvga,
    tmedia_pref_video_size_vga,
    tmedia_pref_video_size_4cif,
    tmedia_pref_video_size_svga,
    tmedia_pref_video_size_480p,
    tmedia_pref_video_size_720p,
    tmedia_pref_video_size_16cif,
    tmedia_pref_video_size_1080p,
}
