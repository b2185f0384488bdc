/*
 * Callback pair reporting whether an MQTT connect attempt succeeded, with an error code on
 * failure.
 */
package com.message.sdk.auth.mqtt.listener;

public interface MqttConnectListener {
    void onSuccess();
    void onFailure(int errorCode);
}
