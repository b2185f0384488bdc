/*
 * Holds one call's history record as plain fields with getters and setters: the number, its
 * MediaType, the direction, three timestamps and the outcome.
 */
package com.message.library.model;

import com.message.sdk.voip.MediaType;

/**
 * One 1:1 call for the call history; times are milliseconds since the epoch.
 */
public class CallHistory {
    private String number;
    private MediaType mediaType;
    private boolean outgoing;
    private long startTime;
    /**
     * The three times default to 0 until set, so a span such as endTime - connectedTime only means
     * something when both are non-zero.
     */
    private long connectedTime;
    private long endTime;
    /**
     * Starts as NONE, so a record whose outcome was never set still returns a non-null status.
     */
    private CallStatus callStatus = CallStatus.NONE;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public CallStatus getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(CallStatus callStatus) {
        this.callStatus = callStatus;
    }
}
