/*
 * Stand-in for the Doubango NGN SIP stack (renamed org.fenvavia.ngn), a native library that no registry serves.
 * There is no SIP stack here: the engine starts, its configuration is stored, and registration
 * and calls fail cleanly. Only the members this project calls.
 */
package org.fenvavia.ngn;

import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.services.impl.NgnConfigurationService;
import org.fenvavia.ngn.services.impl.NgnSipService;

public class NgnEngine {
    private static NgnEngine sInstance;
    private final INgnConfigurationService mConfigurationService = new NgnConfigurationService();
    private final INgnSipService mSipService = new NgnSipService();
    private boolean mStarted;

    public static synchronized NgnEngine getInstance() {
        if (sInstance == null) {
            sInstance = new NgnEngine();
        }
        return sInstance;
    }

    public synchronized boolean start() {
        mStarted = true;
        return true;
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    public INgnConfigurationService getConfigurationService() {
        return mConfigurationService;
    }

    public INgnSipService getSipService() {
        return mSipService;
    }
}
