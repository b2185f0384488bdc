/*
 * Stores chat messages in the chatInfo SQLite table and reads them back as typed BaseChatInfo
 * objects. Each write or query method gets a database from the helper passed to the constructor.
 * It builds its WHERE clause with SystemUtils.getSelection, adds one positional argument per
 * placeholder, and fills them in array order. Every query hands its cursor to parse. parse uses
 * each row's "type" (user or group) and msgType columns to pick a parser. That parser fills the
 * message payload from the content column, then calls parseBaseInfo for the columns all messages
 * share. parse closes the cursor it is given.
 */
package com.message.library.im.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.message.library.im.model.columns.ChatInfoColumns;
import com.message.sdk.im.model.BaseChatInfo;
import com.message.sdk.im.model.ChatImageInfo;
import com.message.sdk.im.model.ChatLocationInfo;
import com.message.sdk.im.model.ChatTextInfo;
import com.message.sdk.im.model.ChatVideoInfo;
import com.message.sdk.im.model.ChatVoiceInfo;
import com.message.sdk.im.model.GroupImageInfo;
import com.message.sdk.im.model.GroupLocationInfo;
import com.message.sdk.im.model.GroupTextInfo;
import com.message.sdk.im.model.GroupVideoInfo;
import com.message.sdk.im.model.GroupVoiceInfo;
import com.message.sdk.utils.JSONUtils;
import com.message.sdk.utils.SystemUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatInfoDAO {
    private SQLiteOpenHelper mDBHelper;
    private String mTableName;

    /**
     * Rejects a null helper at once with SQLiteException, so later methods can use mDBHelper
     * without checking it. The table is always chatInfo.
     */
    public ChatInfoDAO(SQLiteOpenHelper dbhelper) {
        if (dbhelper == null) {
            throw new SQLiteException("Init ChatInfoDAO failed: SQLiteOpenHelper is null");
        }
        mDBHelper = dbhelper;
        mTableName = ChatInfoColumns.TABLE_NAME;
    }

    /**
     * @param info
     * @return bool >= 0 :insert successful
     *              - 1  :insert failure
     */
    public long insertChatInfo(BaseChatInfo info){
        // info must not be null, because its name is logged before the insert. Per
        // SQLiteDatabase.insert, the method returns the new row id, or -1 on failure. The stored
        // values are whatever info.getContentValues produces.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        Log.e("db", "name:" + info.name);
        return db.insert(mTableName, null, info.getContentValues());
    }

    /**
     * Deletes the row whose id matches and returns the number of rows removed, which is 0 when the
     * id is not found.
     */
    public int deleteChatInfo(String id) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String selection = SystemUtils.getSelection(new String[]{ChatInfoColumns.ID});
        String[] selectionArgs = new String[]{id};
        return db.delete(mTableName, selection, selectionArgs);
    }

    /**
     * The FROM/TO selection is doubled and joined with "or", and the argument pairs are swapped.
     * Rows therefore match when FROM is userPhone and TO is id, or when FROM is id and TO is
     * userPhone. This removes a conversation in both directions, whichever account stored it.
     */
    public int deleteChatInfo(String userPhone, String id) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String selection = SystemUtils.getSelection(new String[]{ChatInfoColumns.FROM, ChatInfoColumns.TO});
        selection = selection + " or " + selection;
        String[] selectionArgs = new String[]{userPhone, id, id, userPhone};
        return db.delete(mTableName, selection, selectionArgs);
    }

    /**
     * Deletes every row addressed to userTo, whatever its sender or owning userPhone.
     */
    public int deleteChatInfoByTo(String userTo) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String selection = SystemUtils.getSelection(new String[]{ChatInfoColumns.TO});
        String[] selectionArgs = new String[]{userTo};
        return db.delete(mTableName, selection, selectionArgs);
    }

    /**
     * Overwrites the row with id info.id using all of info's content values. Returns how many rows
     * changed, which is 0 if no row has that id.
     */
    public int updateChatInfo(BaseChatInfo info){
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String selection = SystemUtils.getSelection(new String[]{ChatInfoColumns.ID});
        String[] selectionArgs = new String[]{info.id};
        return db.update(mTableName, info.getContentValues(), selection, selectionArgs);
    }

    /**
     * Writes groupName into the "name" column of every row whose TO is groupId. Only messages sent
     * to the group are matched; rows where the group is the sender keep their old name.
     */
    public int updateGroupName(String groupId, String groupName) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String selection = SystemUtils.getSelection(new String[]{ChatInfoColumns.TO});
        String[] selectionArgs = new String[]{groupId};
        ContentValues cv = new ContentValues();
        cv.put("name", groupName);
        return db.update(mTableName, cv, selection, selectionArgs);
    }

    /**
     * fromId fills the USER_PHONE placeholder and toId fills both FROM and TO. The result is every
     * message stored under account fromId that was sent to or by toId, in no set order.
     */
    public List<BaseChatInfo> getAllChatInfos(String fromId, String toId){
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String selection = SystemUtils.getSelection(new String[]{ChatInfoColumns.USER_PHONE}) +
                " and (" + ChatInfoColumns.FROM + " =? or " + ChatInfoColumns.TO + " =?)";
        String[] selectionArgs = new String[]{fromId, toId, toId};
        Cursor cursor = db.query(mTableName, null, selection, selectionArgs, null, null, null);
        return parse(cursor);
    }

    /**
     * Besides matching owner and partner as in getAllChatInfos, this compares the "type" column
     * with type.toString().
     */
    public List<BaseChatInfo> getChatInfos(String fromId, String toId, int page, BaseChatInfo.Type type){
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String selection = SystemUtils.getSelection(new String[]{ChatInfoColumns.USER_PHONE}) +
                " and (" + ChatInfoColumns.FROM + " =? or " + ChatInfoColumns.TO + " =?) and " +
                "type" + "=?";
        String[] selectionArgs = new String[]{fromId, toId, toId, type.toString()};
        // 10 records per page
        Cursor cursor = db.query(mTableName, null, selection,  selectionArgs, null, null,
                ChatInfoColumns.CREATE_TIME + " desc", "" + page * 10);
        List<BaseChatInfo> infoList =  parse(cursor);
        // parse returns null only for a null cursor. The newest-first rows are then re-sorted by
        // BaseChatInfo's own compareTo.
        if(infoList != null){
            Collections.sort(infoList);
        }
        return infoList;
    }

    /**
     * Sets readState to 1 on rows of owner fromId whose readState is 2 and whose FROM or TO is
     * userId. The arguments follow the placeholder order USER_PHONE, READ_STATE, FROM, TO. Returns
     * the number of rows changed.
     */
    public int updateReaded(String fromId, String userId) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String selection = SystemUtils.getSelection(new String[]{ChatInfoColumns.USER_PHONE, ChatInfoColumns.READ_STATE})
                + " and (" + ChatInfoColumns.FROM + " =? or " + ChatInfoColumns.TO + " =?)";
        String[] selectionArgs = new String[]{fromId, String.valueOf(2), userId, userId};
        ContentValues cv = new ContentValues();

        cv.put(ChatInfoColumns.READ_STATE, 1);
        return db.update(mTableName, cv, selection, selectionArgs);
    }

    /**
     * For every conversation of owner userId, moves each row whose sendState is 1 to sendState 3,
     * and returns how many changed.
     */
    public int updateNok(String userId) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String selection = SystemUtils.getSelection(new String[]{ChatInfoColumns.USER_PHONE, ChatInfoColumns.SEND_STATE});
        String[] selectionArgs = new String[]{userId,String.valueOf(1)};
        ContentValues cv = new ContentValues();
        cv.put(ChatInfoColumns.SEND_STATE, 3);

        return db.update(mTableName, cv, selection, selectionArgs);
    }

    /**
     * For every conversation of owner userId, moves each row whose netfileFlag is 2 to netfileFlag
     * 1, and returns how many changed.
     */
    public int updateUnloaded(String userId) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String selection = SystemUtils.getSelection(new String[]{ChatInfoColumns.USER_PHONE, ChatInfoColumns.NETFILE_FLAG});
        String[] selectionArgs = new String[]{userId,String.valueOf(2)};
        ContentValues cv = new ContentValues();
        cv.put(ChatInfoColumns.NETFILE_FLAG, 1);

        return db.update(mTableName, cv, selection, selectionArgs);
    }

    /**
     * Returns every row owned by userId, newest first. There is no limit and no grouping by
     * conversation.
     */
    public List<BaseChatInfo> getLatestChatInfos(String userId) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String sql = "select * from " + mTableName + " where " + ChatInfoColumns.USER_PHONE +
                "=? order by " + ChatInfoColumns.CREATE_TIME + " desc";
        Cursor cursor = db.rawQuery(sql, new String[]{userId});
        return parse(cursor);
    }

    public List<BaseChatInfo> getSearchedChatInfos(String userId, String searchStr) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String sql = "select * from " + mTableName + " where " + ChatInfoColumns.USER_PHONE +
                "=? and (" + ChatInfoColumns.FROM + " like ? or " + ChatInfoColumns.TO + " like ? or (" +
                ChatInfoColumns.MSG_TYPE + "=? and " + ChatInfoColumns.CONTENT + " like ?)) " +
                "order by " + ChatInfoColumns.CREATE_TIME + " desc";
        // The term is wrapped in % so that LIKE matches it anywhere in the field; for example,
        // "ab" becomes "%ab%". Any % or _ inside searchStr also acts as a wildcard.
        searchStr = "%" + searchStr + "%";
        // from and to are searched on every row, but content only on rows whose msgType is txt.
        Cursor cursor = db.rawQuery(sql, new String[]{userId, searchStr, searchStr,
                BaseChatInfo.MsgType.txt.name(), searchStr});
        return parse(cursor);
    }
    
    /**
     * Builds one list entry per usable row. A row is skipped when its "type" or msgType column is
     * missing, when msgType is empty, when either value is not an enum name, when type is neither
     * group nor user, or when the chosen parser returns null. A row that throws is printed and
     * dropped, and the loop goes on to the next row. A cursor with no rows gives an empty list,
     * not null.
     */
    public static List<BaseChatInfo> parse(Cursor cursor){
        if(cursor == null){
            return null;
        }
        List<BaseChatInfo> infolist = new LinkedList<BaseChatInfo>();
        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never runs.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            BaseChatInfo info = null;
            // "type" is read by its literal name, because ChatInfoColumns has no constant for it.
            int index = cursor.getColumnIndex("type");
            if(index != -1){
                String typeStr = cursor.getString(index);
                index = cursor.getColumnIndex(ChatInfoColumns.MSG_TYPE);
                if(index != -1) {
                    String msgTypeStr = cursor.getString(index);
                    if(!TextUtils.isEmpty(msgTypeStr)) {
                        try {
                            // Enum.valueOf throws for an unknown name or a null typeStr. The catch
                            // below turns that into a dropped row.
                            BaseChatInfo.Type type = BaseChatInfo.Type.valueOf(typeStr);
                            BaseChatInfo.MsgType msgType = BaseChatInfo.MsgType.valueOf(msgTypeStr);
                            // A msgType outside the five cases handled in each switch leaves info
                            // null, so the row is not added.
                            if (type == BaseChatInfo.Type.group) {
                                switch (msgType) {
                                    case txt:
                                        info = parseGroupText(cursor);
                                        break;
                                    case pic:
                                        info = parseGroupImage(cursor);
                                        break;
                                    case audio:
                                        info = parseGroupVoice(cursor);
                                        break;
                                    case location:
                                        info = parseGroupLocation(cursor);
                                        break;
                                    case video:
                                        info = parseGroupVideo(cursor);
                                        break;
                                }
                            } else if (type == BaseChatInfo.Type.user) {
                                switch (msgType) {
                                    case txt:
                                        info = parseText(cursor);
                                        break;
                                    case pic:
                                        info = parseImage(cursor);
                                        break;
                                    case audio:
                                        info = parseVoice(cursor);
                                        break;
                                    case location:
                                        info = parseLocation(cursor);
                                        break;
                                    case video:
                                        info = parseVideo(cursor);
                                        break;
                                }
                            }

                            if (info != null) {
                                infolist.add(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            cursor.moveToNext();
        }
        cursor.close();
        return infolist;
    }

    /**
     * For group text, the content column holds the message text itself, and a missing column gives
     * "".
     */
    public static GroupTextInfo parseGroupText(Cursor cursor) {
        int index = cursor.getColumnIndex(ChatInfoColumns.CONTENT);
        String content = index == -1 ? "" : cursor.getString(index);
        GroupTextInfo info = new GroupTextInfo();
        info.content = content;
        parseBaseInfo(cursor, info);
        return info;
    }

    /**
     * For group images, the content column holds the file id directly, with no JSON wrapper.
     */
    public static GroupImageInfo parseGroupImage(Cursor cursor) {
        int index = cursor.getColumnIndex(ChatInfoColumns.CONTENT);
        String fileId = index == -1 ? "" : cursor.getString(index);
        GroupImageInfo info = new GroupImageInfo();
        info.fileId = fileId;
        parseBaseInfo(cursor, info);
        return info;
    }

    /**
     * For group voice, content is JSON whose "mediaId" and "dura" keys give fileId and duration;
     * for example, {"mediaId":"m1","dura":"5"} gives fileId m1 and dura "5". Empty content or
     * invalid JSON returns null, which parse drops.
     */
    public static GroupVoiceInfo parseGroupVoice(Cursor cursor) {
        int index = cursor.getColumnIndex(ChatInfoColumns.CONTENT);
        String content = index == -1 ? "" : cursor.getString(index);
        if(TextUtils.isEmpty(content)){
            return null;
        }
        GroupVoiceInfo info = new GroupVoiceInfo();
        try {
            JSONObject jObj = new JSONObject(content);
            info.fileId = JSONUtils.getString(jObj, "mediaId", "");
            info.dura = JSONUtils.getString(jObj, "dura", "");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        parseBaseInfo(cursor, info);
        return info;
    }

    /**
     * For group locations, content is JSON whose longitude, latitude and address keys are read as
     * strings, each defaulting to "". Empty or invalid content returns null.
     */
    public static GroupLocationInfo parseGroupLocation(Cursor cursor) {
        int index = cursor.getColumnIndex(ChatInfoColumns.CONTENT);
        String content = index == -1 ? "" : cursor.getString(index);
        GroupLocationInfo info = new GroupLocationInfo();
        if(TextUtils.isEmpty(content)){
            return null;
        }
        try {
            JSONObject jObj = new JSONObject(content);
            info.longitude = JSONUtils.getString(jObj, "longitude", "");
            info.latitude = JSONUtils.getString(jObj, "latitude", "");
            info.address = JSONUtils.getString(jObj, "address", "");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        parseBaseInfo(cursor, info);
        return info;
    }

    /**
     * For group video, only the "mediaId" key of the JSON content is read, into fileId. Empty or
     * invalid content returns null.
     */
    public static GroupVideoInfo parseGroupVideo(Cursor cursor) {
        int index = cursor.getColumnIndex(ChatInfoColumns.CONTENT);
        String content = index == -1 ? "" : cursor.getString(index);
        GroupVideoInfo info = new GroupVideoInfo();
        if(TextUtils.isEmpty(content)){
            return null;
        }
        try {
            JSONObject jObj = new JSONObject(content);
            info.fileId = JSONUtils.getString(jObj, "mediaId", "");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        parseBaseInfo(cursor, info);
        return info;
    }

    /**
     * For one-to-one text, the content column holds the text itself. ContactorAndChatInfoMapDAO
     * also calls this method.
     */
    public static ChatTextInfo parseText(Cursor cursor) {
        int index = cursor.getColumnIndex(ChatInfoColumns.CONTENT);
        String content = index == -1 ? "" : cursor.getString(index);
        ChatTextInfo info = new ChatTextInfo();
        info.content = content;
        parseBaseInfo(cursor, info);
        return info;
    }

    /**
     * For one-to-one images, the content column holds the file id directly.
     * ContactorAndChatInfoMapDAO reuses this parser too.
     */
    public static ChatImageInfo parseImage(Cursor cursor) {
        int index = cursor.getColumnIndex(ChatInfoColumns.CONTENT);
        String fileId = index == -1 ? "" : cursor.getString(index);
        ChatImageInfo info = new ChatImageInfo();
        info.fileId = fileId;
        parseBaseInfo(cursor, info);
        return info;
    }

    /**
     * For one-to-one voice, the JSON key is "fileId", where the group parser uses "mediaId";
     * "dura" is the same in both. Empty or invalid content returns null.
     */
    public static ChatVoiceInfo parseVoice(Cursor cursor) {
        int index = cursor.getColumnIndex(ChatInfoColumns.CONTENT);
        String content = index == -1 ? "" : cursor.getString(index);
        ChatVoiceInfo info = new ChatVoiceInfo();
        if(TextUtils.isEmpty(content)){
            return null;
        }
        try {
            JSONObject jObj = new JSONObject(content);
            info.fileId = JSONUtils.getString(jObj, "fileId", "");
            info.dura = JSONUtils.getString(jObj, "dura", "");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        parseBaseInfo(cursor, info);
        return info;
    }

    /**
     * Reads the same three location keys as parseGroupLocation, with the same null return on empty
     * or invalid content.
     */
    public static ChatLocationInfo parseLocation(Cursor cursor) {
        int index = cursor.getColumnIndex(ChatInfoColumns.CONTENT);
        String content = index == -1 ? "" : cursor.getString(index);
        ChatLocationInfo info = new ChatLocationInfo();
        if(TextUtils.isEmpty(content)){
            return null;
        }
        try {
            JSONObject jObj = new JSONObject(content);
            info.longitude = JSONUtils.getString(jObj, "longitude", "");
            info.latitude = JSONUtils.getString(jObj, "latitude", "");
            info.address = JSONUtils.getString(jObj, "address", "");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        parseBaseInfo(cursor, info);
        return info;
    }

    /**
     * For one-to-one video, the file id comes from the "fileId" key, not "mediaId". Empty or
     * invalid content returns null.
     */
    public static ChatVideoInfo parseVideo(Cursor cursor) {
        int index = cursor.getColumnIndex(ChatInfoColumns.CONTENT);
        String content = index == -1 ? "" : cursor.getString(index);
        ChatVideoInfo info = new ChatVideoInfo();
        if(TextUtils.isEmpty(content)){
            return null;
        }
        try {
            JSONObject jObj = new JSONObject(content);
            info.fileId = JSONUtils.getString(jObj, "fileId", "");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        parseBaseInfo(cursor, info);
        return info;
    }

    /**
     * Fills the fields every message type shares, after the caller has set the payload. When a
     * column is missing: strings become "", createTime becomes -1, and sendState and readState
     * become 1. msgType, netfileFlag and mType keep the value the object already had.
     */
    private static void parseBaseInfo(Cursor cursor, BaseChatInfo info) {
        int index = cursor.getColumnIndex(ChatInfoColumns.ID);
        info.id = index == -1 ? "" : cursor.getString(index);
        index = cursor.getColumnIndex(ChatInfoColumns.USER_PHONE);
        info.userPhone = index == -1 ? "" : cursor.getString(index);
        index = cursor.getColumnIndex(ChatInfoColumns.FROM);
        info.from = index == -1 ? "" : cursor.getString(index);
        index = cursor.getColumnIndex(ChatInfoColumns.TO);
        info.to = index == -1 ? "" : cursor.getString(index);
        index = cursor.getColumnIndex(ChatInfoColumns.CREATE_TIME);
        // A present but NULL or non-numeric createTime makes Long.parseLong throw
        // NumberFormatException. A msgType or type that is not an enum name makes valueOf throw.
        // These exceptions leave this method and reach its caller; parse catches them.
        String createTimeStr = index == -1 ? "-1" : cursor.getString(index);
        info.createTime = Long.parseLong(createTimeStr);
        index = cursor.getColumnIndex(ChatInfoColumns.MSG_TYPE);
        info.msgType = index == -1 ? info.msgType
                : BaseChatInfo.MsgType.valueOf(cursor.getString(index));
        index = cursor.getColumnIndex(ChatInfoColumns.SEND_STATE);
        info.sendState = index == -1 ? 1 : cursor.getInt(index);
        index = cursor.getColumnIndex(ChatInfoColumns.READ_STATE);
        info.readState = index == -1 ? 1 : cursor.getInt(index);
        index = cursor.getColumnIndex(ChatInfoColumns.FILE_PATH);
        info.filePath = index == -1 ? "" : cursor.getString(index);
        index = cursor.getColumnIndex(ChatInfoColumns.NETFILE_FLAG);
        info.netfileFlag = index == -1 ? info.netfileFlag : cursor.getInt(index);
        index = cursor.getColumnIndex("type");
        info.mType = index == -1 ? info.mType : BaseChatInfo.Type.valueOf(cursor.getString(index));
        // "name" is the column that updateGroupName writes, and like "type" it is read by its
        // literal name.
        index = cursor.getColumnIndex("name");
        info.name = index == -1 ? "" : cursor.getString(index);
    }
    
}
