/*
 * One-to-one text message whose body is read from content.txt and stored unchanged in the CONTENT
 * column.
 */
package com.message.sdk.im.model;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatTextInfo extends BaseChatUserInfo {
    public String content;

    public ChatTextInfo() {
        super();
        this.content = "";
    }

    public ChatTextInfo(String from, String to, String content) {
        super(from, to);
        this.content = content;
        this.msgType = MsgType.txt;
    }

    public ChatTextInfo(JSONObject json) throws JSONException {
        super(json);
        if (contentJSON == null) {
            return;
        }
        // A missing txt key makes getString throw JSONException, so the whole message fails to
        // parse instead of getting an empty body.
        this.content = contentJSON.getString("txt");
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = getBaseContentValues();
        values.put(ChatInfoColumns.CONTENT, content);
        return values;
    }
}
