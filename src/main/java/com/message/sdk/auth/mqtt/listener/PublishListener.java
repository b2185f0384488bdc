/*
 * Callback for one publish: publishFailed gets an error code, such as RequestUtils' 10001, and
 * response gets a reply string.
 */
package com.message.sdk.auth.mqtt.listener;

public interface PublishListener {
    void publishFailed(int errorCode);
    void response(String response);
}
