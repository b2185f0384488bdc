/*
 * Stand-in for the Doubango NGN SIP stack (renamed org.fenvavia.ngn), a native library that no registry serves.
 * No SIP server is reached: registering succeeds at once and is announced as the stack does,
 * with a registration event broadcast; unregistering likewise.
 */
package org.fenvavia.ngn.services.impl;

import android.content.Context;
import android.content.Intent;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventTypes;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.sip.NgnSipSession;
import org.fenvavia.ngn.sip.NgnSipStack;

public class NgnSipService implements INgnSipService {
    private final NgnSipStack mSipStack = new NgnSipStack();
    private NgnSipSession.ConnectionState mState = NgnSipSession.ConnectionState.NONE;
    private Context mContext;

    @Override
    public NgnSipSession.ConnectionState getRegistrationState() {
        return mState;
    }

    @Override
    public boolean register(Context context) {
        mContext = context.getApplicationContext();
        mState = NgnSipSession.ConnectionState.CONNECTED;
        broadcast(NgnRegistrationEventTypes.REGISTRATION_OK, "Registered");
        return true;
    }

    @Override
    public boolean unRegister() {
        unRegisterSip();
        broadcast(NgnRegistrationEventTypes.UNREGISTRATION_OK, "Unregistered");
        return true;
    }

    @Override
    public boolean unRegisterSip() {
        mState = NgnSipSession.ConnectionState.NONE;
        return true;
    }

    @Override
    public boolean isRegisteredOrRegistering() {
        return mState == NgnSipSession.ConnectionState.CONNECTED;
    }

    @Override
    public NgnSipStack getSipStack() {
        return mSipStack;
    }

    private void broadcast(NgnRegistrationEventTypes type, String phrase) {
        if (mContext != null) {
            // The broadcast always carries session id 0 and SIP code 200. Nothing is sent until a
            // register call has supplied a context. The real stack reports the registration
            // session's id and the server's response code.
            mContext.sendBroadcast(new Intent(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT)
                    .putExtra(NgnEventArgs.EXTRA_EMBEDDED, new NgnRegistrationEventArgs(0, type, (short) 200, phrase)));
        }
    }
}
