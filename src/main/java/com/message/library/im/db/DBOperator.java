/*
 * Lazily builds one shared set of database objects: a DBHelper over the application context and
 * two DAOs that both use that same helper, so they work on one message.db.
 */
package com.message.library.im.db;

import android.content.Context;

import com.message.library.im.model.dao.ChatInfoDAO;
import com.message.library.im.model.dao.ContactorAndChatInfoMapDAO;

public class DBOperator {
	
    private ChatInfoDAO mChatInfoDAO;
    private ContactorAndChatInfoMapDAO mContactorAndChatInfoMapDAO;
    private DBHelper mDBHelper;
    private Context mContext;
    
    private static DBOperator instance;
    
	/**
	 * The context is checked and used only on the first call; later calls return the existing
	 * instance whatever they pass.
	 */
	public static DBOperator getInstance(Context context) {
		if (instance != null)
			return instance;
		if (context == null)
			throw new NullPointerException("init DBOperator failed: context is null");
		instance = new DBOperator(context);
		return instance;
	}
	
	private DBOperator(Context context) {
		mContext = context.getApplicationContext();
		mDBHelper = new DBHelper(mContext);
		mChatInfoDAO = new ChatInfoDAO(mDBHelper);
		mContactorAndChatInfoMapDAO = new ContactorAndChatInfoMapDAO(mDBHelper);
	}

    public ChatInfoDAO getChatInfoDAO() {
	    return mChatInfoDAO;
    }
}
