// Stand-in for Tencent LiteAV UGC com.tencent.ugc.TXRecordCommon (not served by a registry).
package com.tencent.ugc;

import android.os.Bundle;

/** Recorder settings, result and listener. */
public class TXRecordCommon {

    public static final int RECORD_RESULT_OK = 0;
    public static final int RECORD_RESULT_OK_LESS_THAN_MINDURATION = 1;
    public static final int RECORD_RESULT_FAILED = -1;

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    /** Preview/record settings; durations in milliseconds. */
    public static class TXUGCSimpleConfig {
        public int videoQuality;
        public boolean isFront;
        public int minDuration;
        public int maxDuration;
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}
