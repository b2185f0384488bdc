/*
 * Kinds of group update, matched by name against the keys of an update object; title also names
 * the key that carries the new group name.
 */
package com.message.sdk.im.model;

public enum GroupUpdateAction {
    removeUsers, addUsers, title
}
