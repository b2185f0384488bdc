// Stand-in for Tencent LiteAV UGC com.tencent.ugc.TXVideoEditConstants (not served by a registry).
package com.tencent.ugc;

public class TXVideoEditConstants {

    /** What the editor learnt about a video file; duration in milliseconds. */
    public static class TXVideoInfo {
        public long duration;
    }
}
