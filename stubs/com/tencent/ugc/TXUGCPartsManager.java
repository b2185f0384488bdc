// Stand-in for Tencent LiteAV UGC com.tencent.ugc.TXUGCPartsManager (not served by a registry).
package com.tencent.ugc;

/** The recorded parts of a take; with no camera there are none. */
public class TXUGCPartsManager {

    public void deleteAllParts() {
    }
}
