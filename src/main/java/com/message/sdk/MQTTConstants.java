/*
 * Holds string and int constants for the MQTT signalling layer: topic paths for voice calls,
 * conferences and instant messaging, signal type strings, connection defaults, TURN credentials,
 * mode names and send types.
 */
package com.message.sdk;

/**
 * MQTT 常量
 *
 */
public class MQTTConstants {
	// 推送的默认标题
	public static final String DEFAULT_PUSH_TITLE = "Message";
	public static final String META_DATA_PUSH_TITLE = "PUSH_TITLE";
	// tag
	static final String TAG = "MQTT Android";
	// 订阅的topic
	public static final String TOPIC_INCALL = "/message/voip/incall";
	/**
	 * Call and conference topics sit under "/message/voip", including the client register topic,
	 * while the group and IM send topics sit under "/message/im".
	 */
	public static final String TOPIC_SEND = "/message/voip/send";
	public static final String TOPIC_JOIN = "/message/voip/join";
	public static final String TOPIC_BYE = "/message/voip/bye";
	public static final String TOPIC_PROCESS = "/message/voip/process";
	public static final String TOPIC_SEND_CALL = "/message/voip/call";
	public static final String TOPIC_CONF_SEND = "/message/voip/conf/send";
	public static final String TOPIC_CONF_ADD = "/message/voip/conf/add2Conf";
	public static final String TOPIC_CONF_REJECT = "/message/voip/conf/reject";
	// 群组的事件订阅topic
	public static final String TOPIC_GROUP = "/message/im/group";
	public static final String TOPIC_IM_SEND = "/message/im/send";
	public static final String TOPIC_CLIENT_REGISTER = "/message/voip/register";
	// 客户端长连接参数
	public static final int DEFAULT_KEEPALIVE = 30;// 默认30秒
	public static final String DEFAULT_MQTT_PASSWORD = "YOUR_MQTT_PASSWORD";// 默认的mqtt账号密码
	/**
	 * No unit is stated for this value, unlike the keepalive above, which its comment gives in
	 * seconds.
	 */
	public static final int DEFAULT_TIMEOUT = 20;
	public static final String RECEIVE_TYPE_RESPONSE = "response";

	/**
	 * The values do not follow the casing of the constant names. "sendconf", "add2conf" and
	 * "updateconf" are all lower case, while "sendConfReject" is camel case, so copy the strings
	 * exactly.
	 */
	public static final String SIGNAL_SEND_SDP = "sendSdp";
	public static final String SIGNAL_SEND_JOIN = "sendJoin";
	public static final String SIGNAL_SEND_JOIN_RES = "sendJoinRes";
	public static final String SIGNAL_INCALL = "sendIncall";
	public static final String SIGNAL_SEND_CALL = "sendCall";
	public static final String SIGNAL_SEND_BYE = "sendBye";
	public static final String SIGNAL_SEND_CANDIDATE = "sendCandidate";
	public static final String SIGNAL_CONF_SEND = "sendconf";
	public static final String SIGNAL_CONF_ADD = "add2conf";
	public static final String SIGNAL_CONF_REJECT = "sendConfReject";
	public static final String SIGNAL_CONF_UPDATE = "updateconf";
	public static final String SIGNAL_UPDATE = "sendUpdate";

	public static final String TURN_USERNAME = "message";
	public static final String TURN_PASSWORD = "YOUR_TURN_PASSWORD";

	/**
	 * All four mode names share the "mode_" prefix, followed by sys, im, voip or conf.
	 */
	public static final String MODE_SYS = "mode_sys";
	public static final String MODE_IM = "mode_im";
	public static final String MODE_VOIP = "mode_voip";
	public static final String MODE_CONF = "mode_conf";

	/**
	 * These two values separate one-to-one sends from group sends.
	 */
	public static final String SEND_P2P_TYPE = "p2p";
	public static final String SEND_GROUP_TYPE = "group";
}
