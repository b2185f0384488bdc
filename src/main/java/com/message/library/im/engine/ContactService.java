/*
 * Stores and reads contacts, each a name and a call_id, in the tb_contact table through one
 * SQLiteDatabase handle held by an eagerly built singleton. Each public method reopens the handle
 * if an earlier call left it null, and most close it and set it to null in their finally block, so
 * the next call opens a fresh one. checkContact is the exception: it leaves the handle open, so
 * saveOrUpdate can call it inside its loop and keep writing. Failures are logged and turned into
 * empty, null or false results rather than thrown.
 */
package com.message.library.im.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.message.library.im.db.DBHelper;
import com.message.library.im.model.Contact;
import com.message.sdk.LinkApplication;
import com.message.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人信息服务逻辑
 * @类名称 ContactService
 */
public class ContactService {
	
	private static final String TAG = ContactService.class.getSimpleName();
	
	private static ContactService instance = new ContactService();
	/**
	 * 联系人存储 数据库操作对象
	 */
	private SQLiteDatabase db;
	/**
	 * 联系人存储 数据库帮助类
	 */
	private DBHelper helper;
	
	private Context context;
	
	private ContactService(){
		context = LinkApplication.getContext();
		helper = new DBHelper(context);
		db = helper.getReadableDatabase();
	}
	
	public final static ContactService getInstance(){
		return instance;
	}
	
	private void print(String msg) {
		LogUtil.print(TAG, msg);
	}
	
	/**
	 * 保存联系人记录
	 * @param list
	 */
	public void save(List<Contact> list){
		
		if(helper == null){
			print("联系人信息保存失败!"); 
			return;
		}
		if(db == null){
			db = helper.getReadableDatabase();
		}

		// One ContentValues is reused, and each pass overwrites both name and call_id before the
		// insert, so no value carries over from the previous contact.
		ContentValues values = new ContentValues();

		// No transaction wraps the loop, so if it throws, the rows inserted before that point
		// remain and the rest are skipped.
		try {
			for(Contact contact : list){
				values.put("name", contact.getName());
				values.put("call_id", contact.getCallID());
				db.insert("tb_contact", null, values);
			}		
		} catch (Exception e) {	
			print(e.getLocalizedMessage());
		}finally{
			if(null != db ){
				db.close();
				db = null;
			}
		}
	}
	
	/**
	 * 获取所有联系人
	 * @return
	 */
	public List<Contact> getContacts(){
		
		List<Contact> contacts = new ArrayList<Contact>();
		
		if(db == null){
			db = helper.getReadableDatabase();
		}
		Cursor cursor = null;
		try {
			cursor = db.query("tb_contact", null, null, null, null, null, null);
			while(cursor.moveToNext()){
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String callID = cursor.getString(cursor.getColumnIndex("call_id"));
				contacts.add(new Contact(name,callID));
			}
		} catch (Exception e) {	
			print(e.getLocalizedMessage());
		}finally{
			if(null != cursor ){
				cursor.close();
			}
			if(null != db ){
				db.close();
				db = null;
			}
		}
		
		// Returns an empty list, not null, when the table is empty or the query fails.
		return contacts;
	}
	
	/**
	 * 删除记录
	 */
	public boolean deleteContacts(){
		
		// -1 marks that no delete ran, for example after an exception, and leads to false just
		// like a delete of zero rows.
		int deleteCount = -1;
		boolean result = false;
		try {
			if(checkContactIsExist()){
				// checkContactIsExist closes the handle and sets it to null, so it has to be
				// reopened here.
				if(db == null){
					db = helper.getReadableDatabase();
				}
				deleteCount = db.delete("tb_contact", null, null);
			}else{
				return false;
			}
			
		} catch (Exception e) {	
			print(e.getLocalizedMessage());
		}finally{
			if(null != db){
				db.close();
				db = null;
			}
		}
		if(deleteCount > 0){
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 插入或更新记录
	 * @param list
	 */
	public boolean saveOrUpdate(List<Contact> list){
		if(db == null){
			db = helper.getReadableDatabase();
		}

		ContentValues values = new ContentValues();
		boolean result = false;
		
		try {
			for(Contact contact : list){
				String  name = contact.getName();
				String callID = contact.getCallID();

				values.put("name", name);
				values.put("call_id", callID);
				
				// checkContact keeps db open, so the update or insert below still has a usable
				// handle; a row that already has this call_id is updated in place instead of
				// getting a second row.
				if(checkContact(callID)){
				//说明存在该记录，则执行更新操作
					db.update("tb_contact", values, "call_id = ?", new String[]{callID});
				}else{
				//执行插入操作
					db.insert("tb_contact", null, values);
				}
			}
			// Reached only if every contact was processed; the finally block closes the handle
			// either way.
			result = true;
		} catch (Exception e) {
			print(e.getLocalizedMessage());
		}finally{
			if(null != db){
				db.close();
				db = null;
			}
		}
		return result;
	}
	
	/**
	 * 判断数据表中是否已经存在联系人记录，如果存在则返回true，否则false
	 * @return 
	 */
	public boolean checkContactIsExist(){
		
		if(db == null){
			db = helper.getReadableDatabase();
		}
		boolean result = false;
		
		try {
			SQLiteStatement statement = db.compileStatement("select count(*) from tb_contact");
			
			// A count of, say, 3 rows gives true; 0 rows or a failed statement gives false.
			if(statement.simpleQueryForLong() > 0){
				result = true;
			}
		} catch (Exception e) {
			print(e.getLocalizedMessage());
		}finally{
			if(null != db){
				db.close();
				db = null;
			}
		}
		
		return result;
	}
	
	/**
	 * 根据callID查询联系人的名称
	 * @param callID
	 * @return
	 */
	public String getContactNameByCallID(String callID){
		String name = null;
		if(db == null){
			db = helper.getReadableDatabase();
		}
		Cursor cursor = null;
		try {
			// String.valueOf turns a null callID into the text "null", which is then matched
			// literally; only the first matching row's name is returned, or null when none
			// matches.
			cursor = db.query("tb_contact", null, "call_id = ?", new String[]{String.valueOf(callID)}, null, null, null);
			if(cursor.moveToNext()){
				name = cursor.getString(cursor.getColumnIndex("name"));
			}
		} catch (Exception e) {	
			print(e.getLocalizedMessage());
		}finally{
			if(null != cursor ){
				cursor.close();
			}
			if(null != db ){
				db.close();
				db = null;
			}
		}
		
		return name;
	}
	
	/**
	 * 判断数据表中是否已经存在该callId的联系人记录，如果存在则返回true，否则false
	 * @param callId
	 * @return 
	 */
	public boolean checkContact(String callId){	
		if(db == null){
			db = helper.getReadableDatabase();
		}
		boolean result = false;
		Cursor cursor = null;
		
		try {
			cursor = db.query("tb_contact", null, "call_id = ?", new String[]{String.valueOf(callId)}, null, null, null);
			result = cursor.moveToNext();
		} catch (Exception e) {
			print(e.getLocalizedMessage());
		}finally{
			if(null != cursor){
				cursor.close();
			}
		}
		
		return result;
	}
	
}
