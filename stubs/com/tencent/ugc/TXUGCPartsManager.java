// Stand-in for Tencent LiteAV UGC com.tencent.ugc.TXUGCPartsManager (not served by a registry).
package com.tencent.ugc;

/** The recorded parts of a take (TXUGCRecord counts their time). */
public class TXUGCPartsManager {

    private final TXUGCRecord mRecord;

    TXUGCPartsManager(TXUGCRecord record) {
        mRecord = record;
    }

    public void deleteAllParts() {
        mRecord.deleteAllParts();
    }

    public void deleteLastPart() {
        mRecord.deleteLastPart();
    }
}
