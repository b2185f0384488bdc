/*
 * Wraps the reply to a create-group call. On success its "result" object becomes one GroupInfo.
 * When the call failed or "result" is absent, getGroupInfo returns null.
 */
package com.message.sdk.im.response;

import com.message.sdk.auth.mqtt.BaseResponse;
import com.message.sdk.im.model.GroupInfo;
import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;

public class CreateGroupResponse extends BaseResponse {

    private GroupInfo groupInfo;

    public CreateGroupResponse(String responseStr) throws JSONException {
        super(responseStr);
        if (!success()) {
            return;
        }
        // Replaces the inherited jsonObject with the nested "result" object, so any later read of
        // jsonObject sees only that object.
        jsonObject=JSONUtils.getJSONObject(jsonObject,"result");
        if(jsonObject==null){
            return;
        }
        groupInfo=new GroupInfo(jsonObject);

    }

    public GroupInfo getGroupInfo(){
        return groupInfo;
    }

    /**
     * Builds a response from a code alone, so groupInfo stays null.
     */
    public CreateGroupResponse(int code) {
        setCode(code);
    }
}
