/*
 * Reads and writes rows of the contactor_chatinfo table through ContactorAndChatInfoEntity,
 * getting a database from the constructor's helper on each call. Inserts and updates take their
 * column values from the entity, and deletes and updates select by the _id column. getAllUserDatas
 * loads one user's rows and passes the cursor to parse. parse builds an entity per row, using
 * ChatInfoDAO's static text, image and voice parsers for the message part, and closes the cursor.
 */
package com.message.library.im.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.message.library.im.model.ContactorAndChatInfoEntity;
import com.message.library.im.model.columns.ChatInfoColumns;
import com.message.library.im.model.columns.ContactorAndChatInfoMapColumns;
import com.message.sdk.im.model.BaseChatUserInfo;
import com.message.sdk.utils.SystemUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 联系人与聊天记录的数据访问层
 */
public class ContactorAndChatInfoMapDAO {

	private SQLiteOpenHelper mDBHelper;
	private String mTableName;

	/**
	 * A null helper fails at construction with SQLiteException, so the other methods never check
	 * mDBHelper.
	 */
	public ContactorAndChatInfoMapDAO(SQLiteOpenHelper dbhelper) {
		if (dbhelper == null) {
			throw new SQLiteException(
					"Init ContactorAndChatInfoMapDAO failed: SQLiteOpenHelper is null");
		}

		mDBHelper = dbhelper;
		mTableName = ContactorAndChatInfoMapColumns.TABLE_NAME;
	}

	/**
	 * @param info
	 * @return bool >= 0 :insert successful - 1 :insert failure
	 */
	public long insertInfo(ContactorAndChatInfoEntity info) {
		// Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		return db.insert(mTableName, null, info.getContentValues());
	}

	public int deleteInfo(String id) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		String selection = SystemUtils
				.getSelection(new String[] { ContactorAndChatInfoMapColumns.ID });
		String[] selectionArgs = new String[] { id };
		return db.delete(mTableName, selection, selectionArgs);
	}

	public int updateInfo(ContactorAndChatInfoEntity info) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		String selection = SystemUtils
				.getSelection(new String[] { ContactorAndChatInfoMapColumns.ID });
		// The entity's id is turned into a string by concatenation, because selection arguments
		// must be strings. The return value is the number of rows updated, which is 0 if none has
		// that _id.
		String[] selectionArgs = new String[] { info.getId() + "" };
		int bool = db.update(mTableName, info.getContentValues(), selection,
				selectionArgs);

		return bool;
	}

	/**
	 * Returns every mapping row whose userPhone matches, in no set order.
	 */
	public List<ContactorAndChatInfoEntity> getAllUserDatas(String userphone) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		String selection = SystemUtils
				.getSelection(new String[] { ContactorAndChatInfoMapColumns.USER_PHONE });
		String[] selectionArgs = new String[] { userphone };
		Cursor cursor = db.query(mTableName, null, selection, selectionArgs,
				null, null, null);

		return parse(cursor);
	}

	/**
	 * Recognises only the literal msgType values "text", "image" and "voice"; any other value, or
	 * an empty one, skips the row. A row is also skipped when parseVoice returns null for empty or
	 * invalid JSON content. The message parsers read chatInfo column names, so the cursor must
	 * carry those columns or their defaults apply. There is no per-row catch here, so an exception
	 * thrown by a parser reaches the caller of parse.
	 */
	public List<ContactorAndChatInfoEntity> parse(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		List<ContactorAndChatInfoEntity> userList = new LinkedList<ContactorAndChatInfoEntity>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			int index = cursor.getColumnIndex(ChatInfoColumns.MSG_TYPE);
			if (index != -1) {
				String msgType = cursor.getString(index);
				if (!TextUtils.isEmpty(msgType)) {
					BaseChatUserInfo chatInfo = null;
					ContactorAndChatInfoEntity user = new ContactorAndChatInfoEntity();
					if (msgType.equals("text")) {
						chatInfo = ChatInfoDAO.parseText(cursor);
					} else if (msgType.equals("image")) {
						chatInfo = ChatInfoDAO.parseImage(cursor);
					} else if (msgType.equals("voice")) {
						chatInfo = ChatInfoDAO.parseVoice(cursor);
					}
					if (chatInfo != null) {
						user.setChatInfo(chatInfo);
						// Mapping fields whose column is missing keep the value a new entity
						// already has, read back through its getters.
						index = cursor.getColumnIndex(ContactorAndChatInfoMapColumns.ID);
						user.setId(index == -1 ? user.getId() : cursor
								.getInt(index));
						index = cursor.getColumnIndex(ContactorAndChatInfoMapColumns.USER_PHONE);
						user.setUserPhone(index == -1 ? user.getUserPhone()
								: cursor.getString(index));
						index = cursor.getColumnIndex(ContactorAndChatInfoMapColumns.CONTACTOR_PHONE);
						user.setContactorPhone(index == -1 ? user
								.getContactorPhone() : cursor.getString(index));
						index = cursor.getColumnIndex(ContactorAndChatInfoMapColumns.READ_STATE);
						user.setReadState(index == -1 ? user.getReadState()
								: cursor.getInt(index));
						userList.add(user);

					}
				}
			}
			cursor.moveToNext();
		}
		// The cursor is closed here, so callers must not use it after parse returns.
		cursor.close();
		return userList;
	}

}
