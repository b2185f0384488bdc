/*
 * Adds group fields to the shared chat message base: the owner, the member set, and the parsed
 * content object that subclasses read their payload from. A message is built in one of two ways.
 * From a GroupInfo, the group id becomes to. From a received JSON object, members come from the
 * toUsers array, and owner and msgType come from the content object. setGroupInfo and toGroupInfo
 * copy the same four values (name, owner, members, group id) between a message and a GroupInfo.
 */
package com.message.sdk.im.model;

import com.message.sdk.utils.JSONUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseChatGroupInfo extends BaseChatInfo {
    public String owner = "";
    public Set<String> members;
    /**
     * Set only by the JSON constructor, so subclass constructors can read their own payload keys
     * from it; it stays null for messages built locally.
     */
    protected JSONObject contentJSON;

    public BaseChatGroupInfo() {
    }

    public BaseChatGroupInfo(String from, GroupInfo groupInfo) {
        super(from, groupInfo.getGroupId());
        this.name = groupInfo.getName();
        this.owner = groupInfo.getOwner();
        this.members = groupInfo.getMembers();
        this.mType = Type.group;
    }

    public BaseChatGroupInfo(String from, String groupId) {
        super(from, groupId);
        this.mType = Type.group;
    }

    public BaseChatGroupInfo(JSONObject json) throws JSONException {
        super(json);

        JSONArray toUsersJSONArray = JSONUtils.getJSONArray(json, "toUsers");
        if (toUsersJSONArray != null) {
            // members stays null when toUsers is absent, and toGroupInfo checks for that before
            // copying.
            members = new HashSet<>();
            for (int i = 0; i < toUsersJSONArray.length(); i++)
                members.add(toUsersJSONArray.getString(i));
        }

        contentJSON = JSONUtils.getJSONObject(json, "content");
        owner = JSONUtils.getString(contentJSON, "owner", "");
        // A missing or unknown msgType name makes MsgType.valueOf throw IllegalArgumentException,
        // so parsing fails.
        this.msgType = MsgType.valueOf(JSONUtils.getString(contentJSON, "msgType", ""));
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.name = groupInfo.getName();
        this.owner = groupInfo.getOwner();
        this.members = groupInfo.getMembers();
        this.to = groupInfo.getGroupId();
    }

    public GroupInfo toGroupInfo() {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setGroupId(this.to);
        groupInfo.setName(this.name);
        groupInfo.setOwner(this.owner);
        if (this.members != null) {
            groupInfo.setMembers(this.members);
        }
        return groupInfo;
    }
}
