/*
 * Runs a video conference screen, either starting a conference as organiser or answering an
 * invitation, and keeps it in step with the VoIP service through a CallStateListener, broadcast
 * receivers and timers. Both paths arrive through the bundle built by makeConferenceCall or
 * receiveConferenceCall; onCreate reads it and either creates a ConfTask or looks one up by call
 * id. Once connected, a short burst of blank packets is sent, and after 500 ms the remote and
 * local video views are attached and a once-a-second duration timer starts. The shared callState
 * field decides whether hang-up callbacks still act, whether a timeout fires and whether a
 * notification is shown when the screen goes to the background. Tapping that notification sends a
 * broadcast that brings this task back to the front.
 */
package com.message.library.conf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.message.library.CallState;
import com.message.library.R;
import com.message.library.conf.camera.CameraSurfaceView;
import com.message.library.utils.SoundService;
import com.message.sdk.LinkApplication;
import com.message.sdk.auth.Connection;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.utils.SystemUtils;
import com.message.sdk.voip.CallStateListener;
import com.message.sdk.voip.ConfTask;
import com.message.sdk.voip.MediaType;
import com.message.sdk.voip.VoipService;
import com.message.sdk.voip.model.ConfUpdate;
import com.message.sdk.voip.model.UpdateInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.fenvavia.ngn.media.NgnCameraProducer;

/**
 * 描述: 视频会议界面
 *
 */

public class VideoConfActivity extends Activity implements View.OnClickListener {

	private static final String TAG = VideoConfActivity.class.getSimpleName();

	/**
	 * Keys stored inside the nested bundle under INTENT_BUNDLE_PARAM, not as top-level intent
	 * extras.
	 */
	private static final String INTENT_TOPIC_PARAM = "topic";
	private static final String INTENT_MEMBER_PARAM = "members";
	private static final String INTENT_PARAM_CALL_ID = "callId";
	private static final String INTENT_PARAMS_IS_OUTGOING = "isOutGoing";
	private static final String INTENT_BUNDLE_PARAM = "bundle";
	private LinearLayout videoIncomingLayout;
	private LinearLayout videoConnectedLayout;
	private LinearLayout videoStartLayout;
	private RelativeLayout videoLayout;
	private FrameLayout smallLayout;
	private TextView videoLoading;
	private TextView mTopic;
	private TextView mTime;
	private TextView mAddMembers;
	private ImageView inComingHangup;
	private ImageView connectedHangup;
	private ImageView acceptConf;
	private ImageView mHangup;
	private CheckBox mMute;
	private CheckBox mSpeaker;
	private CheckBox mTurnCamera;
	/**
	 * Read once in onCreate; when true, the orientation listener also reports screen orientation
	 * changes to the conference.
	 */
	private boolean mSendDeviceInfo;
	private Timer mTimerBlankData;
	private Timer mTimerInCall;
	/**
	 * Counts blank packets sent by mTimerTaskBlankPacket; reset to zero whenever that sending
	 * stops.
	 */
	private int mCountBlankPacket;
	private Toast mToast;
	private String originator;
	private int displaywidth;
	private int displayheight;
	private CameraSurfaceView cameraSurfaceView;
	private RelativeLayout.LayoutParams params;
	private TelephonyManager tm;
	/** 记录旋转的方向 */
	private int mLastRotation;
	/** 记录屏幕旋转的方向 */
	private int mLastOrientation;
	private String callId;
	// 标记是否发起者。
	private boolean isOriginator = true;
	/**
	 * Set by the buffer-ok broadcast; decides whether reloadView restores both video views or only
	 * the local preview, and whether onPause clears the layouts.
	 */
	private boolean videoBufferIsOk = false;
	private ConfTask mConfTask;
	private OrientationEventListener mListener;
	/**
	 * Set in onCreate and cleared in onDestroy, so running() reports whether an instance currently
	 * exists.
	 */
	public static VideoConfActivity instance;
	// 话题名
	private String topic;
	// 通话开始时间
	private long startTime;
	/**
	 * Only used for durations under one hour; the UTC zone is set on it before each format call.
	 */
	private final SimpleDateFormat sDurationTimerFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);

	private PowerManager.WakeLock mWakeLock;

	/**
	 * Private broadcast action: the notification's PendingIntent sends it and moveToTaskReceiver
	 * reacts to it.
	 */
	private final String MOVETOTASKFILTER = "com.message.video.conf.intent.movetotask";
	private Bitmap notifiIcon = null;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder callingNotification;
	private RemoteViews mRemoteViews;
	private final String BUFFERISOKACTION = "video_consumer_gl_buffer_ok";
	/**
	 * Incremented on each onResume; onStop keeps the lock-screen window flags only while this is
	 * still 1.
	 */
	private int onResumeCounter = 0;
    /**
     * Set in onPause so that the next onResume, once connected, rebuilds the video views.
     */
    private boolean isVideoNotification = false;

    /**
     * Moves NONE to CONNECTING to CONNECTED to TERMINATED; once TERMINATED, hang-up callbacks and
     * the background notification are skipped.
     */
    private CallState callState = CallState.NONE;

	public static boolean running() {
		print("running:" + (instance != null));
		return instance != null;
	}
	
    /**
     * Fired from the ongoing-call notification; restores the activity's task rather than starting
     * a new activity.
     */
    private BroadcastReceiver moveToTaskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            moveTaskToFront();
        }
    };
	private void moveTaskToFront(){
	    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    activityManager.moveTaskToFront(getTaskId(), 0);
	}
	
	/**
	 * Handles three actions: the GL buffer-ready flag, the first decoded remote frame (hides the
	 * loading text), and a new system outgoing call, which leaves the conference and closes the
	 * screen.
	 */
	private BroadcastReceiver videoReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) return;
			if (action.equals(BUFFERISOKACTION)) {
				videoBufferIsOk = true;
			}else if (action.equals("video_consumer_gl_first_data")){
				print("收到视频流");
				videoLoading.setVisibility(View.GONE);
			}
			
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				VoipService.getInstance().outConference();    //voip呼叫先挂断会议
				finish();
			}
		}
	};

	/**
	 * The mute box passes its new checked state directly; the camera box ignores the state and
	 * just toggles between cameras on each change.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			int buttonId = compoundButton.getId();
			if (buttonId == R.id.conf_mute) {
				mConfTask.setOnMute(b);
			} else if (buttonId == R.id.conf_camera_turn) {
				mConfTask.toggleCamera();
			}
		}
	};

	// timer use
	private final TimerTask mTimerTaskBlankPacket = new TimerTask(){
		@Override
		public void run() {
			print("Resending Blank Packet " + String.valueOf(mCountBlankPacket));
			// Runs every 250 ms from onDialConnected: it pushes at 0, 250 and 500 ms, then on the
			// fourth run cancels itself and resets the counter. loadViewConnected may also cancel
			// the whole Timer at about 500 ms.
			if (mCountBlankPacket < 3) {
				mConfTask.pushBlankPacket();
				++mCountBlankPacket;
			}
			else {
				cancel();
				mCountBlankPacket = 0;
			}
		}
	};

	/**
	 * Posts to the UI thread because Timer runs on its own thread and mTime can only be changed
	 * from the UI thread.
	 */
	private final TimerTask mTimerTaskInCall = new TimerTask(){
		public void run() {
			VideoConfActivity.this.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					if (VideoConfActivity.this.isFinishing()) return;
					try {
						final long duration = SystemClock.elapsedRealtime() - startTime;
						Date date = new Date(duration);
						// Under one hour the elapsed time is formatted as a date from the epoch in
						// UTC, so a zone with a minute offset cannot shift the minutes; for
						// example 125000 ms shows "02:05". From one hour on, formatCallTime adds
						// the hours.
						if (duration < 3600000) {
							sDurationTimerFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
							mTime.setText(sDurationTimerFormat.format(date));
						} else {
							mTime.setText(formatCallTime(duration));
						}
					} catch (Exception e) {
					}
				}
			});
		}
	};

	/**
	 * Any incoming system call while this screen is up marks the conference terminated, leaves it
	 * and closes the activity.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener(){
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					print("系统来电....");
					finishActivity();
					break;
			}
		}
	};

	private CallStateListener mCallStateListener = new CallStateListener(){
		@Override
		public void onIncomingCall(String callId, String caller, MediaType mediaType){
		}
		
		// Stops the ring, clears the big layout and shows the loading text until the first frame
		// arrives. It starts the notification chronometer and the blank-packet timer, applies the
		// current camera rotation and switches the speaker on. The video views are attached 500 ms
		// later in loadViewConnected.
		public void onDialConnected(String callId){
			print("onDialConnected");
			callState = CallState.CONNECTED;
			SoundService.getInstance().stopPlay();
			if (isOriginator) {
				mAddMembers.setVisibility(View.VISIBLE);
			}
			videoLayout.removeAllViews();
			videoLoading.setVisibility(View.VISIBLE);
			startTime = SystemClock.elapsedRealtime();
			mRemoteViews.setChronometer(R.id.call_timer, startTime,
					null, true);
			mTimerBlankData.schedule(mTimerTaskBlankPacket, 0, 250);
			applyCamRotation(mConfTask.getCamRotation());
			Toast.makeText(VideoConfActivity.this, R.string.conf_on_connected, Toast.LENGTH_SHORT).show();
			startTime = SystemClock.elapsedRealtime();
			setSpeakerphoneOn(true);
			videoLayout.postDelayed(new Runnable(){
					@Override public void run() {
						loadViewConnected();
					}
				}, 500);
		}
		
		// Ignored when this screen has no call id, the id belongs to another call, the activity is
		// already finishing, or the state is already TERMINATED. This stops a second hang-up, or
		// one that follows a local exit, from showing another message.
		public void onHangUp(String callId, int reason){
			print("onHangUp:" + callId + "/" + VideoConfActivity.this.callId);
			if (VideoConfActivity.this.callId == null
				|| !VideoConfActivity.this.callId.equals(callId)
				|| isFinishing()) return;
			if (callState == CallState.TERMINATED) {
				return;
			}
			callState = CallState.TERMINATED;
			// Reasons 1 to 3 show the "other side hung up" text; every other reason shows the
			// generic conference-ended text.
			switch(reason){
				case 1:
				case 2: 
				case 3:
					showMsg(R.string.av_call_other_client_hangup, true);
					break;
				default:
					showMsg(R.string.conf_end, true);
			}
			finish();
		}
		
		public void onDialFailed(String callId, int errorCode){
			// Only returns when a call id is known and differs; with no call id yet, any dial
			// failure closes this screen.
			if (VideoConfActivity.this.callId != null && !VideoConfActivity.this.callId.equals(callId)) return;
			callState = CallState.TERMINATED;
			SoundService.getInstance().stopPlay();
			print("isOriginator:" + isOriginator);
			if (isOriginator) {
				showMsg(R.string.conf_make_failed, true);
			}else{
				showMsg(R.string.conf_join_failed, true);
			}
			finish();
		}

		public void onMediaChanged(UpdateInfo updateInfo) {
		}

		@Override
		public void updateConfUI(ConfUpdate confUpdate) {
			if (confUpdate == null) {
				return;
			}
			print("updateConfUI");
			String operator = confUpdate.getFrom();
			String operatorAction = confUpdate.getAction();
			String conferee = Connection.getInstance().getUserId();
			// Updates caused by the local user are ignored, so the user is never told about their
			// own add or remove.
			if (conferee.equals(operator)) {
				print("是自己");
				return;
			}
			if ("add-member".equals(operatorAction)) {
				String message = operator + getString(R.string.conf_come_to);
				showMsg(message, true);
			}else if ("del-member".equals(operatorAction)) {
				String message = operator + getString(R.string.conf_get_away);
				showMsg(message, true);
			} else if ("new-member".equals(operatorAction)) {
				List<String> result = confUpdate.getChangedMember();
				if (result == null) {
					return;
				}
				// Each number is prefixed with "、" and replaceFirst drops the leading one; for
				// example ["a","b"] becomes "、a、b" and then "a、b".
				StringBuilder strAdd = new StringBuilder();
				for (String phone : result) {
					strAdd.append("、" + phone);
				}
				String strInviteStart = getString(R.string.conf_invite_somebody_start);
				String strInviteEnd = getString(R.string.conf_invite_somebody_end);
				String inviteInfo = operator + strInviteStart + strAdd.toString().replaceFirst("、", "") + strInviteEnd;
				VideoConfActivity.this.showMsg(inviteInfo, true);
			}
		}
	};
	
	/**
	 * Reads the launch bundle, checks network and login, then creates an outgoing conference or
	 * attaches to an existing one before building the UI. The early returns come before mConfTask
	 * is set, so nothing later in onCreate runs on those paths.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_conference);
		instance = this;
		VoipService.getInstance().addCallStateListener(mCallStateListener);
		// The same mask is used as both value and mask, so these four flags are set; they let the
		// screen wake and show over the lock screen for an incoming invitation.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, 
			WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// The wake lock is created once here but only held between onResume and onPause.
		PowerManager powerManager = LinkApplication.getPowerManager();
		if (powerManager != null) {
			if (mWakeLock == null) {
				mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.ON_AFTER_RELEASE, TAG);
			}
		}
		registerReceiver();
		// 初始化计时器
		mTimerBlankData = new Timer();
		mTimerInCall = new Timer();

		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_remoteview);
		// The bundle is expected from makeConferenceCall or receiveConferenceCall;
		// INTENT_PARAMS_IS_OUTGOING selects the path below.
		Bundle bundle = getIntent().getBundleExtra(INTENT_BUNDLE_PARAM);
		isOriginator = bundle.getBoolean(INTENT_PARAMS_IS_OUTGOING);
		if (!SystemUtils.isNetworkAvailable(this)) {
			showMsg(getString(R.string.av_network_not_working), true);
			finish();
			return;
		}
		if (!Connection.getInstance().isConnected()) {
			print(getString(R.string.av_not_logged_on));
			finish();
			return;
		}
		// An outgoing conference gets its call id from the newly created ConfTask; an incoming one
		// already has the id and must find a matching task in the service, or the screen closes.
		if (isOriginator) {
			print("发起会议请求");
			callState = CallState.CONNECTING;
			topic = bundle.getString(INTENT_TOPIC_PARAM);
			String[] members = bundle.getStringArray(INTENT_MEMBER_PARAM);
			originator = Connection.getInstance().getUserId();
			List<String> memberList = Arrays.asList(members);
			mConfTask = VoipService.getInstance().makeConfCall(
				topic, memberList, originator, true);
			callId = mConfTask.getCallId();
		} else {
			callId = bundle.getString(INTENT_PARAM_CALL_ID);
			print("收到会议邀请, callId:" + callId);
			mConfTask = VoipService.getInstance().getConfTask(callId);
			if (mConfTask == null) {
				print("会议对象不存在");
				finish();
				return;
			}
			originator = mConfTask.getCompere();
			topic = mConfTask.getTopic();
		}
		// initView depends on isOriginator, topic and mConfTask, so it must run after the branch
		// above has set them.
		initView();
		mLastRotation = -1;
		mLastOrientation = -1;
		mSendDeviceInfo = VoipService.getInstance().canSendDeviceInfo();
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		// Starts ringing for both directions; it stops on connect, on dial failure, on accept and
		// in onDestroy.
		SoundService.getInstance().startPlay(true);
		setSpeakerphoneOn(true);
		// 1分钟没有响应，则认为建立失败
		new Handler().postDelayed(new Runnable(){
			@Override public void run() {
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						// The outgoing path has already moved the state to CONNECTING, so this
						// 60-second check only acts while the state is still NONE, as for an
						// invitation that was never accepted, rejected or ended.
						if (callState == CallState.NONE) {
							callState = CallState.TERMINATED;
							VoipService.getInstance().noResponseForConf();
						}
					}
				});
			}
		}, 60 * 1000);
	}

	/**
	 * All three receivers registered here are unregistered in onDestroy.
	 */
	private void registerReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(BUFFERISOKACTION);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.addAction("video_consumer_gl_first_data");
		registerReceiver(videoReceiver , filter);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MOVETOTASKFILTER);
		registerReceiver(moveToTaskReceiver, intentFilter);

		IntentFilter networkIntentFilter = new IntentFilter();
		networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, networkIntentFilter);
	}

	// 初始化UI
	private void initView(){
		// Every action bar starts hidden; the invitation bar is then shown for the answering side,
		// and initData shows the start bar for the organiser.
		videoStartLayout = findViewById(R.id.conf_actions_video);
		videoStartLayout.setVisibility(View.GONE);

		videoConnectedLayout = findViewById(R.id.ll_video_conf_connected);
		videoConnectedLayout.setVisibility(View.GONE);

		videoIncomingLayout = findViewById(R.id.ll_video_conf_incoming);
		videoIncomingLayout.setVisibility(View.GONE);

		videoLayout = findViewById(R.id.conf_big_layout);

		if (!isOriginator) {
			videoIncomingLayout.setVisibility(View.VISIBLE);
			videoConnectedLayout.setVisibility(View.GONE);
		}

		smallLayout = findViewById(R.id.av_call_small_layout);
		mTopic = findViewById(R.id.video_conf_title);
		mTime = findViewById(R.id.conf_time);
		videoLoading = findViewById(R.id.av_call_video_loading);
		mAddMembers = findViewById(R.id.add_confmember);
		acceptConf = findViewById(R.id.av_call_actions_incoming_accept);
		mHangup = findViewById(R.id.conf_actions_video_handup);
		connectedHangup = findViewById(R.id.conf_connected_handup);
		inComingHangup = findViewById(R.id.conf_incoming_handup);
		mSpeaker = findViewById(R.id.conf_audio_speaker);
		mTurnCamera = findViewById(R.id.conf_camera_turn);
		cameraSurfaceView = findViewById(R.id.av_call_camera_surfaceview);
		acceptConf.setOnClickListener(this);
		mHangup.setOnClickListener(this);
		connectedHangup.setOnClickListener(this);
		inComingHangup.setOnClickListener(this);
		mSpeaker.setOnClickListener(this);
		mMute = findViewById(R.id.conf_mute);
		mAddMembers.setOnClickListener(this);
		mTurnCamera.setOnCheckedChangeListener(onCheckedChangeListener);
		mMute.setOnCheckedChangeListener(onCheckedChangeListener);
		// Created here but only enabled between onResume and onPause.
		mListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI){
			@Override
			public void onOrientationChanged(int orientation) {
				// Reacts only within 15 degrees of 0, 90, 180 or 270 (bounds exclusive); for
				// example 80 passes, while 60 is ignored as an in-between tilt.
				if (orientation > 345 || orientation < 15 || (orientation > 75 && orientation < 105)
					|| (orientation > 165 && orientation < 195) || (orientation > 255 && orientation < 285)) {
					try {
						int rotation = mConfTask.getCamRotation();
						// mLastRotation starts at -1, so the first qualifying reading always
						// applies a rotation.
						if (rotation == mLastRotation) return;
						applyCamRotation(rotation);
						// The orientation is only sent when the resource configuration's value has
						// changed since the last send.
						if (mSendDeviceInfo) {
							Configuration conf = getResources().getConfiguration();
							if (conf.orientation != mLastOrientation) {
								mLastOrientation = conf.orientation;
								mConfTask.sendOrientationInfo(mLastOrientation);
							}
						}
					} catch(Exception e) { e.printStackTrace(); }
				}
			}
		};
		initData();
	}
	
	/**
	 * Outgoing conferences keep the add-member button invisible until onDialConnected shows it.
	 */
	private void initData(){
		if (isOriginator) {
			showMsg(R.string.conf_video_call_toast, true);
			videoStartLayout.setVisibility(View.VISIBLE);
			mAddMembers.setVisibility(View.INVISIBLE);
		}
		mSpeaker.setChecked(true);
		if (!TextUtils.isEmpty(topic)) {
			mTopic.setText(topic);
		}else{
			mTopic.setText(R.string.conf_video_default_title);
		}
		// 设置预览界面
		WindowManager wm = this.getWindowManager();
		// The full display size is stored for loadVideoView, which scales the remote video to
		// cover it.
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);

		displaywidth = (int) point.x;
		displayheight = (int) point.y;
		cameraSurfaceView.getHolder().setSizeFromLayout();
		params = (RelativeLayout.LayoutParams) cameraSurfaceView.getLayoutParams();

		// Registers for system call-state changes; onDestroy unregisters the same listener with
		// LISTEN_NONE.
		tm = LinkApplication.getTelephonyManager();
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		if (!SystemUtils.isWifi(this)) {
			Toast.makeText(this, getString(R.string.av_mobile_network_being_flow), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Cancels notification id 0 because the screen is visible again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Counts resumes for onStop.
		onResumeCounter++;
		if (callingNotification != null) {
			notificationManager.cancel(0);
		}
		if (mListener != null && mListener.canDetectOrientation()) {
			mListener.enable();
		}
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}

		// Puts the camera surface back into the big layout if an earlier removeAllViews detached
		// it.
		if (cameraSurfaceView.getParent() == null) {
			if (params != null) {
				videoLayout.addView(cameraSurfaceView, params);
			}
		}

		// After a trip to the background during a connected call, both layouts are cleared and
		// rebuilt from the ConfTask's views.
		if (isVideoNotification && callState == CallState.CONNECTED) {
			smallLayout.removeAllViews();
			videoLayout.removeAllViews();
			reloadView();
			isVideoNotification = false;
		}

	}

	/**
	 * Releases the sensor listener and wake lock taken in onResume and, unless the call has ended,
	 * shows the ongoing-call notification.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mListener != null && mListener.canDetectOrientation()) {
			mListener.disable();
		}
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		// Views are only removed once the video buffer has been reported ready.
		if (videoLayout != null && videoBufferIsOk) {
			if (videoLayout != null) {
				videoLayout.removeAllViews();
			}
			if (smallLayout != null) {
				smallLayout.removeAllViews();
			}
		}

		// finishActivity and the hang-up paths set TERMINATED first, so closing the screen does
		// not leave a notification behind.
		if (callState != CallState.TERMINATED) {
			showCallInNotification();
		}
		isVideoNotification = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// After more than one resume, the wake and lock-screen flags are dropped and only
		// keep-screen-on is set again.
		if (onResumeCounter != 1) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Cancels the notification, removes receivers and the phone listener, releases the camera,
	 * detaches the call listener and stops both timers. It also clears the static instance so
	 * running() returns false.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (callingNotification != null) {
			notificationManager.cancel(0);
		}
		if (moveToTaskReceiver != null) {
			unregisterReceiver(moveToTaskReceiver);
		}
		unregisterReceiver(videoReceiver);
		unregisterReceiver(networkReceiver);

		setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
		SoundService.getInstance().stopPlay();
		if (tm != null) {
			tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			tm = null;
		}

		// 释放视图引用，避免内存泄漏。
		if (videoLayout != null) {
			videoLayout.removeAllViews();
		}
		// Called after the big layout is emptied, so the camera preview is no longer attached when
		// the camera is released.
		NgnCameraProducer.releaseCamera();
		if (smallLayout != null) {
			smallLayout.removeAllViews();
			smallLayout = null;
		}
		VoipService.getInstance().removeCallStateListener(mCallStateListener);
		mTimerInCall.cancel();
		cancelBlankPacket();
		instance = null;
		System.gc();
	}
	// 退出会议，返回待机
	private void finishActivity(){
		// State goes to TERMINATED before leaving, so a later onHangUp for this call returns early
		// and onPause shows no notification.
		callState = CallState.TERMINATED;
		VoipService.getInstance().outConference();
		finish();
	}
	// 点击事件回调
	@Override
	public void onClick(View v) {
		// 通话中，退出会议
		if (v.getId() == R.id.conf_connected_handup) {
			// Leaving a running conference asks for confirmation first; the organiser cancelling
			// before connect and the invitee rejecting do not.
			outConference();
		} else if (v.getId() == R.id.conf_actions_video_handup) {// 主叫时，取消会议
			finishActivity();
		} else if (v.getId() == R.id.conf_incoming_handup) {// 被叫时，拒绝会议
			// Rejecting an invitation uses rejectConference instead of outConference.
			callState = CallState.TERMINATED;
			VoipService.getInstance().rejectConference();
			finish();
		} else if (v.getId() == R.id.add_confmember) {// 添加成员
			// The dialog input may hold several numbers separated by ASCII or full-width commas.
			final EditText inputStr = new EditText(this);
			inputStr.setHint(R.string.conf_add_member_hint);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.conf_add_member_title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(inputStr);
			builder.setPositiveButton(R.string.conf_add_member_button_submit,
				new DialogInterface.OnClickListener() {
					// 确认被邀请人，可以一次添加多个人员，以中英文逗号分隔
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String numberStr = inputStr.getText().toString().trim();
						print("numberStr:" + numberStr);
						if (TextUtils.isEmpty(numberStr)) {
							// 检查输入名单为空
							showMsg(R.string.conf_add_member_input_toast, true);
							return;
						}
						// For example "1001,1002，1003" splits into three entries; the list is
						// wrapped in an ArrayList because Arrays.asList returns a fixed-size list
						// that removeAll cannot change.
						String REG_SPLIT_CUSTOMER = ",|，";
						List<String> selectedPhone = new ArrayList<>(Arrays.asList(numberStr.split(REG_SPLIT_CUSTOMER)));
						// 检查邀请人是否已经是会议成员
						Map<String, String> members = mConfTask.getMembers();
						// A number counts as already in the conference when the members map has a
						// non-empty value for it.
						if (members != null) {
							List<String> hasCalledPhones = new ArrayList<>();
							for (String phone : selectedPhone) {
								if (!TextUtils.isEmpty(members.get(phone))) {
									hasCalledPhones.add(phone);
								}
							}
							selectedPhone.removeAll(hasCalledPhones);
						}
						// 所有人已经加入会议
						if (selectedPhone.size() == 0) {
							// Reached both for numbers that are all existing members and for input
							// that leaves no entries.
							showMsg(R.string.conf_invite_has_joined, true);
							return;
						}
						showMsg(R.string.conf_invite_msg_send, true);
						// The listener is called by the ConfTask with the result of the invitation
						// request.
						mConfTask.add2Conf(selectedPhone, new ConfTask.Add2ConfListener() {
							@Override
							public void success(List<String> result) {
								// result lists numbers that could not be reached over VoIP, joined
								// with "、" the same way as in updateConfUI.
								if (result != null) {
									StringBuilder strNotVoipName = new StringBuilder();
									for (String phone : result) {
										strNotVoipName.append("、" + phone);
									}
									String inviteInfo = getString(R.string.conf_video_invite_not_voip)
										+ strNotVoipName.toString().replaceFirst("、", "");
									VideoConfActivity.this.showMsg(inviteInfo, true);
								}
							}

							@Override
							public void failed(int errorCode) {
								// Only codes 3004 and 3005 produce a message; any other failure
								// code is silent.
								switch (errorCode) {
									case 3004:
										VideoConfActivity.this.showMsg(R.string.conf_video_invite_failed_no_conf_id, true);
										break;
									case 3005:
										VideoConfActivity.this.showMsg(R.string.conf_video_invite_request_failed, true);
										break;
								}
							}
						});
					}
				});
			builder.setNegativeButton(R.string.public_button_cancel,
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
			});
			builder.show();
		} else if  (v.getId() == R.id.av_call_actions_incoming_accept) {// 被叫时，接受邀请
			print("收到会议邀请");
			acceptConf();
		} else if (v.getId() == R.id.conf_audio_speaker) { //扬声器切换
			mConfTask.setSpeakerphoneOn(mSpeaker.isChecked());
		}
	}
	/**
	 * Hides the invitation bar and shows the in-call bar before asking the task to accept; the UI
	 * then waits for onDialConnected.
	 */
	private void acceptConf(){
		callState = CallState.CONNECTING;
		SoundService.getInstance().stopPlay();

		videoIncomingLayout.setVisibility(View.GONE);
		videoConnectedLayout.setVisibility(View.VISIBLE);
		mConfTask.acceptConf();
	}

	/**
	 * Launches the organiser side; the caller must pass a Context that can start an activity
	 * without FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void makeConferenceCall(Context context,
										  String topic, String[] members) {
		Intent intent = new Intent(context, VideoConfActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean(INTENT_PARAMS_IS_OUTGOING, true);
		bundle.putString(INTENT_TOPIC_PARAM, topic);
		bundle.putStringArray(INTENT_MEMBER_PARAM, members);
		intent.putExtra(INTENT_BUNDLE_PARAM, bundle);
		context.startActivity(intent);
	}
	/**
	 * Only opens the confirmation dialog; the conference is left in finishActivity once the user
	 * confirms.
	 */
	private void outConference(){
		print("主动退出会议");
		showOutConfDialog();
	}

	/**
	 * Reacts to every connectivity change, but only closes the conference when no active network
	 * remains.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			print("networkReceiver-onReceive");
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info == null) {
				print("网络断开，关闭通话页面");
				finishActivity();
			}
		}
	};
	
	/**
	 * Confirming shows the exit message, dismisses the dialog and leaves through finishActivity;
	 * cancelling only dismisses it.
	 */
	private void showOutConfDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.conf_out_conf_msg);

		builder.setPositiveButton(R.string.public_button_submit,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				VideoConfActivity.this.showMsg(R.string.conf_out_conf_success, true);
				dialog.dismiss();
				finishActivity();
			}
		});
		builder.setNegativeButton(R.string.public_button_cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	// 扬声器
	private void setSpeakerphoneOn(boolean flag) {
		// Switches the speaker through the system audio service, separate from
		// mConfTask.setSpeakerphoneOn used by the speaker box.
		AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(flag);
	}
	
	/**
	 * Static so the static launch helpers can log too.
	 */
	private static void print(final String sting) {
		LogUtil.print("VideoConfActivity", sting);
	}

	/**
	 * Cancels the whole Timer, so it cannot be scheduled again afterwards, and resets the packet
	 * count.
	 */
	private void cancelBlankPacket(){
		if (mTimerBlankData != null) {
			mTimerBlankData.cancel();
			mCountBlankPacket = 0;
		}
	}

	/**
	 * Runs 500 ms after connect: attaches the video views, stops blank packets and starts the
	 * one-second duration timer from startTime.
	 */
	private void loadViewConnected(){
		print("loadViewConnected:");
		loadVideoView();
		cancelBlankPacket();
		// 通话计时
		mTimerInCall.schedule(mTimerTaskInCall, 0, 1000);
	}


	/**
	 * With a ready buffer, remote video fills the big layout and the local preview goes into the
	 * small one. Otherwise only the local preview is shown, full size in the big layout.
	 */
	private void reloadView() {
		if (videoBufferIsOk) {
			View remoteView = getRemoteView();
			videoLayout.addView(remoteView, 0, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			View localView = getLocalView();
			if (localView instanceof SurfaceView) {
				((SurfaceView) localView).setZOrderOnTop(true);
			}
			smallLayout.addView(localView, 0, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}else{
			View localView = getLocalView();
			if (localView instanceof SurfaceView) {
				((SurfaceView) localView).setZOrderOnTop(true);
			}
			// This null check comes after the instanceof test, which is false for null, so that
			// line does not fail.
			if (localView == null) return;
			videoLayout.addView(localView, 0, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	// 视频通话时，加载View
	private void loadVideoView(){
		// Shows the in-call bar, hides the start bar and turns on sending of local video before
		// the views are attached.
		videoConnectedLayout.setVisibility(View.VISIBLE);
		videoStartLayout.setVisibility(View.GONE);
		mConfTask.setSendingVideo(true);
		View remoteView = getRemoteView();
		View localView = getLocalView();
		// Keeps the local SurfaceView drawn above the remote video that sits beneath it.
		if (localView instanceof SurfaceView) {
			((SurfaceView) localView).setZOrderOnTop(true);
		}
		int width;
		int height; 
		width = (int)displaywidth;
		height = (int)displayheight;
		print("displaywidth:"+displaywidth+"displayheight:"+displayheight);
		RelativeLayout.LayoutParams remoteviewparams = new RelativeLayout.LayoutParams(
				width, height);
		// Scales the remote view to a 352:288 ratio that covers the screen, with negative margins
		// centring the overflow. Example 1080x1920: 1920*288 > 1080*352, so width becomes 1570 and
		// the side margins -245. Example 1920x1080: height becomes 2346 and the top and bottom
		// margins -633.
		if (displayheight * 288 > displaywidth * 352) {
			remoteviewparams.width = displayheight * 288 / 352;
			remoteviewparams.leftMargin =  - (remoteviewparams.width - displaywidth) / 2;
			remoteviewparams.rightMargin =  - (remoteviewparams.width - displaywidth) / 2;
		}else{
			remoteviewparams.height = displaywidth * 352 / 288;
			remoteviewparams.topMargin = - (remoteviewparams.height - displayheight) / 2;
			remoteviewparams.bottomMargin = - (remoteviewparams.height - displayheight) / 2;
		}
		print("width:" + remoteviewparams.width + "     height:" + remoteviewparams.height);
		print("margin:(" + remoteviewparams.leftMargin + ", " + remoteviewparams.topMargin + ", "
			+ remoteviewparams.rightMargin + ", " + remoteviewparams.bottomMargin);
		// In RelativeLayout a non-zero subject, here -1, marks the rule as set.
		remoteviewparams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		remoteView.setLayoutParams(remoteviewparams);
		videoLayout.addView(remoteView, 0, remoteviewparams);
		smallLayout.addView(localView, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// 创建远程窗体
	private View getRemoteView(){
		// The view comes from the ConfTask and may still sit in an old parent; it is detached
		// first because Android allows a view only one parent and addView would otherwise throw.
		View remoteView = mConfTask.startVideoConsumerPreview();
		if (remoteView != null) {
			ViewParent viewParent = remoteView.getParent();
			if (viewParent != null) {
				if (viewParent instanceof ViewGroup) {
					ViewGroup viewGroup = (ViewGroup) viewParent;
					viewGroup.removeView(remoteView);
				}
			}
		}
		return remoteView;
	}
	// 创建本地预览
	private View getLocalView(){
		// Same detaching as getRemoteView, for the local camera preview.
		View localView = mConfTask.startVideoProducerPreview();
		if (localView != null) {
			ViewParent viewParent = localView.getParent();
			if (viewParent != null) {
				if (viewParent instanceof ViewGroup) {
					ViewGroup viewGroup = (ViewGroup) viewParent;
					viewGroup.removeView(localView);
				}
			}
		}
		return localView;
	}
	// 应用摄像头旋转角度
	private void applyCamRotation(int rotation) {
		// Storing the value lets the orientation listener skip rotations that are already applied.
		mLastRotation = rotation;
		mConfTask.setRotation(rotation);
	}

	/**
	 * One Toast is reused so a new message replaces the current one at once; its duration and
	 * centred position come from the first call only, later calls change just the text.
	 */
	protected void showMsg(String whichOne, boolean isShort){
		if (mToast == null) {
			mToast = Toast.makeText(VideoConfActivity.this, whichOne,
				isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(whichOne);
		}
		mToast.show();
	}

	protected void showMsg(int whichOne, boolean isShort) {
		String message = getString(whichOne);
		showMsg(message, isShort);
	}

	/**
	 * Left empty so Back cannot leave the conference; the hang-up buttons are the way out.
	 */
	@Override
	public void onBackPressed() {
		// 无法后退
	}

	// 被叫时的Voip服务回调
	public static void receiveConferenceCall(String callId, Context context) {
		print("receiveConferenceCall, callId:" + callId);

		Intent receiveConfIntent = new Intent(context,
				VideoConfActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets the VoIP service start this screen from a non-activity
		// Context.
		receiveConfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putBoolean(INTENT_PARAMS_IS_OUTGOING, false);
		bundle.putString(INTENT_PARAM_CALL_ID, callId);
		receiveConfIntent.putExtra(INTENT_BUNDLE_PARAM, bundle);
		context.startActivity(receiveConfIntent);
	}
	/**
	 * Splits milliseconds into hours, minutes and seconds, zero-padding each below 10; for example
	 * 3725000 gives hour 1, min 2, sec 5, so "01:02:05". Hours of 100 or more print with all their
	 * digits.
	 */
	public String formatCallTime(long ms) {
		long hour = ms / (1000 * 60 * 60);
		long min = (ms - hour * 60 * 60 * 1000) / (1000 * 60);
		long sec = (ms - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000;
		String hourStr;
		String minStr;
		String secStr;
		if (hour < 10) {
			hourStr = "0" + hour;
		} else {
			hourStr = "" + hour;
		}
		if (min < 10) {
			minStr = "0" + min;
		} else {
			minStr = "" + min;
		}
		if (sec < 10) {
			secStr = "0" + sec;
		} else {
			secStr = "" + sec;
		}
		Log.d("conf_timer", hourStr + ":" + minStr + ":" + secStr);
		return hourStr + ":" + minStr + ":" + secStr;
	}
	/**
	 * Builds the ongoing-call notification with id 0, the same id that onResume and onDestroy
	 * cancel.
	 */
	public void showCallInNotification() {
		long when = System.currentTimeMillis();
		// The builder is created once and reused on later pauses; its fields are set again each
		// time.
		if (callingNotification == null) {
			callingNotification = new NotificationCompat.Builder(this);
		}
		// 设置当notification出现在status bar中的文字提示
		callingNotification.setTicker(getString(R.string.conf_video_default_title));
		// 设置Notification的时间属性
		callingNotification.setWhen(when);
		callingNotification.setOnlyAlertOnce(true);
		callingNotification.setAutoCancel(true);
		callingNotification.setDefaults(Notification.DEFAULT_ALL);

		// 使用RemoteView，并设置相关属性
		if (notifiIcon != null) {
			mRemoteViews.setImageViewBitmap(R.id.big_icon, notifiIcon);
		}else {
			mRemoteViews.setImageViewResource(R.id.big_icon, R.drawable.ic_app_portrait);
		}

		// Shows the organiser's id; "unknown" is used when none is known.
		String notifyTitleName = originator;
		if (TextUtils.isEmpty(notifyTitleName)) {
			notifyTitleName = "unknown";
		}
		mRemoteViews.setTextViewText(R.id.notify_titile, notifyTitleName);
		mRemoteViews.setTextViewText(R.id.notify_content, getString(R.string.conf_video_default_title));
		callingNotification.setContent(mRemoteViews);

		// 设置notification的点击跳转事件
		Intent intent = new Intent();
		// setPackage keeps the broadcast inside this app; moveToTaskReceiver handles it and brings
		// the task to the front.
		intent.setAction(MOVETOTASKFILTER);
		intent.setPackage(getPackageName());
		// Request code 0 with flags 0 returns the existing PendingIntent when one already matches.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				this, 0, intent, 0);
		callingNotification.setContentIntent(pendingIntent);
		Notification notification = callingNotification.build();
		// The plain assignment leaves only FLAG_ONGOING_EVENT in flags, replacing any flags the
		// builder set.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.icon = R.drawable.ic_app_logo_notification;
		// 发出通知
		notificationManager.notify(0, notification);
	}
}
