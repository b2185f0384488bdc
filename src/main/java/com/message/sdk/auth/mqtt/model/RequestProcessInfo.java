/*
 * Builds a one-to-one call signaling packet for the given signal and keeps its JSON text for
 * getMessage. The envelope carries the sequence, the sender, and the target user and device. The
 * content object repeats the routing data, stamps the current time and adds a payload key that
 * depends on the signal.
 */
package com.message.sdk.auth.mqtt.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestProcessInfo extends BaseRequestInfo { // 根据外部调用信息发送INVITE、BYE 等request。

	private int needResponse = 1;
	private String message;

	public RequestProcessInfo(String callId, int sequence, String toUserName, String toUUID, String signal, Object obj) {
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
			publishInfo.put("toD", toUUID);

			/**
			 * publishInfo
			 *    "content": {
			 *              "signal": "sendSdp",
			 *              "callId": "callId",
			 *              "fromUserName": "UserA",
			 *              "fromUUID": "UUID",
			 *              "mode": "mode_voip",
			 *              "toUserName": "UserB",
			 *              "appCode": "appCode",
			 *	            "createTime": 956966969,
			 *              "sdp": "V=0.....",
			 *              }
			 */

			JSONObject contentJSON = new JSONObject();
			contentJSON.put("signal", signal);
			contentJSON.put("callId", callId);
			contentJSON.put("fromUserName", getUsername());
			contentJSON.put("fromUUID", getClientId());
			contentJSON.put("mode", "mode_voip");
			contentJSON.put("toUserName", toUserName);
			contentJSON.put("appCode", getAppCode());
			contentJSON.put("createTime", System.currentTimeMillis());

			// signal must be non-null: equals on null throws NullPointerException, which the
			// JSONException handler does not catch. Only sendSdp and sendCandidate attach obj, as
			// sdp or candidate; any other signal ignores obj.
			if (signal.equals("sendSdp")) {
				contentJSON.put("sdp", obj);
			} else if (signal.equals("sendCandidate")) {
				contentJSON.put("candidate", obj);
			}
			publishInfo.put("content", contentJSON);
		} catch (JSONException e) {
		}
		// Set even after a JSONException, so a failed put yields the keys written up to that
		// point.
		message = publishInfo.toString();
	}

	@Override
	public String getMessage() {
		return message;
	}
}
