package com.dalvanix.tower;

import stubserver.BackendServer;

/**
 * Starts, once per JVM, the servers the app reaches through its settings (surefire's
 * systemPropertyVariables): the backend replacement at tower.main_url. Robolectric loads this class
 * in each sandbox, so the "started" flag lives in the JVM-wide system properties.
 */
public final class TestServers {
    private static BackendServer backend;

    public static synchronized BackendServer start() throws Exception {
        if (backend == null && System.getProperty("tower.servers.started") == null) {
            int port = java.net.URI.create(System.getProperty("tower.main_url")).getPort();
            backend = BackendServer.start(port);
            System.setProperty("tower.servers.started", "true");
        }
        return backend;
    }
}
