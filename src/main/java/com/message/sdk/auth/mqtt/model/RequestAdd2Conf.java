/*
 * Builds, in its constructor, the JSON for adding users to a conference and caches it for
 * getMessage. The payload carries the sender's identity from the base class, the conference id,
 * topic, sponsor, media address and ports, the current members and the users to add. It also has a
 * push block whose body wraps the sender's user name between two localized strings.
 */
package com.message.sdk.auth.mqtt.model;

import com.message.sdk.LinkApplication;
import com.message.sdk.voip.MediaType;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAdd2Conf extends BaseRequestInfo {
    private int needResponse = 1;
    private String message;

    public RequestAdd2Conf(String confId, String topic, String sponsor, String ip, int audioPort, int videoPort, Map<String, String> addUsers,
                           List<String> joinedUsers, MediaType callType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", getMsgId());
            jsonObject.put("needResponse", needResponse);
            jsonObject.put("sponsor", sponsor);
            // callType must be non-null, because its enum constant name is the value sent.
            jsonObject.put("callType", callType.name());
            jsonObject.put("fromUserName", getUsername());
            jsonObject.put("fromUUID", getClientId());
            jsonObject.put("appCode", getAppCode());
            // joinedUsers is optional. When it is null the toUserNames key is left out; otherwise
            // it is sent as a JSON array in list order.
            if (joinedUsers != null) {
                jsonObject.put("toUserNames", new JSONArray(joinedUsers));
            }
            jsonObject.put("topic", topic);
            jsonObject.put("confId", confId);
            jsonObject.put("ip", ip);
            jsonObject.put("port", audioPort);
            jsonObject.put("w_port", videoPort);

            // Each addUsers entry becomes a username/uuid pair, in the order of the map's key set.
            // For example, {u1: d1} gives conventioneer [{"username":"u1","uuid":"d1"}].
            if (addUsers != null) {
                Set<String> usernames = addUsers.keySet();
                JSONArray conventioneer = new JSONArray();
                for (String username : usernames) {
                    JSONObject usernameJson = new JSONObject();
                    usernameJson.put("username", username);
                    usernameJson.put("uuid", addUsers.get(username));
                    conventioneer.put(usernameJson);
                }
                jsonObject.put("conventioneer", conventioneer);
            }

            JSONObject pushJsonObject = new JSONObject();
            // The body is the start string, then the own user name, then the end string, both
            // looked up by key from LinkApplication. The payload is sent as an empty string.
            String pushBodyStart = LinkApplication.getInstance().getString("conf_push_body_start");
            String pushBodyEnd = LinkApplication.getInstance().getString("conf_push_body_end");
            pushJsonObject.put("body", pushBodyStart + getUsername() + pushBodyEnd);
            pushJsonObject.put("payload", "");
            pushJsonObject.put("title", getPushTitle());
            pushJsonObject.put("sound", "call");
            jsonObject.put("push", pushJsonObject);
        } catch (JSONException e) {
        }
        // This line runs even after a JSONException, so message then holds only the keys put
        // before the failure.
        message = jsonObject.toString();
    }

    public String getMessage() {
        return message;
    }
}
