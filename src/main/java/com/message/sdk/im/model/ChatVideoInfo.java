/*
 * One-to-one video message that carries a file id. The id is read from content.fileId, and it is
 * saved in CONTENT as a JSON object string with fileId as its only key.
 */
package com.message.sdk.im.model;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatVideoInfo extends BaseChatUserInfo {
    public String fileId;

    public ChatVideoInfo() {
        super();
        this.fileId = "";
    }

    public ChatVideoInfo(String from, String to, String fileId) {
        super(from, to);
        this.fileId = fileId;
        this.msgType = MsgType.video;
    }

    public ChatVideoInfo(JSONObject json) throws JSONException {
        super(json);
        if (contentJSON == null) {
            return;
        }
        // getString throws JSONException when fileId is absent, so parsing fails.
        this.fileId = contentJSON.getString("fileId");
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = getBaseContentValues();
        JSONObject json = new JSONObject();
        try {
            json.put("fileId", fileId);
            values.put(ChatInfoColumns.CONTENT, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            values.put(ChatInfoColumns.CONTENT, "");
        }
        return values;
    }
}
