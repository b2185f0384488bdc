/*
 * Builds the JSON reply packet a callee sends after it receives a join request, and keeps the text
 * for getMessage. The constructor fills an envelope with the sequence, the sender from
 * BaseRequestInfo and the target user. It adds a content object carrying signal sendJoinRes and
 * the join status, and a push object whose payload is that same content object, so the content
 * appears twice in the serialized text.
 */
package com.message.sdk.auth.mqtt.model;

import android.text.TextUtils;

import com.message.sdk.LinkApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJoinResInfo extends BaseRequestInfo { // 收到主叫发来的加入请求后，应返回一条加入结果包。
	/**
	 * Values written to joinStatus; only JOIN_STATUS_SUCCESS lets the target device id into the
	 * envelope.
	 */
	public static final int JOIN_STATUS_SUCCESS = 0;
	public static final int JOIN_STATUS_INVALID_CALL = 1;
	public static final int JOIN_STATUS_OTHER_JOINED = 2;

	private int needResponse = 1;
	private String message;

	public RequestJoinResInfo(String callId, int sequence, String toUserName, String toUUID, int joinStatus,
			String joinedUUID) {
		JSONObject publishInfo = new JSONObject();
		try {
			publishInfo.put("msgId", getMsgId());
			publishInfo.put("needResponse", needResponse);
			publishInfo.put("seq", sequence);
			publishInfo.put("appCode", getAppCode());
			publishInfo.put("callId", callId);
			publishInfo.put("frU", getUsername());
			publishInfo.put("frD", getClientId());
			publishInfo.put("toU", toUserName);
			// toD is added only for a successful join with a non-empty device id; for example
			// joinStatus 2 (JOIN_STATUS_OTHER_JOINED) leaves the packet addressed by toU alone.
			if (!TextUtils.isEmpty(toUUID) && joinStatus == JOIN_STATUS_SUCCESS) {
				publishInfo.put("toD", toUUID);
			}

			JSONObject contentJSON = new JSONObject();
			contentJSON.put("appCode", getAppCode());
			contentJSON.put("callId", callId);
			contentJSON.put("createTime", System.currentTimeMillis());
			contentJSON.put("fromUserName", getUsername());
			contentJSON.put("fromUUID", getClientId());
			contentJSON.put("mode", "mode_voip");
			contentJSON.put("signal", "sendJoinRes");
			contentJSON.put("toUserName", toUserName);
			contentJSON.put("joinStatus", joinStatus);
			contentJSON.put("joinedUUID", joinedUUID);
			publishInfo.put("content", contentJSON);

			JSONObject pushJSON = new JSONObject();
			pushJSON.put("title", getPushTitle());
			pushJSON.put("body", LinkApplication.getInstance().getString("voip_join_push_body_end"));
			pushJSON.put("sound", "default");
			pushJSON.put("badge", 1);
			pushJSON.put("payload", contentJSON);
			pushJSON.put("cleanPreBadge", 1);
			publishInfo.put("push", pushJSON);
		} catch (JSONException e) {
		}
		message = publishInfo.toString();
	}

	@Override
	public String getMessage() {
		return message;
	}
}
