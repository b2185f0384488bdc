/*
 * One-to-one voice message with a file id and a duration string. Both values are read from the
 * content object and written together as a JSON object string into the CONTENT column.
 */
package com.message.sdk.im.model;

import android.content.ContentValues;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatVoiceInfo extends BaseChatUserInfo {
    public String fileId;
    /**
     * The duration is kept as a string and is read and written without numeric conversion.
     */
    public String dura;

    public ChatVoiceInfo() {
        super();
        this.fileId = "";
        this.dura = "";
    }

    public ChatVoiceInfo(String from, String to, String fileId, String dura) {
        super(from, to);
        this.fileId = fileId;
        this.msgType = MsgType.audio;
        this.dura = dura;
    }

    public ChatVoiceInfo(JSONObject json) throws JSONException {
        super(json);
        if (contentJSON == null) {
            return;
        }
        // fileId is required, and its absence throws JSONException; dura is read with "0" passed
        // as the fallback argument, so only the file id can make parsing fail here.
        this.fileId = contentJSON.getString("fileId");
        this.dura = JSONUtils.getString(contentJSON, "dura", "0");
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = getBaseContentValues();
        JSONObject json = new JSONObject();
        try {
            json.put("fileId", fileId);
            json.put("dura", dura);
            values.put(ChatInfoColumns.CONTENT, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            values.put(ChatInfoColumns.CONTENT, "");
        }
        return values;
    }
}
