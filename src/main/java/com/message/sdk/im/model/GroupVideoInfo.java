package com.message.sdk.im.model;

import android.content.ContentValues;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group video message that carries a file id. The id is read from content.fileId, and it is saved
 * in CONTENT as a JSON object string with fileId as its only key, the same shape as the one-to-one
 * video message.
 */
public class GroupVideoInfo extends BaseChatGroupInfo {
    public String fileId;

    public GroupVideoInfo() {
        super();
        this.fileId = "";
    }

    public GroupVideoInfo(String from, GroupInfo groupInfo, String fileId) {
        super(from, groupInfo);
        this.fileId = fileId;
        this.msgType = MsgType.video;
        // The BaseChatGroupInfo constructor has already set mType to Type.group; this repeats the
        // same value.
        this.mType = Type.group;
    }

    public GroupVideoInfo(JSONObject json) throws JSONException {
        super(json);
        if (contentJSON == null) {
            return;
        }
        // fileId is read with "" passed as the fallback argument, not through the throwing
        // JSONObject.getString.
        this.fileId = JSONUtils.getString(contentJSON, "fileId", "");
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = getBaseContentValues();
        JSONObject json = new JSONObject();
        try {
            json.put("fileId", fileId);
            values.put(ChatInfoColumns.CONTENT, json.toString());
        } catch (JSONException e) {
            // On a JSON error, CONTENT becomes an empty string and the other columns are kept.
            e.printStackTrace();
            values.put(ChatInfoColumns.CONTENT, "");
        }
        return values;
    }
}
