/*
 * Chat info subclass whose getContentValues override returns null instead of any ContentValues.
 */
package com.dalvanix.tower.bean;

import android.content.ContentValues;

import com.message.sdk.im.model.BaseChatInfo;

public class TqChatBean extends BaseChatInfo {
    @Override
    public ContentValues getContentValues() {
        return null;
    }
}
