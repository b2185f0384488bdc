/*
 * Builds a conference update for one user's change, taking the action from the message and the
 * current member list from conventioneer.
 */
package com.message.sdk.voip.model;

import android.text.TextUtils;

import com.message.sdk.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfUpdateMember extends ConfUpdate {

    private String uuid;
    public ConfUpdateMember(JSONObject jsonObject) throws JSONException {
        // The user key becomes from, and changedMember always holds just that one name, even when
        // it is empty.
        from = JSONUtils.getString(jsonObject, "user", "");
        uuid = JSONUtils.getString(jsonObject, "uuid", "");
        confId = JSONUtils.getString(jsonObject, "confId", "");
        action = JSONUtils.getString(jsonObject, "action", "");
        changedMember = new ArrayList<>();
        changedMember.add(from);
        JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "conventioneer");
        // members stays null when conventioneer is absent or empty, and entries without a user
        // name are skipped.
        if (jsonArray != null && jsonArray.length() > 0) {
            members = new HashMap<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject deviceJson = jsonArray.getJSONObject(i);
                String userName = JSONUtils.getString(deviceJson, "username", "");
                // This local uuid shadows the field, so the field keeps the top-level uuid.
                String uuid = JSONUtils.getString(deviceJson, "uuid", "");

                if (TextUtils.isEmpty(userName)) {
                    continue;
                }
                members.put(userName, uuid);
            }
        }

    }

    public String getUuid() {
        return uuid;
    }
}
