/*
 * Forwards Paho Android service trace output to LogUtil: debug and error text are logged the same
 * way, and an exception is logged as its message followed by the throwable.
 */
package com.message.sdk.auth.mqtt;

import com.message.sdk.utils.LogUtil;

import org.eclipse.paho.android.service.MqttTraceHandler;

public class MqttTraceCallback implements MqttTraceHandler {
    @Override
    public void traceDebug(String tag, String message) {
        LogUtil.print(tag, message);
    }

    @Override
    public void traceError(String tag, String message) {
        LogUtil.print(tag, message);
    }

    @Override
    public void traceException(String tag, String message, Exception e) {
        LogUtil.print(tag, message);
        LogUtil.print(tag, e);
    }
}
