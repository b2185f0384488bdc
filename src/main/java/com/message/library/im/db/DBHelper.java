/*
 * Creates the message.db SQLite schema at version 1: a chatInfo table of chat messages and a
 * tb_contact table of names keyed by call_id, which ContactService reads and writes.
 */
package com.message.library.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天信息 数据库创建
 * @类名称 DBHelper
 */
public class DBHelper  extends SQLiteOpenHelper{
	
	private String contactSql = "create table tb_contact (_id integer primary key autoincrement," + "name text," + "call_id text)";
	
	private String chatInfoSql="CREATE TABLE IF NOT EXISTS chatInfo(id TEXT, fromUser TEXT, toUser TEXT, createTime TEXT, msgType TEXT, sendState INTEGER, readState INTEGER, content TEXT, filePath TEXT, netfileFlag INTEGER, type TEXT, name TEXT, userPhone TEXT)";
	
	public DBHelper(Context context) {
		super(context, "message.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(chatInfoSql);
		db.execSQL(contactSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// An upgrade drops and recreates only chatInfo, so stored messages are lost while
		// tb_contact and its rows stay.
		db.execSQL("DROP TABLE chatInfo");
		db.execSQL(chatInfoSql);
	}

}
