/*
 * Process-wide registry of MqttPublishTasks that are awaiting replies, keyed by msgId. Tasks add
 * themselves before publishing. MQTTConnection passes each "response" message to messageReponse,
 * which parses its msgId, removes the matching task under a lock and hands it the raw reply.
 */
package com.message.sdk.auth.mqtt;

import com.message.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public class MsgManager {

    public static final String RECEIVE_TYPE_RESPONSE = "response";
    private static MsgManager instance;
    private static final String TAG = MsgManager.class.getSimpleName();

    /**
     * Guarded by listenerLock; adding a msgId that is already present replaces the earlier task.
     */
    private Map<String, MqttPublishTask> publishTasks;
    private Object listenerLock = new Object();

    private MsgManager() {
        publishTasks = new HashMap<>();
    }

    public static MsgManager getInstance() {
        if (instance == null) {
            instance = new MsgManager();
        }

        return instance;
    }

    public void addPublishTask(String msgId, MqttPublishTask task) {
        synchronized (listenerLock) {
            print("add MqttPublishTask:" + msgId);
            publishTasks.put(msgId, task);
        }
    }

    public void removePublishTask(String msgId) {
        synchronized (listenerLock) {
            print("remove MqttPublishTask:" + msgId);
            publishTasks.remove(msgId);
        }
    }

    public void messageReponse(String data) {
        StringBuilder sb = new StringBuilder();
        sb.append("mqtt response").append("\r\n")
                .append(data);
        print(sb.toString());
        try {
            BaseResponse response = new BaseResponse(data);
            String key = response.getMsgId();
            MqttPublishTask task;
            synchronized (listenerLock) {
                // Removing instead of reading means a duplicate reply with the same msgId finds no
                // task and is dropped. receive is called after the lock is released, so listener
                // code never runs while holding it.
                task = publishTasks.remove(key);
            }
            if (task != null) {
                task.receive(data);
            }
        } catch (JSONException e) {
            LogUtil.print(TAG, e);
        }
    }

    /**
     * Random UUID text, used as the msgId that pairs a request with its reply.
     */
    public static String createMsgId() {
        return UUID.randomUUID().toString();
    }

    private void print(String msg) {
        LogUtil.print(MsgManager.class.getSimpleName(), msg);
    }
}
