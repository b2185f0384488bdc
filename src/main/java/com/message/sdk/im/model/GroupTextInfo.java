/*
 * Group text message whose body is read from content.txt and stored unchanged in the CONTENT
 * column.
 */
package com.message.sdk.im.model;

import android.content.ContentValues;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupTextInfo extends BaseChatGroupInfo {
    public String content;

    public GroupTextInfo() {
        super();
        this.content = "";
    }

    public GroupTextInfo(String from, GroupInfo groupInfo, String content) {
        super(from, groupInfo);
        this.content = content;
        this.msgType = MsgType.txt;
    }

    public GroupTextInfo(JSONObject json) throws JSONException {
        super(json);
        if (contentJSON == null) {
            return;
        }
        // txt is read through JSONUtils.getString with "" passed as the fallback argument, unlike
        // the one-to-one text message, where a missing key throws.
        this.content = JSONUtils.getString(contentJSON, "txt", "");
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = getBaseContentValues();
        values.put(ChatInfoColumns.CONTENT, content);
        return values;
    }
}
