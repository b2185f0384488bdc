/*
 * Builds a new-member conference update whose members map user names to device uuids, with the
 * names from addedUsers also listed in changedMember.
 */
package com.message.sdk.voip.model;

import android.text.TextUtils;

import com.message.sdk.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfAddMember extends ConfUpdate {
    public ConfAddMember(JSONObject jsonObject) throws JSONException {
        action = ConfUpdate.UPDATE_ACTION_NEW_MEMBER;
        from = JSONUtils.getString(jsonObject, "from", "");
        confId = JSONUtils.getString(jsonObject, "confId", "");
        JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "conventioneer");
        if (jsonArray != null && jsonArray.length() > 0) {
            members = new HashMap<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject deviceJson = jsonArray.getJSONObject(i);
                String userName = JSONUtils.getString(deviceJson, "username", "");
                String uuid = JSONUtils.getString(deviceJson, "uuid", "");

                // Entries without a user name are skipped so the map never gets an empty key from
                // this list.
                if (TextUtils.isEmpty(userName)) {
                    continue;
                }
                members.put(userName, uuid);
            }
        }
        JSONArray addedJson  = JSONUtils.getJSONArray(jsonObject, "addedUsers");
        if (addedJson== null || addedJson.length() < 1) {
            return;
        }
        changedMember = new ArrayList<>();
        // members is still null when conventioneer was absent or empty.
        if (members == null) {
            members = new HashMap<>();
        }
        for (int i = 0; i < addedJson.length(); i++) {
            String name = addedJson.getString(i);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // Added users map to null and overwrite any uuid from conventioneer; e.g.
            // conventioneer a→u1 and addedUsers [b] give members {a:u1, b:null} and changedMember
            // [b].
            members.put(name, null);
            changedMember.add(name);
        }
    }
}
