/*
 * Stand-in for the Doubango tinyWRAP SWIG bindings (renamed org.fenvavia.tinyWRAP), a native library that no registry serves.
 */
package org.fenvavia.tinyWRAP;

public class SipStack {
    private static int sCodecs;

    /**
     * Keeps the codec mask; there is no native stack to hand it to.
     */
    public static boolean setCodecs_2(long codecs) {
        sCodecs = (int) codecs;
        return true;
    }
}
