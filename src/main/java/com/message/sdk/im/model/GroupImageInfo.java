/*
 * Group image message that carries a file id and stores it unchanged in the CONTENT column.
 */
package com.message.sdk.im.model;

import android.content.ContentValues;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupImageInfo extends BaseChatGroupInfo {
    public String fileId;

    public GroupImageInfo() {
        super();
        this.fileId = "";
    }

    public GroupImageInfo(String from, GroupInfo groupInfo, String fileId) {
        super(from, groupInfo);
        this.fileId = fileId;
        this.msgType = MsgType.pic;
    }

    public GroupImageInfo(JSONObject json) throws JSONException {
        super(json);
        if (contentJSON == null) {
            return;
        }
        // Unlike the one-to-one image message, fileId is read through JSONUtils.getString with ""
        // passed as the fallback argument, not through JSONObject.getString, which throws on a
        // missing key.
        this.fileId = JSONUtils.getString(contentJSON, "fileId", "");
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = getBaseContentValues();
        values.put(ChatInfoColumns.CONTENT, fileId);
        return values;
    }
}
