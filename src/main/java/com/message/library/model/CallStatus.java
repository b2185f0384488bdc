package com.message.library.model;

/**
 * How a call ended up, as kept in the call history.
 */
public enum CallStatus {
    NONE,
    CONNECTED,
    NOT_CONNECTED,
    CALL_FAILED,
    CALL_CANCELED
}
