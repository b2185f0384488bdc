/*
 * Holds one row of the contact-to-chat map in memory and turns it into ContentValues for a
 * database write. Fields are filled through setters. getContentValues copies the two phone numbers
 * and the read state, and adds the chat record's id only when a chat info is set.
 */
package com.message.library.im.model;

import android.content.ContentValues;

import com.message.library.im.model.columns.ContactorAndChatInfoMapColumns;
import com.message.sdk.im.model.BaseChatUserInfo;

/**
 * One row of the contact-to-chat map: which chat record belongs to which contact of the user,
 * with its own read flag.
 */
public class ContactorAndChatInfoEntity {
    /**
     * Stays -1 until a database id is set; getContentValues never writes it.
     */
    private int id = -1;
    private String userPhone;
    private String contactorPhone;
    private int readState;
    private BaseChatUserInfo chatInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getContactorPhone() {
        return contactorPhone;
    }

    public void setContactorPhone(String contactorPhone) {
        this.contactorPhone = contactorPhone;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public BaseChatUserInfo getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(BaseChatUserInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    /**
     * The row's values; the id column is left to the database.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(ContactorAndChatInfoMapColumns.USER_PHONE, userPhone);
        values.put(ContactorAndChatInfoMapColumns.CONTACTOR_PHONE, contactorPhone);
        if (chatInfo != null) {
            // Without a chat info the column is left out of the values rather than set to null, so
            // an update keeps the stored id and an insert gets the column default.
            values.put(ContactorAndChatInfoMapColumns.CHAT_INFO_ID, chatInfo.id);
        }
        values.put(ContactorAndChatInfoMapColumns.READ_STATE, readState);
        return values;
    }
}
