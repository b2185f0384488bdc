/*
 * Runs one request-reply publish: it sends a payload on a topic, registers itself with MsgManager
 * under msgId, and waits up to 20 seconds for the matching reply. The PublishListener hears either
 * response through receive or publishFailed with a REQUEST_ code. After the first outcome, clear
 * drops the listener, so a later timeout or reply reaches no one. Each instance handles a single
 * publish.
 */
package com.message.sdk.auth.mqtt;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.message.sdk.auth.mqtt.listener.PublishListener;
import com.message.sdk.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

public class MqttPublishTask {

    /**
     * 20,000 ms, counted from the moment the publish is started.
     */
    private static final long TIMEOUT = 1000 * 20;

    public static final int REQUEST_NOT_CONNECTED = 3001;
    public static final int REQUEST_MQTT_EXCEPTION = 3002;
    public static final int REQUEST_MQTT_FAILED = 3003;
    public static final int REQUEST_MQTT_TIMEOUT = 3004;
    private PublishListener mPublishListener;
    private MQTTConnection connection;
    private Timer timer;
    private MainHandler mainHandler;
    private String msgId;
    private boolean executed = false;

    /**
     * Holds the task weakly so a pending timeout message does not keep it alive. It runs on the
     * main looper, so timeout failures are delivered on the main thread.
     */
    private static class MainHandler extends Handler {
        private WeakReference<MqttPublishTask> weak;

        public MainHandler(MqttPublishTask t, Looper looper) {
            super(looper);
            weak = new WeakReference<>(t);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MqttPublishTask task = weak.get();
            if (task == null) {
                return;
            }
            task.timeout();
        }
    }

    public MqttPublishTask(MQTTConnection connection) {
        this.connection = connection;
        mainHandler = new MainHandler(this, Looper.getMainLooper());
    }

    public void publish(String topic, String payload, String msgId, PublishListener listener) {
        // A second call on the same task returns without publishing or notifying anyone.
        if (executed) {
            try {
                throw new IllegalAccessException("this task has executed, msgId:" + this.msgId);
            } catch (IllegalAccessException e) {
                return;
            }
        }
        executed = true;
        this.mPublishListener = listener;
        this.msgId = msgId;
        // Fails with 3001 at once, before any timer is started or any registration is made.
        if (!connection.isConnected()) {
            fail(REQUEST_NOT_CONNECTED);
            return;
        }

        // The timer and the MsgManager registration happen only with a listener; without one, the
        // publish is fire-and-forget. The timer thread posts to the main handler instead of
        // calling timeout itself.
        if (mPublishListener != null) {
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    MainHandler handler = mainHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(0x01);
                    }
                }
            }, TIMEOUT);
        }
        if (mPublishListener != null) {
            // Registration comes before publishing so that a fast reply can already be matched.
            MsgManager.getInstance().addPublishTask(msgId, this);
        }

        try {
            // onSuccess only means the message was sent; the result arrives later through receive.
            connection.publish(topic, payload, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    print("publish onFailure:", exception);
                    fail(REQUEST_MQTT_FAILED);
                }
            });
        } catch (MqttPersistenceException e) {
            print("publish MqttPersistenceException:", e);
            fail(REQUEST_MQTT_EXCEPTION);
        } catch (MqttException e) {
            print("publish MqttException:", e);
            fail(REQUEST_MQTT_EXCEPTION);
        }
    }

    /**
     * Called by MsgManager, which has already removed this task from its map.
     */
    public void receive(String msg) {
        cancalTimer();
        if (mPublishListener != null) {
            mPublishListener.response(msg);
        }
        clear();
    }

    private void fail(int errCode) {
        print("fail, error code:" + errCode);
        cancalTimer();
        if (mPublishListener != null) {
            mPublishListener.publishFailed(errCode);
        }
        clear();
    }

    /**
     * After this, connection, timer and handler are gone, so the task cannot publish again and any
     * queued timeout finds no listener.
     */
    private void clear() {
        mainHandler = null;
        timer = null;
        mPublishListener = null;
        connection = null;
    }

    private void cancalTimer() {
        if (timer != null) {
            print("cancalTimer");
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void timeout() {
        print("超时");
        fail(REQUEST_MQTT_TIMEOUT);
    }

    /**
     * Detaches the listener and unregisters from MsgManager so a reply is ignored. A running timer
     * still fires but reaches no listener.
     */
    public void removePublishListener() {
        mPublishListener = null;
        MsgManager.getInstance().removePublishTask(msgId);
    }

    private void print(String tag, Throwable throwable) {
        LogUtil.print(MqttPublishTask.class.getSimpleName(), tag, throwable);
    }

    private void print(String msg) {
        LogUtil.print(MqttPublishTask.class.getSimpleName() + "--" + msgId, msg);
    }
}
