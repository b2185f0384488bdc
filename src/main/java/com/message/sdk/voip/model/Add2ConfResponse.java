/*
 * Parses a server reply to adding numbers to a conference and keeps the numbers it reports as
 * failed, read from result.failedNums once the base response reports success.
 */
package com.message.sdk.voip.model;

import com.message.sdk.auth.mqtt.BaseResponse;
import com.message.sdk.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add2ConfResponse extends BaseResponse {
    private List<String> failedNums;
    public Add2ConfResponse(String data) throws JSONException {
        super(data);
        if (!success()) {
            return;
        }
        JSONObject result = JSONUtils.getJSONObject(jsonObject, "result");
        JSONArray failedArray = JSONUtils.getJSONArray(result, "failedNums");
        // failedNums stays null both when the call failed and when no number failed, so callers
        // never get an empty list from this class.
        if (null== failedArray || failedArray.length() < 1) {
            return;
        }
        failedNums = new ArrayList<>();
        for (int i = 0; i < failedArray.length(); i++) {
            String failed = failedArray.getString(i);
            failedNums.add(failed);
        }
    }

    public List<String> getFailedNums() {
        return failedNums;
    }
}
