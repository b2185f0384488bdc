/*
 * Holds the name of the chatInfo table and its column names, which ChatInfoDAO uses both to build
 * WHERE clauses and to look up cursor columns. The DAO also reads columns named "type" and "name",
 * which have no constant here.
 */
package com.message.library.im.model.columns;

public class ChatInfoColumns {
	
	//表名
    public static final  String TABLE_NAME = "chatInfo";

    //-----------------------表列名----------------------------------------
    public static final String ID = "id";

    public static final String CREATE_TIME = "createTime"; //消息创建时间

    public static final String FROM = "fromUser";

    public static final String TO = "toUser";

    public static final String USER_PHONE = "userPhone";

    public static final String CONTENT = "content"; //消息内容

    public static final String SEND_STATE = "sendState"; //发送状态

    public static final String READ_STATE = "readState";//阅读状态

    public static final String FILE_PATH = "filePath"; //附件路径

    public static final String NETFILE_FLAG = "netfileFlag";

    public static final String MSG_TYPE = "msgType";
    
}
