/*
 * Group voice message with a file id and a duration string. Both values are read from the content
 * object and written together as a JSON object string into the CONTENT column, the same shape as
 * the one-to-one voice message.
 */
package com.message.sdk.im.model;

import android.content.ContentValues;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupVoiceInfo extends BaseChatGroupInfo {
    public String fileId;
    /**
     * The duration is kept as a string and is read and written without numeric conversion.
     */
    public String dura;

    public GroupVoiceInfo() {
        super();
        this.fileId = "";
        this.dura = "";
    }

    public GroupVoiceInfo(String from, GroupInfo groupInfo, String fileId, String dura) {
        super(from, groupInfo);
        this.fileId = fileId;
        this.msgType = MsgType.audio;
        this.dura = dura;
    }

    public GroupVoiceInfo(JSONObject json) throws JSONException {
        super(json);
        if (contentJSON == null) {
            return;
        }
        // Both keys are read through JSONUtils.getString, fileId with "" and dura with "0" as
        // fallback arguments, unlike the one-to-one voice message, where a missing fileId throws.
        this.fileId = JSONUtils.getString(contentJSON, "fileId", "");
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
            // On a JSON error the stack trace is printed and CONTENT is stored as an empty string.
            e.printStackTrace();
            values.put(ChatInfoColumns.CONTENT, "");
        }
        return values;
    }
}
