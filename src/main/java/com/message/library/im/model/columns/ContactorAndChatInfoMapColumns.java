/*
 * Holds the names of the contactor_chatinfo table and its columns, which
 * ContactorAndChatInfoMapDAO uses to select rows and to read cursor values.
 */
package com.message.library.im.model.columns;

/**
 * 联系人与聊天信息的映射类
 */

public class ContactorAndChatInfoMapColumns {
	
	//表名
    public static final  String TABLE_NAME = "contactor_chatinfo";

    //-----------------------表列名----------------------------------------
    public static final String ID = "_id";

    public static final String USER_PHONE = "userPhone";

    public static final String CONTACTOR_PHONE = "contactorPhone";

    public static final String CHAT_INFO_ID = "chatInfoId";

    public static final String READ_STATE = "readState";
}
