/*
 * Base for conference member updates; subclasses in this package fill the package-private fields
 * directly in their constructors, and callers read them through the getters.
 */
package com.message.sdk.voip.model;

import java.util.List;
import java.util.Map;

public class ConfUpdate {

    /**
     * Values for action; ConfAddMember always sets new-member, while ConfUpdateMember copies
     * action from the message.
     */
    public static final String UPDATE_ACTION_ADD_MEMBER = "add-member";
    public static final String UPDATE_ACTION_DEL_MEMBER = "del-member";
    public static final String UPDATE_ACTION_NEW_MEMBER = "new-member";
    String confId;
    String action;
    Map<String, String> members;
    List<String> changedMember;
    String from;

    public String getConfId() {
        return confId;
    }

    public String getAction() {
        return action;
    }

    public Map<String, String> getMembers() {
        return members;
    }

    public List<String> getChangedMember() {
        return changedMember;
    }

    public String getFrom() {
        return from;
    }
}
