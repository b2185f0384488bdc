/*
 * Stand-in for the Doubango NGN SIP stack (renamed org.fenvavia.ngn), a native library that no registry serves.
 */
package org.fenvavia.ngn.services;

import android.content.Context;

import org.fenvavia.ngn.sip.NgnSipSession;
import org.fenvavia.ngn.sip.NgnSipStack;

public interface INgnSipService {
    NgnSipSession.ConnectionState getRegistrationState();

    boolean register(Context context);

    boolean unRegister();

    boolean unRegisterSip();

    boolean isRegisteredOrRegistering();

    NgnSipStack getSipStack();
}
