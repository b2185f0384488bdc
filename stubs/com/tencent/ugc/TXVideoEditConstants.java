// Stand-in for Tencent LiteAV UGC com.tencent.ugc.TXVideoEditConstants (not served by a registry).
package com.tencent.ugc;

public class TXVideoEditConstants {

    public static final int GENERATE_RESULT_OK = 0;
    public static final int GENERATE_RESULT_FAILED = -1;

    /** What the editor learnt about a video file; duration in milliseconds. */
    public static class TXVideoInfo {
        public long duration;
        public int width;
        public int height;
    }

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }
}
