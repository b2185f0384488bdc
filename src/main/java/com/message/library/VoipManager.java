/*
 * Lazily creates a singleton that registers a call-state listener with VoipService when it is
 * built. It also fans call-history records and error strings out to a set of CallHistoryListener
 * objects. Incoming calls are routed by media type: conference audio and video open their
 * conference screens, and point-to-point audio or video opens AVCallActivity. Each screen is
 * opened only when it is not already running. The other call-state callbacks do nothing.
 */
package com.message.library;

import com.message.library.conf.AudioConfActivity;
import com.message.library.conf.VideoConfActivity;
import com.message.library.model.CallHistory;
import com.message.sdk.LinkApplication;
import com.message.sdk.voip.CallStateListener;
import com.message.sdk.voip.MediaType;
import com.message.sdk.voip.VoipService;
import com.message.sdk.voip.model.ConfUpdate;
import com.message.sdk.voip.model.UpdateInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VoipManager {
    private static VoipManager manager;
    private String username;
    private CallStateListener callStateListener = new CallStateListener() {
        @Override
        public void updateConfUI(ConfUpdate confUpdate) {
        }

        @Override
        public void onMediaChanged(UpdateInfo updateInfo) {
        }

        @Override
        public void onIncomingCall(String remarkName, String callId, MediaType mediaType) {
            // Media types not listed here fall through to default and are ignored.
            switch (mediaType) {
                case confAudio:
                    if (!AudioConfActivity.running()) {
                        AudioConfActivity.receiveConferenceCall(callId, LinkApplication.getContext());
                    }
                    break;
                case confVideo:
                    if (!VideoConfActivity.running()) {
                        VideoConfActivity.receiveConferenceCall(callId, LinkApplication.getContext());
                    }
                    break;
                case p2pAudio:
                case p2pVideo:
                    if (!AVCallActivity.running()) {
                        AVCallActivity.receiveCall(remarkName, callId, mediaType, LinkApplication.getContext());
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onHangUp(String callId, int code) {
        }

        @Override
        public void onDialFailed(String callId, int code) {
        }

        @Override
        public void onDialConnected(String callId) {
        }
    };

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Synchronized set, so add and remove may come from any thread, and adding the same listener
     * twice keeps only one entry.
     */
    private Set<CallHistoryListener> callHistoryListeners = Collections.synchronizedSet(new HashSet<CallHistoryListener>());

    public static VoipManager getInstance() {
        if (manager == null) {
            manager = new VoipManager();
        }
        return manager;
    }

    /**
     * Registration happens only here, so the first getInstance call is what attaches the listener
     * to VoipService.
     */
    private VoipManager() {
        VoipService.getInstance().addCallStateListener(callStateListener);
    }

    public void addCallHistoryListener(CallHistoryListener callHistoryListener) {
        callHistoryListeners.add(callHistoryListener);
    }

    public void removeCallHistoryListener(CallHistoryListener callHistoryListener) {
        callHistoryListeners.remove(callHistoryListener);
    }

    public void addCallHistory(CallHistory callHistory) {
        // Copying to an array first lets a listener add or remove itself during its callback
        // without disturbing the iteration.
        CallHistoryListener[] listeners = callHistoryListeners.toArray(new CallHistoryListener[0]);
        for (CallHistoryListener listener : listeners) {
            listener.history(callHistory);
        }
    }

    public void callError(String error) {
        CallHistoryListener[] listeners = callHistoryListeners.toArray(new CallHistoryListener[0]);
        for (CallHistoryListener listener : listeners) {
            listener.error(error);
        }
    }

    /**
     * This only empties the history listeners; the call-state listener stays registered with
     * VoipService.
     */
    public void clear() {
        callHistoryListeners.clear();
    }

    /**
     * getInstance keeps returning this same instance afterwards, and since registration happens
     * only in the constructor, incoming calls are no longer routed.
     */
    public void unRegister() {
        VoipService.getInstance().removeCallStateListener(callStateListener);
    }
}
