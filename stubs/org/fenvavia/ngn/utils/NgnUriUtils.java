/*
 * Stand-in for the Doubango NGN SIP stack (renamed org.fenvavia.ngn), a native library that no registry serves.
 */
package org.fenvavia.ngn.utils;

import org.fenvavia.ngn.NgnEngine;

public class NgnUriUtils {

    /**
     * "sip:" + number + "@" + the configured realm; a uri that already is one is kept.
     */
    public static String makeValidSipUri(String uri) {
        if (uri == null || uri.startsWith("sip:") || uri.startsWith("sips:")) {
            return uri;
        }
        String realm = NgnEngine.getInstance().getConfigurationService()
                .getString(NgnConfigurationEntry.NETWORK_REALM, NgnConfigurationEntry.DEFAULT_NETWORK_REALM);
        if (realm.startsWith("sip:")) {
            realm = realm.substring(4);
        }
        return "sip:" + uri + "@" + realm;
    }
}
