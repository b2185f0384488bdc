/*
 * Describes one instant message (text, emoji, media or location) to a single user or a group, and
 * turns it into JSON in toString. One constructor fixes msgType to location and fills in the
 * coordinates; the other takes the message text, type and media fields. toString builds the
 * addressing from sendType and the content block from msgType. It then adds a push block whose
 * body is a localized string chosen by msgType, and it rebuilds everything on every call.
 */
package com.message.sdk.auth.mqtt.model;

import android.text.TextUtils;

import com.message.sdk.LinkApplication;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestIMInfo extends BaseRequestInfo {
    private String sendType;
    private Set<String> toUsers;
    private String message;
    /**
     * Values sent as msgType. The text check in the content block ignores case, but the push body
     * lookup is case-sensitive.
     */
    public static final String MSG_TYPE_TEXT = "txt";
    public static final String MSG_TYPE_EMOJI = "emoji";
    private String msgType;

    public static final String MSG_TYPE_LOCATION = "location";
    public static final String MSG_TYPE_AUDIO = "audio";
    public static final String MSG_TYPE_IMAGE = "pic";
    public static final String MSG_TYOE_VIDEO = "video";
    /**
     * fileId and url default to empty, so the content step leaves them out unless they are set.
     * The location constructor never sets them.
     */
    private String fileId = "";
    private String dura;
    private String url = "";
    private String address;
    private String latitude;
    private String longitude;
    /**
     * Sent as a string in content.space, and 0 unless a value is given.
     */
    private int space = 0;

    /**
     * Location constructor. message, fileId, url and dura stay unset, so only the location block
     * is filled.
     */
    public RequestIMInfo(String sendType, Set<String> toUsers, String address, String longitude, String latitude, int space) {
        this.sendType = sendType;
        this.toUsers = toUsers;
        this.msgType = MSG_TYPE_LOCATION;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.space = space;
    }


    /**
     * General constructor. With MSG_TYPE_LOCATION it would send an empty location object, because
     * address and coordinates stay null and a null put adds no key.
     */
    public RequestIMInfo(String sendType, Set<String> toUsers, String message, String msgType, String fileId, String url, String dura, int space) {
        this.sendType = sendType;
        this.toUsers = toUsers;
        this.message = message;
        this.msgType = msgType;
        this.fileId = fileId;
        this.url = url;
        this.dura = dura;
        this.space = space;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", getMsgId());
            jsonObject.put("appCode", getAppCode());
            jsonObject.put("frU", getUsername());
            jsonObject.put("frD", getClientId());
            // sendType must be non-null. p2p needs a non-empty toUsers, since next() on an empty
            // set throws, and it sends to the first user the iterator returns. group sends every
            // non-null user, and any other value sends no recipient key.
            if (sendType.equals("p2p")) {
                jsonObject.put("toU", toUsers.iterator().next());
            } else if (sendType.equals("group")) {
                JSONArray toUserArr = new JSONArray();
                for (String user : toUsers) {
                    if (user != null) {
                        toUserArr.put(user);
                    }
                }
                jsonObject.put("toUsers", toUserArr);
            }
            jsonObject.put("needResponse", 1);
            JSONObject contentJson = new JSONObject();
            // space goes out as a string, so 0 becomes "0".
            contentJson.put("space", String.valueOf(space));
            contentJson.put("mode", "mode_im");
            contentJson.put("appCode", getAppCode());
            contentJson.put("sendUser", getUsername());
            if (sendType.equals("p2p")) {
                contentJson.put("receUser", toUsers.iterator().next());
            }
            contentJson.put("createTime", System.currentTimeMillis());
            contentJson.put("sendType", sendType);
            contentJson.put("msgType", msgType);
            // Text of any case puts txt, and location puts a nested object. Every other type,
            // emoji included, puts fileId and url when they are non-empty, and dura only for
            // audio.
            if (MSG_TYPE_TEXT.equalsIgnoreCase(msgType)) {
                contentJson.put("txt", message);
            } else if (MSG_TYPE_LOCATION.equals(msgType)) {
                JSONObject locationJson = new JSONObject();
                locationJson.put("address", address);
                locationJson.put("longitude", longitude);
                locationJson.put("latitude", latitude);
                contentJson.put("location", locationJson);
            } else {
                if (!TextUtils.isEmpty(fileId)) {
                    contentJson.put("fileId", fileId);
                }
                if (MSG_TYPE_AUDIO.equals(msgType)) {
                    contentJson.put("dura", dura);
                }
                if (!TextUtils.isEmpty(url)) {
                    contentJson.put("url", url);
                }
            }
            jsonObject.put("content", contentJson);

            JSONObject pushJsonObject = new JSONObject();
            pushJsonObject.put("title", getPushTitle());
            String body = null;
            // An msgType not matched below leaves body null, and put with null leaves the body key
            // out.
            if (MSG_TYPE_TEXT.equals(msgType)) {
                body = LinkApplication.getInstance().getString("receive_a_text_msg");
            } else if (MSG_TYOE_VIDEO.equals(msgType)) {
                body = LinkApplication.getInstance().getString("receive_a_vidio_msg");
            } else if (MSG_TYPE_AUDIO.equals(msgType)) {
                body = LinkApplication.getInstance().getString("receive_a_audio_msg");
            }else if (MSG_TYPE_EMOJI.equals(msgType)) {
                body = LinkApplication.getInstance().getString("receive_a_emoji_msg");
            } else if (MSG_TYPE_IMAGE.equals(msgType)) {
                body = LinkApplication.getInstance().getString("receive_a_image_msg");
            } else if (MSG_TYPE_LOCATION.equals(msgType)) {
                body = LinkApplication.getInstance().getString("receive_a_location_msg");
            }
            pushJsonObject.put("body", body);
            pushJsonObject.put("sound", "default");
            JSONObject playLoadJson = new JSONObject();
            playLoadJson.put("sender", "message");
            pushJsonObject.put("payload", playLoadJson);
            jsonObject.put("push", pushJsonObject);
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the partly built object is still
            // returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
