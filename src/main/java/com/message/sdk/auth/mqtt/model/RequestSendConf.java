/*
 * Builds the packet that starts a conference and keeps it as JSON text for getMessage. The invited
 * user names, topic, call id and media type go in the envelope, along with a push notification
 * whose body wraps the sender's user name between two localized strings.
 */
package com.message.sdk.auth.mqtt.model;

import com.message.sdk.LinkApplication;
import com.message.sdk.voip.MediaType;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSendConf extends BaseRequestInfo { // 发起会议

	private int needResponse = 1;
	private String message;

	public RequestSendConf(String callId, String conTitle, Set<String> members, MediaType mediaType) {
		JSONObject publishInfo = new JSONObject();
		try {
			publishInfo.put("msgId", getMsgId());
			publishInfo.put("needResponse", needResponse);
			publishInfo.put("appCode", getAppCode());
			publishInfo.put("fromUserName", getUsername());
			publishInfo.put("fromUUID", getClientId());
			// A null member set leaves out toUserNames entirely rather than sending an empty
			// array; array order follows the set's iteration order.
			if (members != null) {
				JSONArray users = new JSONArray(members);
				publishInfo.put("toUserNames", users);
			}

			publishInfo.put("topic", conTitle);
			publishInfo.put("callId", callId);
			// mediaType must be non-null; the name of its enum constant becomes callType.
			publishInfo.put("callType", mediaType.name());

			JSONObject push = new JSONObject();
			String startMsg = LinkApplication.getInstance().getString("conf_push_body_start");
			String endMsg = LinkApplication.getInstance().getString("conf_push_body_end");
			push.put("body", startMsg + getUsername() + endMsg);
			push.put("payload", "");
			push.put("title", getPushTitle());
			push.put("sound", "call");
			publishInfo.put("push", push);

		} catch (JSONException e) {
		}
		message = publishInfo.toString();
	}

	@Override
	public String getMessage() {
		return message;
	}
}
