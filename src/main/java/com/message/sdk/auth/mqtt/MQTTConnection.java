/*
 * Wraps a Paho Android MQTT client for one broker URI and client id. Callers set options with
 * setConnectionOptions and then call connect. Once the broker accepts, connect publishes a
 * device-register request through MqttPublishTask and reports success or a numeric failure code to
 * the MqttConnectListener, based on the reply status. Incoming messages are parsed: those with
 * msgType "response" go to MsgManager to complete a pending publish task, and the rest go to the
 * OnReceiveMessageListener. A lost connection disconnects the client and reports code 1004 to the
 * LostListener.
 */
package com.message.sdk.auth.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.message.sdk.auth.UserInfo;
import com.message.sdk.auth.mqtt.listener.LostListener;
import com.message.sdk.auth.mqtt.listener.MqttConnectListener;
import com.message.sdk.auth.mqtt.listener.PublishListener;
import com.message.sdk.auth.mqtt.model.RegisterDeviceInfo;
import com.message.sdk.utils.LogUtil;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.json.JSONException;

public class MQTTConnection {

    private static final String TAG = MQTTConnection.class.getSimpleName();
    /**
     * Broker URI concatenated with the client id; equals and isHandle compare on this value alone.
     */
    private String clientHandle = null;
    private MqttAndroidClient client = null;
    private ArrayList<PropertyChangeListener> listeners = new ArrayList<>();
    private boolean sslConnection = false;

    /**
     * Stays -1 until assignPersistenceId is called.
     */
    private long persistenceId = -1l;
    private MqttConnectOptions conOpt;
    private String clientId;
    private LostListener mLostListener;

    /**
     * Installed on the client by the constructor. Both disconnect methods clear it, so after a
     * disconnect no more messages or loss events reach this object.
     */
    private MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            // Disconnects first, which clears the callback, and then reports the fixed code 1004
            // only if a LostListener is set.
            disconnect();
            if (mLostListener != null) {
                print("mqttConnection:" + MQTTConnection.this);
                mLostListener.connectionLost(1004);
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // The payload is decoded with the platform default charset. A null message, a null
            // payload or empty text is dropped without logging.
            String data = null;
            if (message != null) {
                byte[] bytes = message.getPayload();
                if (bytes != null) {
                    data = new String(bytes);
                }
            }
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                // A payload that is not valid JSON is only logged and then dropped.
                BaseResponse response = new BaseResponse(data);
                String type = response.getMsgType();
                // Replies to this client's own requests carry msgType "response" and are matched
                // by msgId in MsgManager. Everything else, including messages with no msgType,
                // goes to the receive listener if one is set, and is otherwise discarded.
                if (!TextUtils.isEmpty(type) && type.equals(MsgManager.RECEIVE_TYPE_RESPONSE)) {
                    MsgManager.getInstance().messageReponse(data);
                } else if (onReceiveMessageListener != null) {
                    onReceiveMessageListener.OnReceiveMessage(data);
                }
            } catch (JSONException e) {
                LogUtil.print(TAG, "handleMessage", e);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

        }
    };
    private MqttConnectListener callback;
    OnReceiveMessageListener onReceiveMessageListener;

    public void setLostListener(LostListener mLostListener) {
        this.mLostListener = mLostListener;
    }

    public MQTTConnection(String name, String clientId, String host, int port, Context context, boolean sslConnection) {
        String uri;
        if (sslConnection) {
            uri = "ssl://" + host + ":" + port;
        } else {
            uri = "tcp://" + host + ":" + port;
        }
        this.clientHandle = uri + clientId;
        client = new MqttAndroidClient(context, uri, clientId);
        client.setCallback(mqttCallback);
        this.sslConnection = sslConnection;
        this.clientId = clientId;
    }

    public String handle() {
        return clientHandle;
    }

    public boolean isConnected() {
        if (client == null) {
            return false;
        }

        return client.isConnected();
    }

    public boolean isHandle(String client) {
        return clientHandle.equals(client);
    }

    /**
     * Two connections are equal when URI and client id match, whatever their connection state.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MQTTConnection)) {
            return false;
        }
        MQTTConnection other = (MQTTConnection) obj;
        return this.clientHandle.equals(other.clientHandle);
    }

    public MqttAndroidClient getClient() {
        return client;
    }

    /**
     * Creates the options once and overwrites their fields on each call; this must run before
     * connect, which passes conOpt unchanged. Connection timeout is 20 s, keep-alive is 30 s, and
     * clean session is off, so the broker keeps session state between connects. The user name is
     * "clientId/appId"; for example, clientId "c1" and appId "a9" give "c1/a9". This clientId
     * parameter is separate from the one given to the constructor.
     */
    public void setConnectionOptions(String appId, String clientId) {
        if (conOpt == null) {
            conOpt = new MqttConnectOptions();
        }
        conOpt.setConnectionTimeout(20);
        conOpt.setKeepAliveInterval(30);
        String username = clientId + "/"
                + appId;
        conOpt.setUserName(username);
        conOpt.setPassword("MQTT_PASSWORD_PLACEHOLDER".toCharArray());
        conOpt.setCleanSession(false);
    }

    public MqttConnectOptions getConnectionOptions() {
        return conOpt;
    }

    public void registerChangeListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Reports the SSL flag as 1 or 0 rather than as a boolean.
     */
    public int isSSL() {
        return sslConnection ? 1 : 0;
    }

    public void assignPersistenceId(long persistenceId) {
        this.persistenceId = persistenceId;
    }

    public long persistenceId() {
        return persistenceId;
    }

    /**
     * Clears the callback before disconnecting, so the disconnect itself does not run the
     * connectionLost handling. Errors are only logged.
     */
    public void disconnect() {
        if (client != null) {
            client.setCallback(null);
            try {
                client.disconnect();
            } catch (MqttException e) {
                LogUtil.print(TAG, e);
            }
        }
    }

    public void disconnect(IMqttActionListener listener) {
        if (client != null) {
            client.setCallback(null);
            try {
                client.disconnect(null, listener);
            } catch (MqttException e) {
                LogUtil.print(TAG, e);
            }
        }
    }

    /**
     * Publishes at QoS 0 without the retained flag, using the platform default charset. With no
     * client, the failure is reported synchronously with a null token and a NullPointerException,
     * so the listener must not be null in that case.
     */
    public void publish(String topic, String msg, IMqttActionListener listener) throws MqttPersistenceException, MqttException {

        if (client != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("mqtt >>>>").append("\r\n").append(topic).append("\r\n").append(msg);
            print(sb.toString());
            client.publish(topic, msg.getBytes(), 0, false, null, listener);
        } else {
            listener.onFailure(null, new NullPointerException("mqtt client null"));
        }
    }

    public void setConnectListener(MqttConnectListener callback) {
        this.callback = callback;
    }

    private void connectSuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void connectFailure(int code) {
        if (callback != null) {
            callback.onFailure(code);
        }
    }

    /**
     * When already connected, this skips the broker connect and goes straight to device
     * registration; otherwise it connects with conOpt and registers on success. A failed broker
     * connect reports 1003. The argument is the id sent in the registration, while success records
     * the constructor's clientId as the active client.
     */
    public void connect(final String clinetId) throws MqttException {
        print("--connect");
        if (client.isConnected()) {
            print("is connected");
            registerDevice(clinetId);
            return;
        }
        client.connect(conOpt, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                print("connect--onSuccess");
                registerDevice(clinetId);
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                LogUtil.print(TAG, "connect-onFailure:" + asyncActionToken.getMessageId());
                LogUtil.print(TAG, exception);
                connectFailure(1003);
            }
        });
    }

    /**
     * Sends RegisterDeviceInfo's message as a request-reply through MqttPublishTask, which matches
     * the reply by its msgId. Status 200 marks this connection's clientId active in UserInfo and
     * reports success, and 431 is passed through unchanged. Any other status, an unparsable reply
     * or any publish failure (not connected, exception, broker failure or timeout) becomes 1003.
     */
    private void registerDevice(String clientId) {
        print("registerDevice");
        RegisterDeviceInfo registerDeviceInfo
                = new RegisterDeviceInfo(clientId);
        String msg = registerDeviceInfo.getMessage();
        MqttPublishTask registerTask = new MqttPublishTask(this);
        registerTask.publish("/message/voip/register", msg, registerDeviceInfo.getMsgId(), new PublishListener() {
            @Override
            public void response(String data) {
                try {
                    BaseResponse response = new BaseResponse(data);
                    int status = response.getStatus();
                    switch (status) {
                        case 200:
                            UserInfo.getInstance().setActiveClient(MQTTConnection.this.clientId);
                            connectSuccess();
                            break;
                        case 431:
                            connectFailure(431);
                            break;
                        default:
                            connectFailure(1003);
                            break;
                    }
                } catch (JSONException e) {
                    LogUtil.print(TAG, "registerDevice exception", e);
                    connectFailure(1003);
                }
            }

            @Override
            public void publishFailed(int errorCode) {
                connectFailure(1003);
            }
        });
    }

    private void print(String msg) {
        LogUtil.print(TAG, msg);
    }

    public void setOnReceiveMessageListener(
            OnReceiveMessageListener onReceiveMessageListener) {
        this.onReceiveMessageListener = onReceiveMessageListener;
    }

    public interface OnReceiveMessageListener {
        void OnReceiveMessage(String message);
    }
}
