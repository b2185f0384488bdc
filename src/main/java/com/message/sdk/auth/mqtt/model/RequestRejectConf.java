/*
 * Builds the packet that ends a conference with signal sendConfReject and the caller's endReason,
 * and stores it as JSON text for getMessage. Unlike the call packets, the envelope uses
 * fromUserName and fromUUID keys and names no target user or sequence; the conference is
 * identified only by confId inside content.
 */
package com.message.sdk.auth.mqtt.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestRejectConf extends BaseRequestInfo { // 挂断会议

	private int needResponse = 1;
	private String message;

	public RequestRejectConf(String confId, int endReason) {
		JSONObject publishInfo = new JSONObject();
		try {
			publishInfo.put("msgId", getMsgId());
			publishInfo.put("needResponse", needResponse);
			publishInfo.put("appCode", getAppCode());
			publishInfo.put("fromUserName", getUsername());
			publishInfo.put("fromUUID", getClientId());

			JSONObject contentJSON = new JSONObject();
			contentJSON.put("signal", "sendConfReject");
			contentJSON.put("fromUUID", getClientId());
			contentJSON.put("appCode", getAppCode());
			contentJSON.put("mode", "mode_conf");
			contentJSON.put("fromUserName", getUsername());
			contentJSON.put("confId", confId);
			contentJSON.put("createTime", System.currentTimeMillis());
			contentJSON.put("endReason", endReason);
			publishInfo.put("content", contentJSON);

			// An empty push object is still written, so it serializes as "push":{}.
			JSONObject pushJSON = new JSONObject();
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
