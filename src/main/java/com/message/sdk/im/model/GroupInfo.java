/*
 * Holds a chat group's id, title, owner and member ids, built from the server's JSON and written
 * back in the same JSON shape by toJsonString.
 */
package com.message.sdk.im.model;

import com.message.sdk.utils.JSONUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat group as the server sends it: {"_id", "title", "owner", "users": [...]}.
 */
public class GroupInfo {
    private String groupId;
    private String name;
    private String owner;
    /**
     * A set, so an id listed twice is stored once; toJsonString writes the ids in the set's
     * iteration order, not the server's order.
     */
    private Set<String> members = new HashSet<>();

    public GroupInfo() {
    }

    public GroupInfo(JSONObject json) throws JSONException {
        // Missing text fields become empty strings, and a missing "users" array leaves the member
        // set empty.
        groupId = JSONUtils.getString(json, "_id", "");
        name = JSONUtils.getString(json, "title", "");
        owner = JSONUtils.getString(json, "owner", "");
        JSONArray users = JSONUtils.getJSONArray(json, "users");
        if (users != null) {
            for (int i = 0; i < users.length(); i++) {
                members.add(users.getString(i));
            }
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Set<String> getMembers() {
        return members;
    }

    public void setMembers(Set<String> members) {
        this.members = members;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("_id", groupId);
            json.put("title", name);
            json.put("owner", owner);
            JSONArray users = new JSONArray();
            // setMembers may store null, which gives an empty "users" array; a null id, title or
            // owner makes org.json's put drop that key.
            if (members != null) {
                for (String user : members) {
                    users.put(user);
                }
            }
            json.put("users", users);
        } catch (JSONException e) {
        }
        return json.toString();
    }
}
