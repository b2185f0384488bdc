package com.message.library.im.model;

/**
 * 聊天记录数据实体类
 */

public class ChatInfoEntity {
	
}
