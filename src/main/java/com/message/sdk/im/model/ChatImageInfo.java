/*
 * One-to-one image message that carries a file id and stores it unchanged in the CONTENT column.
 */
package com.message.sdk.im.model;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatImageInfo extends BaseChatUserInfo {
    public String fileId;

    public ChatImageInfo() {
        super();
        this.fileId = "";
    }

    public ChatImageInfo(String from, String to, String fileId) {
        super(from, to);
        this.fileId = fileId;
        this.msgType = MsgType.pic;
    }

    public ChatImageInfo(JSONObject json) throws JSONException {
        super(json);
        if (contentJSON == null) {
            return;
        }
        // getString throws JSONException when fileId is absent, so an image message without it
        // fails to parse.
        this.fileId = contentJSON.getString("fileId");
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = getBaseContentValues();
        values.put(ChatInfoColumns.CONTENT, fileId);
        return values;
    }
}
