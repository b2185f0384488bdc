/*
 * Stand-in for the Doubango NGN SIP stack (renamed org.fenvavia.ngn), a native library that no registry serves.
 * No SIP stack: registration is refused (register returns false) and the state stays NONE.
 */
package org.fenvavia.ngn.services.impl;

import android.content.Context;

import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.sip.NgnSipSession;
import org.fenvavia.ngn.sip.NgnSipStack;

public class NgnSipService implements INgnSipService {
    private final NgnSipStack mSipStack = new NgnSipStack();

    @Override
    public NgnSipSession.ConnectionState getRegistrationState() {
        return NgnSipSession.ConnectionState.NONE;
    }

    @Override
    public boolean register(Context context) {
        return false;
    }

    @Override
    public boolean unRegister() {
        return true;
    }

    @Override
    public boolean unRegisterSip() {
        return true;
    }

    @Override
    public boolean isRegisteredOrRegistering() {
        return false;
    }

    @Override
    public NgnSipStack getSipStack() {
        return mSipStack;
    }
}
