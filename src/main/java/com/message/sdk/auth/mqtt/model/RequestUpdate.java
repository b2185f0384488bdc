/*
 * Builds the request asking the peer to switch a call's media type, kept as JSON text for
 * getMessage. The envelope names the sender and the target user and device. The content carries
 * signal sendUpdate and the update direction, and neither a sequence nor a push object is written.
 */
package com.message.sdk.auth.mqtt.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUpdate extends BaseRequestInfo { // 发起改变callType的request。

	/**
	 * Written by name into updateType, e.g. audioToVideo becomes the string "audioToVideo"; a null
	 * updateType throws NullPointerException in the constructor.
	 */
	public static enum UpdateType {none, videoToAudio, audioToVideo}

	private int needResponse = 1;
	private String message;

	public RequestUpdate(String callId, String toUserName, String toUUID, UpdateType updateType, int sequence) {
		JSONObject publishInfo = new JSONObject();
		try {
			publishInfo.put("msgId", getMsgId());
			publishInfo.put("appCode", getAppCode());
			publishInfo.put("needResponse", needResponse);
			publishInfo.put("frU", getUsername());
			publishInfo.put("frD", getClientId());
			publishInfo.put("toU", toUserName);
			publishInfo.put("toD", toUUID);

			JSONObject contentJSON = new JSONObject();
			contentJSON.put("signal", "sendUpdate");
			contentJSON.put("callId", callId);
			contentJSON.put("fromUserName", getUsername());
			contentJSON.put("fromUUID", getClientId());
			contentJSON.put("mode", "mode_voip");
			contentJSON.put("toUserName", toUserName);
			contentJSON.put("appCode", getAppCode());
			contentJSON.put("updateType", updateType.name());
			contentJSON.put("createTime", System.currentTimeMillis());
			publishInfo.put("content", contentJSON);

		} catch (JSONException e) {
		}
		message = publishInfo.toString();
	}

	public String getMessage() {
		return message;
	}
}
