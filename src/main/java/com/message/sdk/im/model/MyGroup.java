/*
 * Turns a server JSON reply into a list of GroupInfo entries, one per element of its "result"
 * array. The list is built only when the base reply reports success; otherwise, or when "result"
 * is missing or empty, groups stays null rather than empty.
 */
package com.message.sdk.im.model;

import com.message.sdk.BaseInfo;
import com.message.sdk.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyGroup extends BaseInfo {

    public MyGroup(String json) throws JSONException {
        super(json);
        if (!isSuccess()) {
            return;
        }
        JSONArray array = JSONUtils.getJSONArray(this.json, "result");
        if (array == null || array.length() <= 0) {
            return;
        }
        groups = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            groups.add(new GroupInfo(array.getJSONObject(i)));
        }
    }

    /**
     * Builds a result from a status alone, with no payload, so groups stays null.
     */
    public MyGroup(boolean success, String msg, int code) {
        super(success, msg, code);
    }


    public List<GroupInfo> groups;
}
