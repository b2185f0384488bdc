/*
 * Group maintenance kinds, matched by name against the keys of a received group JSON object in
 * GroupChangeInfo.
 */
package com.message.sdk.im.model;

public enum GroupAction {
    createAndSave, update, remove, query
}
