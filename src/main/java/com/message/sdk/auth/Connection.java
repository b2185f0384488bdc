/*
 * Manages one process-wide login session over MQTT: connect checks the user id and the app code
 * read from manifest meta-data, builds an MQTTConnection with a persisted client id plus the
 * configured host and port, and reports the result through loginEnd. The state field moves to
 * connecting, then to connected or back to none when a login ends, and to disconnected on
 * unRegister or when the connection is lost. Registered ConnectListener objects hear every login
 * result, every logout (code 1005) and every connection loss. Each notification loop walks an
 * array snapshot of the listener set, so a listener may add or remove listeners inside its
 * callback. UserInfo holds the persisted user id, client ids and logout flag that this class reads
 * and updates around each login and logout.
 */
package com.message.sdk.auth;

import android.content.Context;
import android.text.TextUtils;

import com.message.sdk.LinkApplication;
import com.message.sdk.UrlConfig;
import com.message.sdk.auth.mqtt.MQTTConnection;
import com.message.sdk.auth.mqtt.listener.LostListener;
import com.message.sdk.auth.mqtt.listener.MqttConnectListener;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.utils.SystemUtils;
import com.message.sdk.voip.VoipService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * 连接管理类
 * 提供连接类型（登陆注册退出等）
 * 提供连接监听
 */
public class Connection {
    private static final String TAG = Connection.class.getSimpleName();

    private static Connection instance;
    /**
     * Failure code after which loginEnd drops the stored active client and the saved client id for
     * the current user, so the next connect for that user gets a newly generated id.
     */
    public static final int INVALID_CLIENT_ID = 431;

    /**
     * Starts as none; connect does nothing while this is connecting or connected.
     */
    private ConnectionState state = ConnectionState.none;
    private String appCode;//appCode
    private String userId;//用户id
    private String nickname = "";//用户昵称
    /**
     * A synchronized wrapper; the loops below copy it with toArray before iterating.
     */
    private Set<ConnectListener> connectListeners = Collections.synchronizedSet(new HashSet<ConnectListener>());
    private MQTTConnection mqttConnection;

    /**
     * Synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized Connection getInstance() {
        if (instance == null)
            instance = new Connection();
        return instance;
    }

    private Connection() {
        // Read once when the instance is built; if it is empty, every connect fails with 1002.
        appCode = SystemUtils.getMetaDataValue(LinkApplication.getContext(),"MESSAGE_APPCODE");
    }

    /**
     * 连接
     *
     * @param password 用户id，同时用作mqtt用户名
     */
    public void connect(String password) {
        print("connect-start");
        // Checks run in order: an empty user id gives 1001, then an empty app code gives 1002;
        // both go through loginEnd, so listeners are told and state becomes none. A call made
        // while connecting or connected returns with only a log line and no callback.
        if (TextUtils.isEmpty(password)) {
            loginEnd(false, 1001);
            return;
        }
        if (TextUtils.isEmpty(appCode)) {
            loginEnd(false, 1002);
            return;
        }
        if (state == ConnectionState.connecting) {
            print("connect--正在登录中");
            return;
        }
        if (state == ConnectionState.connected) {
            print("已有用户登录，请先注销");
            return;
        }
        connectMQTT(password);
    }


    /**
     * 退出登录
     */
    public void unRegister() {
        // Repeated logout does nothing; from none, connecting or connected it proceeds.
        if (state == ConnectionState.disconnecting || state == ConnectionState.disconnected) {
            print("已退出");
            return;
        }
        print("退出voip");
        state = ConnectionState.disconnecting;

        if (mqttConnection != null) {
            // The disconnect runs asynchronously and its callbacks only log; the steps below do
            // not wait for them.
            mqttConnection.disconnect(new IMqttActionListener() {

                @Override
                public void onSuccess(IMqttToken token) {
                    print("onSuccess");
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    print("onFailure");
                }
            });
        }
        state = ConnectionState.disconnected;

        if (mqttConnection != null) {
            // Unregisters mLostListener from the old connection before the reference is dropped.
            mqttConnection.setLostListener(null);
        }
        userId = null;
        mqttConnection = null;

        // Persists the logout flag as true and clears the stored active client id.
        UserInfo.getInstance().logout(true);
        UserInfo.getInstance().removeActiveClient();


        ConnectListener[] set = connectListeners.toArray(new ConnectListener[0]);
        print("注销成功,监听器数量："+ set.length);
        for (ConnectListener connectListener : set) {
            connectListener.onDisconnect(1005);
        }
    }

    /**
     * mqtt登录
     * 1、组装登录参数
     * 2、网络通知
     *
     * @param password 用户id
     */
    private void connectMQTT(String password) {
        // Set first, so a second connect call during setup is turned away.
        state = ConnectionState.connecting;
        // Any earlier connection is detached and torn down before a new one is built.
        if (mqttConnection != null) {
            mqttConnection.setLostListener(null);
            mqttConnection.disconnect();
            mqttConnection = null;
        }
        if (TextUtils.isEmpty(userId)||!userId.equals(password)) {
            userId = password;
        }
        Context context = LinkApplication.getContext();
        // Client ids are stored per user; the first call for a user creates and saves one.
        String clientId = UserInfo.getInstance().getClientIdForUser(password);
        String host = UrlConfig.getInstance().getHost();
        int port = UrlConfig.getInstance().getPort();
        LogUtil.print(TAG, "host:" + host + "\t port:" + port);
        mqttConnection = new MQTTConnection(password, clientId, host, port, context, false);
        mqttConnection.setLostListener(mLostListener);
        mqttConnection.setConnectionOptions(password, appCode);
        mqttConnection.setConnectListener(new MqttConnectListener() {
            @Override
            public void onSuccess() {
                loginEnd(true, 0);
            }

            @Override
            public void onFailure(int i) {
                // The failed connection is dropped before listeners hear the error code.
                if (mqttConnection != null) {
                    mqttConnection.disconnect();
                    mqttConnection = null;
                }
                loginEnd(false, i);
            }
        });

        // On a user switch, for example stored "u1" and new "u2", the client id of "u1" is looked
        // up and passed to connect, the active client is cleared and "u2" is saved; for the same
        // user oldClientId stays null.
        String oldUserId = UserInfo.getInstance().getUserId();
        print("oldUserId:" + oldUserId);
        String oldClientId = null;
        if (!oldUserId.equals(password)) {
            oldClientId = UserInfo.getInstance().getClientIdForUser(oldUserId);

            UserInfo.getInstance().removeActiveClient();
            UserInfo.getInstance().setUserId(password);
        }
        //登出状态设为false
        UserInfo.getInstance().logout(false);

        try {
            mqttConnection.connect(oldClientId);// 开始connect
        } catch (MqttException e) {

            print(e);
            // A synchronous MqttException is reported as 1003 and returns state to none.
            loginEnd(false, 1003);

        }
    }

    /**
     * Called with the MQTT layer's code: sets state to disconnected, drops the connection,
     * notifies VoipService, then passes the same code to each listener's onDisconnect.
     */
    private LostListener mLostListener = new LostListener() {

        @Override
        public void connectionLost(int i) {
            state = ConnectionState.disconnected;
            print("connectionLost:" + i);
            print("mqttConnection:" + mqttConnection);
            mqttConnection.setLostListener(null);
            mqttConnection = null;
            //断开连接时通知voip
            VoipService.getInstance().mqttDisconnnect();

            ConnectListener[] set = connectListeners.toArray(new ConnectListener[0]);
            print("断开连接，开始回调通知,监听器数量："+ set.length);
            for (ConnectListener connectListener : set) {
                connectListener.onDisconnect(i);
            }
        }
    };

    /***
     * 登录结束，更新状态并通知监听器
     *
     * @param success 是否成功
     * @param errorCode 错误码
     */
    private synchronized void loginEnd(boolean success, int errorCode) {
        // Failure resets state to none rather than disconnected, so connect can be retried
        // straight away.
        if (success) {
            state = ConnectionState.connected;
        } else {
            state = ConnectionState.none;
        }
        // Example: a 431 failure for user "u1" removes key "client_id_for_u1", so the next
        // getClientIdForUser("u1") generates a new id.
        if (errorCode == INVALID_CLIENT_ID) {
            UserInfo.getInstance().removeActiveClient();
            UserInfo.getInstance().removeClientIdForUser(userId);
        }

        ConnectListener[] set = connectListeners.toArray(new ConnectListener[0]);
        print("登录结束，开始回调通知,监听器数量："+ connectListeners.size());
        for (ConnectListener connectListener : set) {
            if (success)
                connectListener.onConnectionSuccessful();
            else
                connectListener.onConnectionFailed(errorCode);
        }

    }

    public ConnectionState getState() {
        return state;
    }

    public String getStateStr() {
        return state.toString();
    }

    /**
     * True only when state is connected and the underlying client also reports connected; false
     * once the connection reference is cleared.
     */
    public boolean isConnected() {
        if(mqttConnection==null)
            return false;
        return state == ConnectionState.connected & mqttConnection.getClient().isConnected();
    }

    /**
     * Judged from state alone, without asking the client.
     */
    public boolean isConnectedOrConnecting() {
        return state == ConnectionState.connected || state == ConnectionState.connecting;
    }

    public synchronized void addConnectListener(ConnectListener connectListener) {
        connectListeners.add(connectListener);
    }

    public synchronized void removeConnectListener(ConnectListener connectListener) {
        connectListeners.remove(connectListener);
    }

    public String getAppCode() {
        return appCode;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * False when either id is empty; otherwise an exact, case-sensitive match.
     */
    public boolean isMe(String userid) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userid))
            return false;
        return userId.equals(userid);
    }

    public MQTTConnection getMQTTConnection() {
        return mqttConnection;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }


    /**
     * Applies only to the current connection; a connection later built by connectMQTT does not get
     * this listener unless this is called again.
     */
    public void setOnReceiveMessageListener(MQTTConnection.OnReceiveMessageListener onReceiveMessageListener) {
        if(mqttConnection != null){
            mqttConnection.setOnReceiveMessageListener(onReceiveMessageListener);
        }
    }


    public enum ConnectionState {
        connecting, connected, disconnecting, disconnected, none,
    }

    public void print(String msg) {
        LogUtil.print(Connection.TAG, msg);
    }

    public void print(Throwable e) {
        LogUtil.print(TAG, e);
    }

}
