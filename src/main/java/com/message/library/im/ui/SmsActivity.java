/*
 * Shows a one-to-one chat with the contact whose id arrives in the call_id extra, and sends and
 * receives its messages. Pages of stored history come from ChatInfoDAO into mChatInfoList, which
 * backs SmsAdapter and is replaced on each reload. Outgoing text, image, voice and video messages
 * go through sendIM to SendMessageManager, and results come back through onSendFinished. Incoming
 * messages enter through the static receiveSMS, which uses the static instance to decide between
 * updating the open screen and only storing and notifying. Download and upload callbacks find list
 * rows by a view tag equal to the file path or message id.
 */
package com.message.library.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.message.library.AVCallActivity;
import com.message.library.R;
import com.message.library.VoipUtil;
import com.message.library.im.IMUnreadMsgNumInfo;
import com.message.library.im.NotifManager;
import com.message.library.im.SendMessageManager;
import com.message.library.im.adapter.SmsAdapter;
import com.message.library.im.db.DBOperator;
import com.message.library.im.engine.ContactService;
import com.message.library.im.model.dao.ChatInfoDAO;
import com.message.library.im.view.PullToRefreshLayout;
import com.message.library.im.view.PullableListView;
import com.message.library.utils.FilePaths;
import com.message.library.utils.ToastUtil;
import com.message.sdk.LinkApplication;
import com.message.sdk.auth.Connection;
import com.message.sdk.auth.UserInfo;
import com.message.sdk.im.model.BaseChatInfo;
import com.message.sdk.im.model.ChatImageInfo;
import com.message.sdk.im.model.ChatTextInfo;
import com.message.sdk.im.model.ChatVideoInfo;
import com.message.sdk.im.model.ChatVoiceInfo;
import com.message.sdk.netfile.DownloadManager;
import com.message.sdk.utils.FileHelper;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.utils.SystemUtils;

import java.io.File;
import java.util.List;

/**
 * Registers itself with DownloadManager and SendMessageManager in onCreate and unregisters in
 * onDestroy, so these callbacks only reach a live activity.
 */
public class SmsActivity extends GenAudioAndImageBaseActivity implements DownloadManager.OnDownloadListener, SendMessageManager.OnSendListener, SendMessageManager.OnUploadListener
{
    /**
     * Intent extra keys: call_id becomes mChaterPhone, the contact whose conversation is loaded,
     * and call_name is read into callName.
     */
    public static final String INTENT_PARAM_CALLID = "call_id";
    public static final String INTENT_PARAM_CALL_NAME = "call_name";
    private static final String TAG = SmsActivity.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy; receiveSMS and handleMsg check it for null to
     * choose between updating the open screen and writing only to the database.
     */
    private static SmsActivity instance;

    private PullableListView mListView;
    private SmsAdapter mSmsAdapter;
    private EditText input;
    private Button mSendBtn;
    private LinearLayout mMoreLayout;
    private ImageView mMoreIv;
    private ImageView mKeyboardIv;
    private ImageView mVoiceOutIv;
    private LinearLayout mVoiceLevelLn;
    private ImageView mVoiceLevelIv;
    private String mChaterPhone;
    private String mUserPhone;
    private TextView name;
    private String callName;
    int listviewHeight;
    private Toast mToast;
    private ChatInfoDAO mChatInfoDAO;
    /**
     * Backs the adapter; each DAO query replaces it, while sendIM and receiveSMS append to it in
     * place.
     */
    private List<BaseChatInfo> mChatInfoList;
    private SendMessageManager mSendMessageManager;
    private PullToRefreshLayout pullToRefreshLayout;
    
    public static SmsActivity getInstance()
    {
        return instance;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        // Starts a connection for the stored user id when none is active; with an empty id nothing
        // is attempted here.
        if (!Connection.getInstance().isConnected())
        {
            String userId = UserInfo.getInstance().getUserId();
            if(!TextUtils.isEmpty(userId)){
            	Connection.getInstance().connect(userId);
            }
        }
        
        // The instance and listeners are set up before the layout, so a callback can arrive before
        // initView has bound the views.
        instance = this;
        DownloadManager.getInstance().register(this);
        SendMessageManager.getInstance().registerSendListener(this);
        SendMessageManager.getInstance().registerUploadListener(this);
        setContentView(R.layout.activity_sms);
        
        mSendMessageManager = SendMessageManager.getInstance();
        
        // Page 1 is the first history page; pull-to-refresh increments it and onNewIntent resets
        // it.
        page = 1;
        
        mChaterPhone = getIntent().getStringExtra(INTENT_PARAM_CALLID);
        // Opening the conversation clears this contact's unread counter.
        IMUnreadMsgNumInfo.getInstance().clearUnreadMsgNum(mChaterPhone);
        callName = getIntent().getStringExtra(INTENT_PARAM_CALL_NAME);
        
        // When any pending notification id equals this contact, the SMS notification is cancelled
        // and the whole notify list is cleared, not only this contact's entries.
        if(NotifManager.getInstance().getNotifyList()!=null)
        {
        	if(NotifManager.getInstance().getNotifyList().size()>0)
        	{
        		boolean noti = false;
        		for (String smsID : NotifManager.getInstance().getNotifyList())
        		 {
        			 if(mChaterPhone.equals(smsID))
        			 {
        				 NotifManager.getInstance().cancelSMS();
        				 noti = true;
        			 }
        		 }
        		 if(noti)
        		 {
        			 NotifManager.getInstance().getNotifyList().clear();
        		 }
        	}
        }
        
        // Without a user id the activity finishes before initView runs, so the view fields stay
        // unset.
        mChatInfoDAO = DBOperator.getInstance(this).getChatInfoDAO();
        mUserPhone = UserInfo.getInstance().getUserId();
        if (!TextUtils.isEmpty(mUserPhone))
        {
        	// Messages are marked read before the first page is queried, so the loaded items
        	// already carry the read state.
        	mChatInfoDAO.updateReaded(mUserPhone, mChaterPhone);
        	mChatInfoList = mChatInfoDAO.getChatInfos(mUserPhone, mChaterPhone, page, BaseChatInfo.Type.user);
            initView();
        }
        else finish();
        
    }
    
    /**
     * Reuses the running activity for a new contact: setIntent makes later getIntent calls see the
     * new extras, then page, list, title and adapter are reset from page 1. Only a null user id
     * stops it, whereas onCreate also rejects an empty one.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        mUserPhone = UserInfo.getInstance().getUserId();
        if(mUserPhone == null)
         {
        	return;
         }
        print("onNewIntent");
        mChaterPhone = getIntent().getStringExtra(INTENT_PARAM_CALLID);
        IMUnreadMsgNumInfo.getInstance().clearUnreadMsgNum(mChaterPhone);
        callName = getIntent().getStringExtra(INTENT_PARAM_CALL_NAME);

        mChatInfoDAO.updateReaded(mUserPhone, mChaterPhone);
        page = 1;
        mChatInfoList = mChatInfoDAO.getChatInfos(mUserPhone, mChaterPhone, page, BaseChatInfo.Type.user);
        
        String chatUserName = getChatUserName(mChaterPhone);
        name.setText(!TextUtils.isEmpty(chatUserName) ? chatUserName : mChaterPhone);
        mSmsAdapter.replaceAll(mChatInfoList);
        
    }
    
    /**
     * Each clickable view routes to onClick, which dispatches by view id; the audio button instead
     * uses the base class's recording touch listener.
     */
    private void initView()
    {
        findViewById(R.id.sms_footer_audio).setOnTouchListener(mp3RecordTouchListener);
    	name = findViewById(R.id.sms_friend_name);

        input = findViewById(R.id.sms_footer_input);
        mMoreLayout = findViewById(R.id.ln_sms_footer_more);
        mSendBtn = findViewById(R.id.sms_footer_send);
        mMoreIv = findViewById(R.id.sms_footer_more);
        mKeyboardIv = findViewById(R.id.sms_footer_keyboard);
        mVoiceOutIv = findViewById(R.id.sms_footer_voice_out);
        mVoiceLevelLn = findViewById(R.id.ln_sms_voice_recording_level);
        mVoiceLevelIv = findViewById(R.id.iv_sms_voice_level);

        findViewById(R.id.sms_friend_name).setOnClickListener(this);
        findViewById(R.id.sms_footer_send).setOnClickListener(this);
        findViewById(R.id.sms_head_back).setOnClickListener(this);
        findViewById(R.id.sms_footer_call).setOnClickListener(this);
        findViewById(R.id.sms_footer_face).setOnClickListener(this);
        findViewById(R.id.sms_footer_more).setOnClickListener(this);
        findViewById(R.id.sms_footer_keyboard).setOnClickListener(this);
        findViewById(R.id.sms_footer_voice_out).setOnClickListener(this);
        findViewById(R.id.iv_sms_more_image).setOnClickListener(this);
        findViewById(R.id.iv_sms_more_camera).setOnClickListener(this);
        findViewById(R.id.iv_sms_more_video).setOnClickListener(this);
        findViewById(R.id.iv_sms_more_video_call).setOnClickListener(this);
        findViewById(R.id.iv_sms_more_voice_call).setOnClickListener(this);

        // The header falls back to the raw contact id when ContactService has no name, including
        // when getChatUserName returns an empty string.
        String chatUserName = getChatUserName(mChaterPhone);
        if (!TextUtils.isEmpty(chatUserName)) 
        {
			name.setText(chatUserName);
		} 
        else
        {
			name.setText(mChaterPhone);
        }
		
        // initXListView reads mChatInfoList, so the first page must be loaded before initView is
        // called.
        initInputEt();
        initXListView();
    }
    
    private void initInputEt()
    {
        input.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            // Swaps the send button and the more icon only on a transition between empty and
            // non-empty text, checked through the send button's current visibility.
            @Override
            public void afterTextChanged(Editable s)
            {
                String msg = s.toString();
                if (TextUtils.isEmpty(msg) && mSendBtn.getVisibility() == View.VISIBLE)
                {
                    mSendBtn.setVisibility(View.GONE);
                    mMoreIv.setVisibility(View.VISIBLE);
                }
                else if (!TextUtils.isEmpty(msg) && mSendBtn.getVisibility() == View.GONE)
                {
                    mSendBtn.setVisibility(View.VISIBLE);
                    mMoreIv.setVisibility(View.GONE);
                }
            }
        });
        // Gaining focus closes the more panel and shows send if text is present; losing focus
        // hides the soft keyboard, which doMoreClick and doVoiceOutClick rely on when they clear
        // focus.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus && mMoreLayout.getVisibility() == View.VISIBLE)
                {
                    mMoreLayout.setVisibility(View.GONE);
                }
                
                if (!hasFocus)
                {
                    hideSoftInputWindow();
                }
                
                if (hasFocus
                 && !TextUtils.isEmpty(input.getText().toString()))
                {
                    mSendBtn.setVisibility(View.VISIBLE);
                    mMoreIv.setVisibility(View.GONE);
                }
            }
        });
    }
    
    private void initXListView()
    {
        mListView = findViewById(R.id.sms_pull_listview);
        pullToRefreshLayout = findViewById(R.id.refresh_view);
        // Loads the next page with a pre-incremented page number; the query result replaces
        // mChatInfoList, and the adapter update happens in mHandler through
        // LOAD_MSG_HISTORY_FINISHED.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				if (mUserPhone != null) {
					mChatInfoList = mChatInfoDAO.getChatInfos(mUserPhone,mChaterPhone, ++page, BaseChatInfo.Type.user);
			       	Message msg = mHandler.obtainMessage();
			       	msg.what = LOAD_MSG_HISTORY_FINISHED;
			       	msg.sendToTarget();  	
				}
			}
		});
        mSmsAdapter = new SmsAdapter(this, mUserPhone);
        mSmsAdapter.setResendListener(new SmsAdapter.OnResendListener()
        {
            
            @Override
            public void onResend(BaseChatInfo chatInfo)
            {
            }
        });
        mListView.setAdapter(mSmsAdapter);  
        mSmsAdapter.replaceAll(mChatInfoList);
        // Selecting position equal to the list size targets the end of the list, so the newest
        // message is shown first.
        mListView.setSelection(mChatInfoList.size());
        listviewHeight = mListView.getHeight();
    }
    
    /**
     * Uses the input field's window token, so it hides the keyboard opened for this window.
     */
    private void hideSoftInputWindow()
    {
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
    
    /**
     * Clearing the static instance makes receiveSMS and handleMsg stop touching this activity's
     * views after destruction.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        print("onDestroy");
        instance = null;
        SendMessageManager.getInstance().unregisterSendListener(this);
        DownloadManager.getInstance().unregister(this);
        SendMessageManager.getInstance().unregisterUploadListener(this);
    }
    
    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // The back header opens the conversation list explicitly and finishes this screen instead
        // of relying on the back stack.
        if (view.getId() == R.id.sms_head_back)
        {
            Intent i = new Intent(this, SMListActivity.class);
            startActivity(i);
            finish();
        }
        else if (view.getId() == R.id.sms_footer_send)
        {
            // Empty text is ignored; sendIM clears the field after queuing a text message.
            String content = input.getText().toString();
            if (TextUtils.isEmpty(content))
            {
                return;
            }
            ChatTextInfo chatInfo = new ChatTextInfo(mUserPhone, mChaterPhone, content);
            sendIM(chatInfo);
        }
        else if (view.getId() == R.id.sms_footer_voice_out)
        {
            doVoiceOutClick();

        }else if (view.getId() == R.id.sms_footer_keyboard)
        {
            doKeyboardClick();

        }
        else if (view.getId() == R.id.sms_footer_more)
        {
            doMoreClick();
        }
        else if (view.getId() == R.id.iv_sms_more_image)
        {
            launchPictureChoose();
        }
        else if (view.getId() == R.id.iv_sms_more_camera)
        {
        	launchCamera();
        }
        else if (view.getId() == R.id.iv_sms_more_video)
        {
            doVideoClick();
        }
        else if (view.getId() == R.id.iv_sms_more_video_call)
        {
            VoipUtil.voipVideoCall(this, mChaterPhone);
        }
        else if (view.getId() == R.id.iv_sms_more_voice_call) {
            VoipUtil.voipVoiceCall(this, mChaterPhone);
        }
    }
    
    /**
     * The request code 0x2003 is matched in onActivityResult to handle the recorded video.
     */
    private void doVideoClick()
    {
        Intent intent = new Intent(this, VideoRecorderActivity.class);
        startActivityForResult(intent, 0x2003);
    }
    
    /**
     * Toggles the more panel and always returns the footer to text mode with the voice icon
     * showing. Opening the panel clears input focus, which through the focus listener hides the
     * keyboard; closing it requests focus again.
     */
    private void doMoreClick()
    {
        hideSoftInputWindow();
        showAudioBtn(false);
        mVoiceOutIv.setVisibility(View.VISIBLE);
        mKeyboardIv.setVisibility(View.GONE);
        if (mMoreLayout.getVisibility() == View.VISIBLE)
        {
            input.requestFocus();
            mMoreLayout.setVisibility(View.GONE);
        }
        else
        {
            input.clearFocus();
            mMoreLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Reloads the current page for this contact after marking it read, re-attaches the adapter,
     * and scrolls to the bottom when row is -1 or to the given row otherwise.
     */
    public void refreshUI(int row){
        mChatInfoDAO = DBOperator.getInstance(this).getChatInfoDAO();
        mUserPhone = UserInfo.getInstance().getUserId();
        if (!TextUtils.isEmpty(mUserPhone))
        {
        	mChatInfoDAO.updateReaded(mUserPhone, mChaterPhone);
        	 mChatInfoList = mChatInfoDAO.getChatInfos(mUserPhone, mChaterPhone, page, BaseChatInfo.Type.user);
             mListView.setAdapter(mSmsAdapter);
             mSmsAdapter.replaceAll(mChatInfoList);
             if(row==-1)
            	 mListView.setSelection(mChatInfoList.size());
             else
            	 mListView.setSelection(row);
             
        }
        else finish();

    }
    
    /**
     * Stops with a toast when the network is down, the connection is not up, or chatInfo is null.
     * A message not yet in the list, as decided by BaseChatInfo.equals, is appended, shown and
     * inserted into the database; one already present is treated as a resend, stamped with the
     * current time, set to sendState 1 and updated in place. The message is then handed to
     * SendMessageManager, and its result arrives in onSendFinished.
     */
    public void sendIM(BaseChatInfo chatInfo)
    {
        if (!SystemUtils.isNetworkAvailable(this))
        {
            Toast.makeText(this, R.string.network_not_available_send_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Connection.getInstance().isConnected())
        {
        	ToastUtil.showShort(this, R.string.registing_serivce_for_you);
            return;
        }
        if (null == chatInfo)
        {
            ToastUtil.showShort(this, R.string.can_not_send_empty_msg);
            return;
        }
        if (!mChatInfoList.contains(chatInfo))
        {
            mChatInfoList.add(chatInfo);
            mSmsAdapter.replaceAll(mChatInfoList);
            mChatInfoDAO.insertChatInfo(chatInfo);
            mListView.setSelection(mChatInfoList.size());
        }
        else
        {
            chatInfo.createTime = System.currentTimeMillis();
            chatInfo.sendState = 1;
            int index = mChatInfoList.indexOf(chatInfo);
            if (index == -1)
            {
                return;
            }
            mChatInfoList.get(index).sendState = 1;
            mChatInfoDAO.updateChatInfo(chatInfo);
            mSmsAdapter.notifyDataSetChanged();
            mListView.setSelection(mChatInfoList.size());
        }
        // Only text messages clear the input field; media messages leave any typed text in place.
        if (chatInfo.msgType == BaseChatInfo.MsgType.txt)
        {
            input.setText("");
        }
        mSendMessageManager.sendMessage(chatInfo);
	}
    /**
     * Set by forwardMsg and cleared in onSendFinished, which shows the forward toast once for
     * whichever send finishes next.
     */
    private boolean isForwardMsg = false;
    /**
     * Runs the same three guards as sendIM but neither adds the message to the list nor stores it;
     * it only sends and marks the forward flag.
     */
    public void forwardMsg(BaseChatInfo chatInfo)
    {
    	 if (!SystemUtils.isNetworkAvailable(this))
	        {
	            Toast.makeText(this, R.string.network_not_available_send_failed, Toast.LENGTH_SHORT).show();
	            return;
	        }
	        if (!Connection.getInstance().isConnected())
	        {
	        	ToastUtil.showShort(this, R.string.registing_serivce_for_you);
	            return;
	        }
	        if (null == chatInfo)
	        {
	            ToastUtil.showShort(this, R.string.can_not_send_empty_msg);
	            return;
	        }
	        isForwardMsg = true;
	        mSendMessageManager.sendMessage(chatInfo);
	}
    
    //处理当前用户自己发出的消息
    private static void handleMsg(BaseChatInfo chatInfo)
    {
    	// With no open chat, the message is inserted, set to sendState 2 and then updated, so the
    	// stored row ends with that state.
    	if(instance==null)
    	{
    		DBOperator.getInstance(LinkApplication.getContext()).getChatInfoDAO().insertChatInfo(chatInfo);
    		chatInfo.sendState = 2;
    		DBOperator.getInstance(LinkApplication.getContext()).getChatInfoDAO().updateChatInfo(chatInfo);
    		//刷新列表界面的数据
    		SMListActivity.refreshSMS();
    		return;
		}
    	// With an open chat, the state is set before the insert, so a single write stores it.
    	chatInfo.sendState = 2;
    	DBOperator.getInstance(LinkApplication.getContext()).getChatInfoDAO().insertChatInfo(chatInfo);
    	// Reloads only the open contact's conversation, so a message to another contact is not shown here.
    	instance.refreshUI(-1);
    	//刷新列表界面的数据
        SMListActivity.refreshSMS();
    }
    
    //接收到消息后进行处理
    public static void receiveSMS(BaseChatInfo chatInfo)
    {
    	// A null message is ignored without logging.
    	if(null==chatInfo){
    		return;
    	}
    	print("chatInfo.from:" + chatInfo.from);
    	String from = chatInfo.from;
    	//发送方为当前用户
    	if(!TextUtils.isEmpty(from) && from.equals(UserInfo.getInstance().getUserId()))
    	{
    		// Messages whose sender equals the logged-in user are treated as this user's own sends
    		// and handled by handleMsg.
    		handleMsg(chatInfo);
    		return;
    	}
    	//当前为消息聊天界面
    	else if(instance!=null&&instance.mChaterPhone.equals(chatInfo.from))
    	{
    		// When the open chat belongs to the sender, the message is appended in memory,
    		// scrolled to and stored without a notification or unread count.
    		instance.mChatInfoList.add(chatInfo);
        	instance.mSmsAdapter.replaceAll(instance.mChatInfoList);
        	instance.mListView.setSelection(instance.mChatInfoList.size());
        	DBOperator.getInstance(LinkApplication.getContext()).getChatInfoDAO().insertChatInfo(chatInfo);
            //刷新列表界面的数据
            SMListActivity.refreshSMS();
    	}
    	//发出通知，存入数据库
    	else
    	{
    		  //发出通知
            NotifManager.getInstance().showSMSNotifi(chatInfo);
            // For any other sender, a notification is shown, readState is set to 2 before
            // insertion, and the sender's unread counter is increased.
            chatInfo.readState = 2;
            DBOperator.getInstance(LinkApplication.getContext()).getChatInfoDAO().insertChatInfo(chatInfo);
    		// 消息未读
            IMUnreadMsgNumInfo.getInstance().saveIMUnreadMsgNum(chatInfo.from);
            //刷新列表界面的数据
            SMListActivity.refreshSMS();
    	}
    }

    // 视频录制返回
     @Override
     protected void onActivityResult(int requestCode, int resultCode,Intent data)
     {
         super.onActivityResult(requestCode, resultCode, data);
         // Cancelled or failed results are ignored for every request code.
         if (resultCode == Activity.RESULT_OK)
         {
             switch (requestCode)
             {
                 case 0x2003://视频处理
                     if (data != null)
                     {
                         // The recorder returns the video id in the uuid extra; the file path is
                         // derived from it, and a missing id or file shows video_failed without
                         // sending.
                         String videoId = data.getStringExtra("uuid");
                         if(TextUtils.isEmpty(videoId))
                         {
                             ToastUtil.showShort(this, R.string.video_failed);
                             return;
                         }
                         String filePath = FilePaths.getVideoFilePath(this, videoId);
                         File file = new File(filePath);
                         if (!file.exists())
                         {
                             ToastUtil.showShort(this, R.string.video_failed);
                             return;
                         }

                         // The content is null because the message is identified by its id, which
                         // is set to the video id.
                         ChatVideoInfo chatInfo = new ChatVideoInfo(mUserPhone, mChaterPhone, null);
                         chatInfo.id = videoId;
                         sendIM(chatInfo);

                     }
                     break;
                 default:
                     break;
             }
         }
     }
    
    /**
     * Called by the base class with a chosen or captured picture; an empty path, a missing file or
     * an empty file name returns silently, unlike voiceResult, which shows a toast.
     */
    @Override
    protected void imageResult(String filePath)
    {
        if (TextUtils.isEmpty(filePath))
            return;
        
        File file = new File(filePath);
        if (!file.exists())
        	return;
        
        print("filePath:" + filePath);
        // The file name becomes the message id, which rows and download callbacks later use as
        // their tag.
        String photoId = FileHelper.getFileName(filePath);
        if(TextUtils.isEmpty(photoId)) return;
       
        ChatImageInfo chatInfo = new ChatImageInfo(mUserPhone, mChaterPhone, null);
        chatInfo.id = photoId;
        sendIM(chatInfo);
        
    }
    
    /**
     * Every level value shows the same level-1 drawable.
     */
    @Override
    protected void postVoiceLevel(int level)
    {
        super.postVoiceLevel(level);
        mVoiceLevelIv.setImageResource(R.drawable.ic_voice_recording_level1);
    }
    
    @Override
    protected void onVoiceRecordingStart()
    {
        super.onVoiceRecordingStart();
        // The level indicator is shown while recording and made INVISIBLE on stop, so its layout
        // space is kept.
        mVoiceLevelLn.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void onVoiceRecordingStop()
    {
        super.onVoiceRecordingStop();
        mVoiceLevelLn.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Each failure case shows audio_failed; the recording time is passed to ChatVoiceInfo, and the
     * file name becomes the message id.
     */
    @Override
    protected void voiceResult(String filePath, String time)
    {
        if (TextUtils.isEmpty(filePath))
        	{
        		ToastUtil.showShort(this, R.string.audio_failed);
                return;
        	}
        File file = new File(filePath);
        if (!file.exists())
        	{
        		ToastUtil.showShort(this, R.string.audio_failed);
        		return;
        	}
        String voiceId = FileHelper.getFileName(filePath);
        if(TextUtils.isEmpty(voiceId))
        	{
        		ToastUtil.showShort(this, R.string.audio_failed);
        		return;
        	}

        ChatVoiceInfo chatInfo = new ChatVoiceInfo(mUserPhone, mChaterPhone, null, time);
        chatInfo.id = voiceId;
        sendIM(chatInfo);
        
    }
    
    /**
     * Switches the footer to voice mode: closes the more panel, shows the keyboard icon, and
     * resets send and more to the empty-text state.
     */
    public void doVoiceOutClick()
    {
        mMoreLayout.setVisibility(View.GONE);
        mKeyboardIv.setVisibility(View.VISIBLE);
        mVoiceOutIv.setVisibility(View.GONE);
        showAudioBtn(true);
        input.clearFocus();
        mSendBtn.setVisibility(View.GONE);
        mMoreIv.setVisibility(View.VISIBLE);
    }
    
    /**
     * The hidden control is made INVISIBLE rather than GONE, so the footer keeps its height when
     * switching modes.
     */
    private void showAudioBtn(boolean show)
    {
        if (show)
        {
            findViewById(R.id.sms_footer_audio).setVisibility(View.VISIBLE);
            findViewById(R.id.sms_footer_edit_layout).setVisibility(View.INVISIBLE);
        }
        else
        {
            findViewById(R.id.sms_footer_audio).setVisibility(View.INVISIBLE);
            findViewById(R.id.sms_footer_edit_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns to text mode and requests focus; the send button is restored only if text is still
     * present.
     */
    public void doKeyboardClick()
    {
        mMoreLayout.setVisibility(View.GONE);
        mKeyboardIv.setVisibility(View.GONE);
        mVoiceOutIv.setVisibility(View.VISIBLE);
        
        showAudioBtn(false);
        
        input.requestFocus();
        if (!TextUtils.isEmpty(input.getText().toString()))
        {
            mSendBtn.setVisibility(View.VISIBLE);
            mMoreIv.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the file with state 3, but refreshes the list only when a row tagged with this path is
     * currently shown.
     */
    @Override
    public void onLoaded(String path)
    {
        
        if (!(path == null || mListView == null || mSmsAdapter == null))
        {
            mSmsAdapter.changeNetFileState(path, 3);
            View view = mListView.findViewWithTag(path);
            if (view == null)
            {
                return;
            }
            mSmsAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Only video rows show download progress; other file types get no progress bar update.
     */
    @Override
    public void onLoading(String path, int progress)
    {
        View view = mListView.findViewWithTag(path);
        
        if (view == null)
        {
            return;
        }
        if (checkVideo(path))
        {
            ProgressBar progressBar = view.findViewById(R.id.sms_item_file_progress);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
        
    }
    
    /**
     * For a video row, hides the play button and resets the progress bar to 0; state 2 is recorded
     * even when no row is shown.
     */
    @Override
    public void onLoadStart(String path)
    {
        View view = mListView.findViewWithTag(path);
        if (view == null)
        {
            return;
        }
        
        if (checkVideo(path))
        {
            ImageButton imageButton = view.findViewById(R.id.sms_item_content_video_player);
            if (imageButton.getVisibility() != View.INVISIBLE)
            {
                imageButton.setVisibility(View.INVISIBLE);
            }
            ProgressBar progressBar = view.findViewById(R.id.sms_item_file_progress);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }
        
        mSmsAdapter.changeNetFileState(path, 2);
    }
    
    /**
     * State 1 is recorded before the row lookup, so the adapter keeps it even when the row is off
     * screen.
     */
    @Override
    public void onLoadFailed(String path)
    {
        mSmsAdapter.changeNetFileState(path, 1);
        View view = mListView.findViewWithTag(path);
        if (view == null)
        {
            return;
        }
        
        if (checkVideo(path))
        {
            ImageButton imageButton = view.findViewById(R.id.sms_item_content_video_player);
            if (imageButton.getVisibility() != View.INVISIBLE)
            {
                imageButton.setVisibility(View.INVISIBLE);
            }
            ProgressBar progressBar = view.findViewById(R.id.sms_item_file_progress);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
    }
    
    /**
     * Scans the adapter's list for a message whose id equals the download path and whose type is
     * video; the first match stops the scan.
     */
    private boolean checkVideo(String path)
    {
        boolean isVideo = false;
        if (mSmsAdapter != null && mSmsAdapter.getmListObject() != null)
        {
            for (BaseChatInfo baseChatInfo : mSmsAdapter.getmListObject())
            {
                if (baseChatInfo.id.equals(path) && baseChatInfo.msgType == BaseChatInfo.MsgType.video)
                {
                    isVideo = true;
                    break;
                }
            }
        }
        return isVideo;
    }
    
    @Override
    public void onUploadFailed(BaseChatInfo chatInfo)
    {
       
    }

	/**
	 * After updating the adapter's send state, the whole page is reloaded from the database and
	 * scrolled to the bottom.
	 */
	@Override
	public void onSendFinished(BaseChatInfo chatInfo, boolean success) {
		//转发消息进行显示提示
		if(isForwardMsg){
			showMsg(R.string.forward_success, true);
			isForwardMsg = false;
		}
		mSmsAdapter.changeState(chatInfo.id, success);
		refreshUI(-1);
	}
	
	/**
	 * Reuses one centered Toast: later calls only replace its text, so the duration chosen on
	 * first creation stays for the activity's life.
	 */
	protected void showMsg(String msg, boolean shortShow) {
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, shortShow ? Toast.LENGTH_SHORT
                    : Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    protected void showMsg(int msgId, boolean shortShow) {
        String msg = getString(msgId);
        showMsg(msg, shortShow);
    }
    /**
     * Message code that mHandler matches to finish a history load.
     */
    private static final int LOAD_MSG_HISTORY_FINISHED = 20160607;
    private int page;
    /**
     * Bound to the main looper, so the adapter and list updates below run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case LOAD_MSG_HISTORY_FINISHED:
				// Ends the pull gesture before the list is refilled.
				pullToRefreshLayout.refreshFinish(0);
				mSmsAdapter.replaceAll(mChatInfoList);
				// Positions the list relative to the list size: 8 items select 0; 25 items give
				// iPage 2 and a remainder, selecting 25 - 20 = 5; 30 items give iPage 3 with no
				// remainder, selecting 30 - 20 = 10.
				if(mChatInfoList.size()<=10)
				{
		        	mListView.setSelection(0);
				}
				else
				{
					int iPage = mChatInfoList.size()/10;
					if(mChatInfoList.size()%10==0)
					{
						mListView.setSelection(mChatInfoList.size()-((iPage-1)*10));
					}
					else
					{
						mListView.setSelection(mChatInfoList.size()-(iPage*10));
					}
				}
				break;

			default:
				break;
			}
    	};
    };

    /**
     * Only video messages with progress from 0 to 100 are handled, and fileProgress is set only
     * while the row tagged with the message id is shown; the adapter is not notified here.
     */
    @Override
    public void onUploading(BaseChatInfo chatInfo, int progress)
    {
        if (chatInfo.msgType == BaseChatInfo.MsgType.video)
        {
            if(progress>=0&&progress<=100)
            {
            	View view = mListView.findViewWithTag(chatInfo.id);
                print("tag:" + chatInfo.id);
                if (view == null)
                {
                    return;
                }
                chatInfo.fileProgress = progress;
            }
                
        }
    }
    
    /**
     * Returns an empty string for an empty id, otherwise the name ContactService has for that id;
     * callers show the id when the name is empty.
     */
    public static String getChatUserName(String callId)
    {

    	if (TextUtils.isEmpty(callId)) {
			return "";
		}
    	return ContactService.getInstance().getContactNameByCallID(callId);
	}
    
    private static void print(String log)
    {
        LogUtil.print(TAG, log);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A first back press finishes the chat directly, without the header's return to the list;
        // held repeats and presses during a running AVCallActivity go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
        	if(AVCallActivity.running())
        		return super.onKeyDown(keyCode, event);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
