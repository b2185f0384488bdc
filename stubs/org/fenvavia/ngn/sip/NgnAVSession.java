/*
 * Stand-in for the Doubango NGN SIP stack (renamed org.fenvavia.ngn), a native library that no registry serves.
 * A session without media: makeCall connects at once and hangUpCall ends it, each announced as
 * the stack does, with an invite event broadcast; the video previews are plain views.
 */
package org.fenvavia.ngn.sip;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventTypes;
import org.fenvavia.ngn.media.NgnMediaType;

import java.util.concurrent.atomic.AtomicLong;

public class NgnAVSession extends NgnSipSession {
    private static final AtomicLong sNextId = new AtomicLong(1);
    private final long mId = sNextId.getAndIncrement();
    private final NgnMediaType mMediaType;
    private String mRemotePartyUri;
    private String mCallId;
    private Context mContext;
    private int mRefCount = 1;
    private boolean mActive;
    private View mConsumerView;
    private View mProducerView;

    private NgnAVSession(NgnSipStack sipStack, NgnMediaType mediaType) {
        mMediaType = mediaType;
    }

    public static NgnAVSession createOutgoingSession(NgnSipStack sipStack, NgnMediaType mediaType) {
        return new NgnAVSession(sipStack, mediaType);
    }

    /**
     * No call is ever active here.
     */
    public static NgnAVSession getFirstActiveCallAndNot(long id) {
        return null;
    }

    public long getId() {
        return mId;
    }

    public NgnMediaType getMediaType() {
        return mMediaType;
    }

    public String getRemotePartyUri() {
        return mRemotePartyUri;
    }

    public void setRemotePartyUri(String uri) {
        mRemotePartyUri = uri;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setCallId(String callId) {
        mCallId = callId;
    }

    public boolean makeCall(String remoteUri) {
        mRemotePartyUri = remoteUri;
        mActive = true;
        broadcast(NgnInviteEventTypes.CONNECTED, "Connected");
        return true;
    }

    public boolean hangUpCall() {
        if (mActive) {
            mActive = false;
            broadcast(NgnInviteEventTypes.TERMINATED, "Terminated");
        }
        return true;
    }

    public boolean isActive() {
        return mActive;
    }

    private void broadcast(NgnInviteEventTypes type, String phrase) {
        if (mContext != null) {
            mContext.sendBroadcast(new Intent(NgnInviteEventArgs.ACTION_INVITE_EVENT)
                    .putExtra(NgnEventArgs.EXTRA_EMBEDDED, new NgnInviteEventArgs(mId, type, mMediaType, phrase)));
        }
    }

    public synchronized int incRef() {
        return ++mRefCount;
    }

    public synchronized int decRef() {
        return --mRefCount;
    }

    public void setSpeakerphoneOn(boolean speakerOn) {
    }

    public void toggleCamera() {
    }

    public boolean setOnMute(boolean mute) {
        return false;
    }

    public int compensCamRotation(boolean preview) {
        return 0;
    }

    public void setRotation(int rotation) {
    }

    public boolean sendInfo(String content, String contentType) {
        return false;
    }

    public void setSendingVideo(boolean sendingVideo) {
    }

    /** The remote video's view: a plain view, as no video arrives. */
    public View startVideoConsumerPreview() {
        if (mConsumerView == null && mContext != null) {
            mConsumerView = new View(mContext);
        }
        return mConsumerView;
    }

    /** The local camera preview's view: a plain view, as there is no camera. */
    public View startVideoProducerPreview() {
        if (mProducerView == null && mContext != null) {
            mProducerView = new View(mContext);
        }
        return mProducerView;
    }

    public void pushBlankPacket() {
    }
}
