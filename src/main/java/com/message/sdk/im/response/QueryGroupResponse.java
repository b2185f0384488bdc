/*
 * Wraps the reply to a group query, turning each element of the "result" array into a GroupInfo,
 * in array order. getMyGroup returns null when the call failed or the array is missing, and a
 * possibly empty list otherwise; setMyGroup can replace the list afterwards.
 */
package com.message.sdk.im.response;

import com.message.sdk.auth.mqtt.BaseResponse;
import com.message.sdk.im.model.GroupInfo;
import com.message.sdk.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryGroupResponse extends BaseResponse {

    private List<GroupInfo> myGroup;

    public QueryGroupResponse(String responseStr) throws JSONException {
        super(responseStr);
        if (!success()) {
            return;
        }
        JSONArray array = JSONUtils.getJSONArray(jsonObject, "result");
        // Unlike MyGroup, an empty array still yields an empty list here; only a missing array
        // leaves myGroup null.
        if(array == null) {
            return;
        }
        myGroup = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject groupJson = array.getJSONObject(i);
            GroupInfo groupInfo = new GroupInfo(groupJson);
            myGroup.add(groupInfo);
        }
    }

    /**
     * Builds a response from a code alone, so myGroup stays null.
     */
    public QueryGroupResponse(int code) {
        setCode(code);
    }

    public List<GroupInfo> getMyGroup() {
        return myGroup;
    }

    public void setMyGroup(List<GroupInfo> myGroup) {
        this.myGroup = myGroup;
    }

}
