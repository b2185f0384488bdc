/*
 * Lists the current user's latest chat per conversation in a swipe-to-delete list, and opens a
 * one-to-one chat either from a row or from a number typed into a dialog. The static refreshSMS
 * reaches the live screen through the instance field, which onCreate sets and onDestroy clears. It
 * posts refreshUi to the UI thread, and refreshUi reloads records from the database, keeps one per
 * conversation and passes them to the adapter. onResume calls refreshSMS, so the list reloads each
 * time the screen comes back, and a swipe delete refreshes it after records are removed. Opening a
 * typed number requires network and a live connection, otherwise it starts registration instead.
 */
package com.message.library.im.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.message.library.R;
import com.message.library.VoipUtil;
import com.message.library.im.IMUnreadMsgNumInfo;
import com.message.library.im.adapter.SmsContactAdapter;
import com.message.library.im.db.DBHelper;
import com.message.library.im.db.DBOperator;
import com.message.library.im.model.dao.ChatInfoDAO;
import com.message.library.im.view.SwipeMenu;
import com.message.library.im.view.SwipeMenuCreator;
import com.message.library.im.view.SwipeMenuItem;
import com.message.library.im.view.SwipeMenuListView;
import com.message.sdk.LinkApplication;
import com.message.sdk.auth.Connection;
import com.message.sdk.auth.UserInfo;
import com.message.sdk.im.model.BaseChatInfo;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */

public class SMListActivity extends BaseActivity {
	private static final String TAG = SMListActivity.class.getSimpleName();
	/**
	 * Lets the static refreshSMS reach the visible activity; it is null before onCreate and after
	 * onDestroy.
	 */
	private static SMListActivity instance = null;
	private TextView mBack;
	private ImageView mAddMmeber;
	private TextView mTip;
	private SwipeMenuListView mSmsContactsLv;
	private SmsContactAdapter mAdapter;
	private List<BaseChatInfo> mLatestChatInfoList;
	private ChatInfoDAO infoDAO;
	private DBHelper dbHelper;
	private Toast mToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_sms_list);
		initView();
	}

	private void initView() {
		mBack = findViewById(R.id.back);
		mAddMmeber = findViewById(R.id.add_member_to_someone);
		mBack.setOnClickListener(this);
		mAddMmeber.setOnClickListener(this);
		mTip = findViewById(R.id.no_msg_session_tip);
		mSmsContactsLv = findViewById(R.id.lv_sms_contacts);
		// Every row gets the same menu with one delete item, so the menu index is not checked in
		// the click handler.
		SwipeMenuCreator creator = createMenuCreator();
		mSmsContactsLv.setMenuCreator(creator);
		mSmsContactsLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				BaseChatInfo item = mAdapter.getItem(position);
				String from = item.from;
				String to = item.to;
				// The helper and DAO are created on the first delete and kept for later ones.
				if (dbHelper == null) {
					dbHelper = new DBHelper(SMListActivity.this);
				}
				if (infoDAO == null) {
					infoDAO = new ChatInfoDAO(dbHelper);
				}
				// The swiped row may have the current user on either side, so the records between
				// from and to are deleted in both directions.
				int result = infoDAO.deleteChatInfo(from, to);
				// The list reloads only when at least one record was deleted.
				if (result > 0) {
					refreshSMS();
				}
				return true;
			}
		});

		// 监听滑动事件
		mSmsContactsLv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		// 监听item点击事件
		mSmsContactsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BaseChatInfo item = mAdapter.getItem(position);
				// Only user-type rows open a chat; tapping a group row does nothing.
				if (item.mType == BaseChatInfo.Type.user) {
					String callId = item.to;
					String myCallId = UserInfo.getInstance().getUserId();
					// The peer is whichever side is not the current user. For a row from "A" to
					// the current user, callId becomes "A".
					if (!TextUtils.isEmpty(callId) && callId.equals(myCallId)) {
						callId = item.from;
					}
					// The peer's unread count is cleared before its chat screen opens.
					IMUnreadMsgNumInfo.getInstance().clearUnreadMsgNum(callId);
					Intent intent = new Intent(SMListActivity.this,
							SmsActivity.class);
					intent.putExtra("call_id", callId);
					startActivity(intent);
				}
			}
		});

		if (mLatestChatInfoList == null) {
			mLatestChatInfoList = new ArrayList<BaseChatInfo>();
		}
	}

	private SwipeMenuCreator createMenuCreator() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		return creator;
	}

	private int dp2px(int dp) {
		// The int cast truncates; for example, 90 dp at density 2.75 is 247.5, which becomes 247
		// px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.add_member_to_someone) {
			final EditText inputStr = new EditText(LinkApplication.getContext());
			inputStr.setHint(R.string.im_list_add_dialog_hint);
			inputStr.setTextColor(Color.BLACK);
			inputStr.setBackgroundColor(Color.TRANSPARENT);
			inputStr.setHintTextColor(Color.GRAY);
			// The input accepts digits only.
			inputStr.setInputType(InputType.TYPE_CLASS_NUMBER);
			AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			dialog.setTitle(R.string.im_list_add_dialog_title);
			dialog.setView(inputStr);
			dialog.setPositiveButton(R.string.public_button_submit, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					String number = inputStr.getText().toString();
					// Builder buttons dismiss the dialog after the click, so on empty input the
					// dialog closes and only the hint is shown as a toast.
					if (TextUtils.isEmpty(number)) {
						showMsg(R.string.im_list_add_dialog_hint, true);
						return ;
					}
					if (!SystemUtils.isNetworkAvailable(SMListActivity.this)) {
						showMsg(R.string.network_not_working,true);
						return;
					}
					// The chat opens only while connected. Otherwise no screen is opened and the
					// user has to submit again once registration completes.
					if (Connection.getInstance().isConnected()) {
						Intent intent = new Intent(SMListActivity.this, SmsActivity.class);
						intent.putExtra("call_id", number);
						startActivity(intent);
					} else {
						print("语音服务未登录");
						showMsg(R.string.voice_sevice_connecting, true);
						// A new registration is started only when one is not already in progress.
						if (Connection.getInstance().getState() != Connection.ConnectionState.connecting) {
							String userId = UserInfo.getInstance().getUserId();
							if (TextUtils.isEmpty(userId)) {
								showMsg(R.string.voip_service_regist_failed, true);
								print("My CALL_ID不存在或已被清掉");
								return ;
							}
							VoipUtil.voipRegist(userId);
						} else {
							print("当前状态：" + Connection.getInstance().getState());
						}
					}				
				}
			});
			dialog.setNegativeButton(R.string.public_button_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.show();
		}
	}

	private void print(String msg) {
		LogUtil.print(TAG, msg);
	}

	private void refreshUi() {
		print("refreshUi");
		getLatestChatInfoList();
		String userId = UserInfo.getInstance().getUserId();
		// The adapter is created once, and only after a user id exists; until then rows are loaded
		// but never shown.
		if (mAdapter == null && !TextUtils.isEmpty(userId)) {
			mAdapter = new SmsContactAdapter(this, userId);
			mSmsContactsLv.setAdapter(mAdapter);
			// The observer only logs data-set changes.
			mSmsContactsLv.getAdapter().registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					print("onChanged");
				}

				@Override
				public void onInvalidated() {
					super.onInvalidated();
					print("onInvalidated");
				}
			});
		}
		print(mSmsContactsLv.getAdapter() + "/" + mAdapter);
		if (mAdapter != null) {
			mAdapter.replaceAll(mLatestChatInfoList);
		}
	}

	private void getLatestChatInfoList() {
		if (mLatestChatInfoList == null) {
			mLatestChatInfoList = new ArrayList<BaseChatInfo>();
		}
		String userId = UserInfo.getInstance().getUserId();
		// With no user id the list is emptied and the list and tip visibility are left unchanged.
		if (userId == null) {
			mLatestChatInfoList.clear();
			return;
		}
		List<BaseChatInfo> dbList = DBOperator.getInstance(this)
				.getChatInfoDAO().getLatestChatInfos(userId);
		List<String> temp = new ArrayList<String>();
		// The list is cleared before the empty check, so an empty database leaves the adapter with
		// no rows and shows the tip instead.
		mLatestChatInfoList.clear();
		if (dbList == null || dbList.size() == 0) {
			mSmsContactsLv.setVisibility(View.GONE);
			mTip.setVisibility(View.VISIBLE);
			return;
		}

		mSmsContactsLv.setVisibility(View.VISIBLE);
		mTip.setVisibility(View.GONE);

		// 每个会话对象只保留第一条记录
		for (BaseChatInfo info : dbList) {
			// Records the current user sent to themselves are skipped.
			if (info.from.equals(userId) && info.to.equals(userId)) {
				continue;
			}
			String keyFlag = null;
			// A group is keyed by its to id, and a direct chat by the peer's id. Records (me to
			// B), (B to me), (C to me) give keys B, B and C, so two rows remain: the first B
			// record and C.
			if (info.mType == BaseChatInfo.Type.group) {
				keyFlag = info.to;
			} else if (info.from.equals(userId)) {
				keyFlag = info.to;
			} else { // 对方发给我
				keyFlag = info.from;
			}
			if (temp.contains(keyFlag)) {
				continue;
			}
			mLatestChatInfoList.add(info);
			temp.add(keyFlag);
		}
		// The kept records are already in mLatestChatInfoList, so clearing the DAO's list does not
		// affect them.
		dbList.clear();
	}

	public static void refreshSMS() {
		LogUtil.print(TAG, "刷新消息列表");
		if (instance != null) {
			// Posting to the UI thread lets callers on any thread trigger a refresh. The instance
			// is checked again inside run because the activity may be destroyed before the
			// runnable executes.
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (instance != null) {
						instance.refreshUi();
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshSMS();
	}

	@Override
	public void onDestroy() {
		// The field is cleared first so that refreshSMS stops reaching this activity once
		// destruction begins.
		instance = null;
		super.onDestroy();
	}

	/**
	 * The same single-Toast reuse applies as elsewhere: the duration is fixed on first creation,
	 * and later calls only replace the text.
	 */
	protected void showMsg(String msg, boolean shortDuration) {
		if (mToast == null) {
			int len = shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
			mToast = Toast.makeText(this, msg, len);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	protected void showMsg(int rid, boolean shortDuration) {
		String msg = getString(rid);
		showMsg(msg, shortDuration);
	}
}
