/*
 * Parses a group maintenance message into its action, the members that action applies to, and the
 * full member list. The first key found, checked in the order createAndSave, update, remove,
 * decides the action. An update must in turn contain addUsers, removeUsers or title, checked in
 * that order. Any other shape throws IllegalArgumentException before the shared fields are read.
 * For every recognised action, the full member list comes from the separate array argument, and
 * owner, group id and sender come from the group object.
 */
package com.message.sdk.im.model;

import com.message.sdk.utils.JSONUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChangeInfo {
    private GroupAction action;
    private GroupUpdateAction updateAction;
    private String owner;
    private String groupId;
    private String sendUser;
    private String groupName;
    /**
     * Users created with the group or added by addUsers, or users removed by removeUsers; null for
     * a title update and for remove.
     */
    private Set<String> actionMembers;
    /**
     * Everyone in totalUsersJSONArray, which the caller passes separately from the group object.
     */
    private Set<String> members;

    public GroupChangeInfo(JSONObject groupJSON, JSONArray totalUsersJSONArray) throws JSONException {
        if (groupJSON.has(GroupAction.createAndSave.name())) {
            action = GroupAction.createAndSave;
            JSONObject createUserJSON = JSONUtils.getJSONObject(groupJSON, GroupAction.createAndSave.name());
            // The new group's name is taken from the title key inside createAndSave.
            groupName = JSONUtils.getString(createUserJSON, "title", "");
            actionMembers = new HashSet<>();
            JSONArray usersJSONArray = JSONUtils.getJSONArray(createUserJSON, "users");
            for (int i = 0; i < usersJSONArray.length(); i++) {
                actionMembers.add(usersJSONArray.getString(i));
            }
        } else if (groupJSON.has(GroupAction.update.name())) {
            action = GroupAction.update;
            JSONObject updateJSON = JSONUtils.getJSONObject(groupJSON, GroupAction.update.name());
            if (updateJSON.has(GroupUpdateAction.addUsers.name())) {
                updateAction = GroupUpdateAction.addUsers;
                actionMembers = new HashSet<>();
                // An addUsers update may also carry a new title, read here; the removeUsers branch
                // reads no title, so groupName stays null there.
                groupName = JSONUtils.getString(updateJSON, GroupUpdateAction.title.name(), "");
                JSONArray addUserJSONArray = JSONUtils.getJSONArray(updateJSON, GroupUpdateAction.addUsers.name());
                for (int i = 0; i < addUserJSONArray.length(); i++) {
                    actionMembers.add(addUserJSONArray.getString(i));
                }
            } else if (updateJSON.has(GroupUpdateAction.removeUsers.name())) {
                updateAction = GroupUpdateAction.removeUsers;
                actionMembers = new HashSet<>();
                JSONArray removeUserJSONArray = JSONUtils.getJSONArray(updateJSON, GroupUpdateAction.removeUsers.name());
                for (int i = 0; i < removeUserJSONArray.length(); i++) {
                    actionMembers.add(removeUserJSONArray.getString(i));
                }
            } else if (updateJSON.has(GroupUpdateAction.title.name())) {
                // title is checked last, so an update holding both addUsers and title is handled
                // as addUsers, with the title read in that branch.
                updateAction = GroupUpdateAction.title;
                groupName = JSONUtils.getString(updateJSON, GroupUpdateAction.title.name(), "");
            } else {
                throw new IllegalArgumentException("没有可处理的群组更新类型");
            }
        } else if (groupJSON.has(GroupAction.remove.name())) {
            // remove carries no payload; only the shared fields below are read.
            action = GroupAction.remove;
        } else {
            throw new IllegalArgumentException("没有可处理的群组维护消息类型");
        }
        members = new HashSet<>();
        // members is a HashSet, so duplicate ids in totalUsersJSONArray collapse to one entry.
        for (int i = 0; i < totalUsersJSONArray.length(); i++) {
            members.add(totalUsersJSONArray.getString(i));
        }
        this.owner = JSONUtils.getString(groupJSON, "owner", "");
        this.groupId = JSONUtils.getString(groupJSON, "groupId", "");
        this.sendUser = JSONUtils.getString(groupJSON, "sendUser", "");

    }

    public GroupAction getAction() {
        return action;
    }

    public GroupUpdateAction getUpdateAction() {
        return updateAction;
    }

    public String getOwner() {
        return owner;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSendUser() {
        return sendUser;
    }

    public String getGroupName() {
        return groupName;
    }

    public Set<String> getActionMembers() {
        return actionMembers;
    }

    public Set<String> getMembers() {
        return members;
    }

}
