/*
 * Callback for a dropped connection, given an integer error code.
 */
package com.message.sdk.auth.mqtt.listener;

public interface LostListener {
    void connectionLost(int errorCode);
}
