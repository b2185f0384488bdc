/*
 * Static helpers that publish VoIP signalling, conference and instant-messaging payloads over the
 * shared MQTT connection. Each method fetches the connection from the Connection singleton. If the
 * connection is null or not connected, it reports error code 10001 to the listener, when one is
 * given, and returns without publishing. Otherwise it builds the payload, usually through one of
 * the request model classes, and hands topic, payload, message id and listener to a new
 * MqttPublishTask made for that one publish. After that, the caller hears the outcome only through
 * the PublishListener.
 */
package com.message.sdk.auth.mqtt;

import com.message.sdk.auth.Connection;
import com.message.sdk.auth.mqtt.listener.PublishListener;
import com.message.sdk.auth.mqtt.model.RequestAdd2Conf;
import com.message.sdk.auth.mqtt.model.RequestByeInfo;
import com.message.sdk.auth.mqtt.model.RequestCallInfo;
import com.message.sdk.auth.mqtt.model.RequestIMInfo;
import com.message.sdk.auth.mqtt.model.RequestIncallInfo;
import com.message.sdk.auth.mqtt.model.RequestJoinInfo;
import com.message.sdk.auth.mqtt.model.RequestJoinResInfo;
import com.message.sdk.auth.mqtt.model.RequestProcessInfo;
import com.message.sdk.auth.mqtt.model.RequestRejectConf;
import com.message.sdk.auth.mqtt.model.RequestSendConf;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.voip.MediaType;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class RequestUtils {

    /**
     * Starts a one-to-one call. isVideo picks MediaType.p2pVideo or p2pAudio, and that string
     * becomes callType. The payload is RequestCallInfo.toString(), which builds the JSON afresh
     * each time it is called, and it goes to /message/voip/call.
     */
    public static void sendCall(String callId, String nickname, String toUser, boolean isVideo, PublishListener listener) {
        MQTTConnection connection = Connection.getInstance().getMQTTConnection();
        // Every method here repeats this guard. A null or disconnected connection fails at once
        // with 10001, and with a null listener that failure is never reported.
        if (connection == null || !connection.isConnected()) {
            if (listener != null) {
                listener.publishFailed(10001);
            }
            return;
        }
        String callType = isVideo ? MediaType.p2pVideo.toString() : MediaType.p2pAudio.toString();
        RequestCallInfo requestCallInfo = new RequestCallInfo(callId, nickname, toUser, callType);
        MqttPublishTask task = new MqttPublishTask(connection);
        task.publish("/message/voip/call", requestCallInfo.toString(), requestCallInfo.getMsgId(), listener);
    }

    /**
     * Answers a join on the same /message/voip/join topic that join uses. statusCode and response
     * are passed into RequestJoinResInfo, and its getMessage() is what gets published.
     */
    public static void joinRes(String callId, int seq, String toUser, String toDevice, int statusCode, String response, PublishListener listener) {
        MQTTConnection connection = Connection.getInstance().getMQTTConnection();
        if (connection == null || !connection.isConnected()) {
            if (listener != null) {
                listener.publishFailed(10001);
            }
            return;
        }
        RequestJoinResInfo info = new RequestJoinResInfo(callId, seq, toUser, toDevice, statusCode, response);
        MqttPublishTask task = new MqttPublishTask(connection);
        task.publish("/message/voip/join", info.getMessage(), info.getMsgId(), listener);
    }

    /**
     * Sends the sendJoin signal to one device of toUser. seq and toDevice go into the
     * RequestJoinInfo envelope unchanged.
     */
    public static void join(String callId, int seq, String toUser, String toDevice, PublishListener listener) {
        MQTTConnection connection = Connection.getInstance().getMQTTConnection();
        if (connection == null || !connection.isConnected()) {
            if (listener != null) {
                listener.publishFailed(10001);
            }
            return;
        }
        MqttPublishTask task = new MqttPublishTask(connection);
        RequestJoinInfo requestJoinInfo = new RequestJoinInfo(callId, seq, toUser, toDevice);
        task.publish("/message/voip/join", requestJoinInfo.getMessage(), requestJoinInfo.getMsgId(), listener);
    }

    /**
     * Ends a call on /message/voip/bye. needNotification becomes RequestByeInfo's needBody flag,
     * so the push block carrying nickname is added only when it is true.
     */
    public static void sendBye(String callId, String nickname, int seq, String toUser, String toDevice, int endReason, boolean needNotification, PublishListener listener) {
        MQTTConnection connection = Connection.getInstance().getMQTTConnection();
        if (connection == null || !connection.isConnected()) {
            if (listener != null) {
                listener.publishFailed(10001);
            }
            return;
        }
        MqttPublishTask task = new MqttPublishTask(connection);
        RequestByeInfo requestByeInfo = new RequestByeInfo(callId, nickname, seq, toUser, toDevice, endReason, needNotification);
        task.publish("/message/voip/bye", requestByeInfo.getMessage(), requestByeInfo.getMsgId(), listener);

    }

    /**
     * sendSdp and sendCandidate share /message/voip/process and RequestProcessInfo. They differ
     * only in the signal name and in whether the data is an SDP string or a JSONArray of
     * candidates.
     */
    public static void sendSdp(String callId, int seq, String toUser, String toDevice, String sdp, PublishListener listener) {
        MQTTConnection connection = Connection.getInstance().getMQTTConnection();
        if (connection == null || !connection.isConnected()) {
            if (listener != null) {
                listener.publishFailed(10001);
            }
            return;
        }
        MqttPublishTask task = new MqttPublishTask(connection);
        RequestProcessInfo requestProcessInfo = new RequestProcessInfo(callId, seq, toUser, toDevice, "sendSdp", sdp);
        task.publish("/message/voip/process", requestProcessInfo.getMessage(), requestProcessInfo.getMsgId(), listener);
    }

    public static void sendCandidate(String callId, int seq, String toUser, String toDevice, JSONArray candidates, PublishListener listener) {
        MQTTConnection connection = Connection.getInstance().getMQTTConnection();
        if (connection == null || !connection.isConnected()) {
            if (listener != null) {
                listener.publishFailed(10001);
            }
            return;
        }
        MqttPublishTask task = new MqttPublishTask(connection);
        RequestProcessInfo requestProcessInfo = new RequestProcessInfo(callId, seq, toUser, toDevice, "sendCandidate", candidates);
        task.publish("/message/voip/process", requestProcessInfo.getMessage(), requestProcessInfo.getMsgId(), listener);
    }

    /**
     * status reaches RequestIncallInfo, which turns it into incallStatus success or failure and
     * sets needResponse to 0.
     */
    public static void inCall(String callId, int seq, String toUser, String toDevice, boolean status, PublishListener listener) {
        MQTTConnection connection = Connection.getInstance().getMQTTConnection();
        if (connection == null || !connection.isConnected()) {
            if (listener != null) {
                listener.publishFailed(10001);
            }
            return;
        }
        MqttPublishTask task = new MqttPublishTask(connection);
        RequestIncallInfo requestIncallInfo = new RequestIncallInfo(callId, seq, toUser, toDevice, "sendIncall", status);
        task.publish("/message/voip/incall", requestIncallInfo.getMessage(), requestIncallInfo.getMsgId(), listener);
    }

    /**
     * Publishes a payload the caller has already built, unchanged, to /message/voip/send. msgId is
     * passed along as given, and nothing here reads it from the message.
     */
    public static void send(String message, String msgId, PublishListener listener) {
        MQTTConnection connection = Connection.getInstance().getMQTTConnection();
        if (connection == null || !connection.isConnected()) {
            if (listener != null) {
                listener.publishFailed(10001);
            }
            return;
        }
        MqttPublishTask task = new MqttPublishTask(connection);
        task.publish("/message/voip/send", message, msgId, listener);
    }

    /**
     * Invites a set of users to a conference of the given callType through RequestSendConf on
     * /message/voip/conf/send.
     */
    public static void sendConf(String sponsor, String topic, Set<String> toUserNames, MediaType callType, PublishListener listener) {
        MQTTConnection connection = Connection.getInstance().getMQTTConnection();
        if (connection == null || !connection.isConnected()) {
            if (listener != null) {
                listener.publishFailed(10001);
            }
            return;
        }
        MqttPublishTask task = new MqttPublishTask(connection);
        RequestSendConf info = new RequestSendConf(sponsor, topic, toUserNames, callType);
        task.publish("/message/voip/conf/send", info.getMessage(), info.getMsgId(), listener);
    }

    /**
     * Declines a conference from sponsor with the given code, published to
     * /message/voip/conf/reject.
     */
    public static void rejectConf(String sponsor, int code, PublishListener listener) {
        MQTTConnection connection = Connection.getInstance().getMQTTConnection();
        if (connection == null || !connection.isConnected()) {
            if (listener != null) {
                listener.publishFailed(10001);
            }
            return;
        }
        MqttPublishTask task = new MqttPublishTask(connection);
        RequestRejectConf info = new RequestRejectConf(sponsor, code);
        task.publish("/message/voip/conf/reject", info.getMessage(), info.getMsgId(), listener);
    }

    /**
     * Adds users to a conference. addUsers maps each username to a device uuid, and joinedUsers
     * lists the current members. RequestAdd2Conf turns these into the conventioneer and
     * toUserNames arrays, with audioPort and videoPort sent as port and w_port.
     */
    public static void add2Conf(String confId, String topic, String sponsor, String ip, int audioPort, int videoPort,
                                Map<String, String> addUsers, List<String> joinedUsers, MediaType callType, PublishListener listener) {
        MQTTConnection connection = Connection.getInstance().getMQTTConnection();
        if (connection == null || !connection.isConnected()) {
            if (listener != null) {
                listener.publishFailed(10001);
            }
            return;
        }
        MqttPublishTask task = new MqttPublishTask(connection);
        RequestAdd2Conf info = new RequestAdd2Conf(confId, topic, sponsor, ip, audioPort, videoPort, addUsers,
                joinedUsers, callType);
        task.publish("/message/voip/conf/add2Conf", info.getMessage(), info.getMsgId(), listener);
    }

    public static void publishSendIM(RequestIMInfo info, PublishListener listener) {
        // A null info returns before the connection check, so the listener gets no callback at all
        // in that case.
        if (info == null) {
            return;
        }
        MQTTConnection connection = Connection.getInstance().getMQTTConnection();
        if (connection == null || !connection.isConnected()) {
            if (listener != null) {
                listener.publishFailed(10001);
            }
            return;
        }
        MqttPublishTask task = new MqttPublishTask(connection);
        String imMsgId = info.getMsgId();
        // toString() builds the JSON again for the publish below, and each build reads the clock
        // for createTime. So the logged text and the published text can differ in that field.
        LogUtil.print("RequestUtils", "publishSendIM =====" + info.toString());
        task.publish("/message/im/send", info.toString(), imMsgId, listener);
    }

    /**
     * Publishes a group payload the caller has already built to /message/im/group.
     */
    public static void publishGroupInfo(String message, String msgId, PublishListener listener) {
        MQTTConnection connection = Connection.getInstance().getMQTTConnection();
        if (connection == null || !connection.isConnected()) {
            if (listener != null) {
                listener.publishFailed(10001);
            }
            return;
        }
        MqttPublishTask task = new MqttPublishTask(connection);
        task.publish("/message/im/group", message, msgId, listener);
    }

    /**
     * Uses /message/im/send like publishSendIM, but takes a finished string and msgId, so no
     * RequestIMInfo is involved and nothing is logged.
     */
    public static void publishGroupIMInfo(String message, String msgId, PublishListener listener) {
        MQTTConnection connection = Connection.getInstance().getMQTTConnection();
        if (connection == null || !connection.isConnected()) {
            if (listener != null) {
                listener.publishFailed(10001);
            }
            return;
        }
        MqttPublishTask task = new MqttPublishTask(connection);
        task.publish("/message/im/send", message, msgId, listener);
    }
}
