/*
 * Base for one-to-one messages: after the shared JSON parsing it keeps the content object for
 * subclasses and reads msgType from it, where a missing or unknown name makes valueOf throw
 * IllegalArgumentException.
 */
package com.message.sdk.im.model;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseChatUserInfo extends BaseChatInfo {
    protected JSONObject contentJSON;

    public BaseChatUserInfo() {
    }

    public BaseChatUserInfo(String from, String to) {
        super(from, to);
    }

    public BaseChatUserInfo(JSONObject json) throws JSONException {
        super(json);
        contentJSON = JSONUtils.getJSONObject(json, "content");
        this.msgType = MsgType.valueOf(JSONUtils.getString(contentJSON, "msgType", ""));
    }
}
