/*
 * Stand-in for the Doubango NGN SIP stack (renamed org.fenvavia.ngn), a native library that no registry serves.
 */
package org.fenvavia.ngn.media;

public enum NgnMediaType {
    None,
    Audio,
    Video,
    AudioVideo,
}
