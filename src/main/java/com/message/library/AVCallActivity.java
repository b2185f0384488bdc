/*
 * Runs one one-to-one voice or video call screen, from launch to teardown. The static makeCall and
 * receiveCall build the launch intent. onCreate checks the peer, the network, the login and the
 * permissions, then either places the call through VoipService or takes the call id from the
 * intent, looks up the CallSession and builds the UI. Call progress comes through the registered
 * CallStateListener, which moves callState from CONNECTING to CONNECTED or TERMINATED, starts the
 * per-second duration timer and switches between the incoming, audio and video control layouts. A
 * CallHistory record is filled in along the way and handed to VoipManager in onDestroy, while
 * onPause and onResume swap the screen for an ongoing notification whose tap broadcasts back to
 * bring this task to the front.
 */
package com.message.library;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.message.library.model.CallHistory;
import com.message.library.model.CallStatus;
import com.message.library.utils.SoundService;
import com.message.sdk.LinkApplication;
import com.message.sdk.auth.Connection;
import com.message.sdk.auth.mqtt.model.RequestUpdate;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.utils.SystemUtils;
import com.message.sdk.voip.CallSession;
import com.message.sdk.voip.CallStateListener;
import com.message.sdk.voip.MediaType;
import com.message.sdk.voip.VoipService;
import com.message.sdk.voip.model.ConfUpdate;
import com.message.sdk.voip.model.UpdateInfo;
import com.message.sdk.webrtc.AppRTCAudioManager;
import com.message.sdk.webrtc.PercentFrameLayout;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

/**
 * 音视频通话界面
 */
public class AVCallActivity extends Activity implements View.OnClickListener {

    /**
     * Serves both as the log tag and as the wake lock tag.
     */
    private static final String TAG = AVCallActivity.class.getSimpleName();

    /**
     * Passed to requestPermissions; onRequestPermissionsResult re-checks the permissions directly
     * instead of matching this code.
     */
    private final int REQUEST_PERMISSION_CODE = 0;
    private static final String[] MANDATORY_PERMISSIONS = {
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA"
    };

    /**
     * Intent extra keys written by makeCall and receiveCall and read back in onCreate; the phone
     * extra holds the peer's user id, which onCreate compares with the logged-in user id.
     */
    private static final String INTENT_PARAM_PHONE = "phone_number";
    private static final String INTENT_PARAMS_IS_OUTGOING = "isOutgoing";//是否去电
    private static final String INTENT_PARAM_CALL_ID = "callid";
    private static final String INTENT_PARAM_IS_VIDEO = "isVideo";
    /**
     * Action of the broadcast sent when the ongoing call notification is tapped; it must match
     * both the IntentFilter registered in onCreate and the action set in showCallInNotification.
     */
    private static final String MOVETOTASKFILTER = "com.message.intent.movetotask";

    /**
     * Formats durations under one hour, for example 125000 ms as "02:05"; the timer sets its zone
     * to UTC before each use.
     */
    private final SimpleDateFormat sDurationTimerFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
    private static int notifCount = 1;

    private CallSession callSession;
    private TelephonyManager tm;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Read from the intent in onCreate, defaulting to true, and it picks the hang-up codes and
     * message wording for each end of the call.
     */
    private boolean isOutgoing;// true, request           false, passive reply
    private boolean isVideo;//是否视频
    /**
     * elapsedRealtime base taken at connection; both the in-call timer and the notification
     * chronometer count from it.
     */
    private long startTime;

    /**
     * Moves NONE, then CONNECTING in onCreate, then CONNECTED in onDialConnected, then TERMINATED
     * in every hang-up or failure path; it gates mute, the local preview position, the hang-up
     * code and whether onPause posts a notification.
     */
    private CallState callState = CallState.NONE;//通话的状态
    private int displaywidth;
    private int displayheight;

    private String userId;
    private String nickName;
    /**
     * Stays null until showMissCall decodes the portrait, after which showCallInNotification
     * reuses the same bitmap.
     */
    private Bitmap notifiIcon = null;
    /**
     * VoipService reports events for any call, so every listener callback compares its id with
     * this one and ignores the others.
     */
    private String callId;//通话的id
    /**
     * Created only after a CallSession is found, so it stays null on every early exit from
     * onCreate and onDestroy then skips saving it.
     */
    private CallHistory mCallHistory;

    /**
     * 语音布局
     */
    private LinearLayout audioLayout;
    private LinearLayout receiveCallLayout;
    private TextView timeTextView;
    private CheckBox speaker, mute;
    private CheckBox turn;
    private Button audioHangup;
    private Button incomingHangup;
    private Button accept;
    private ImageView avatar;
    /**
     * Shown only once a video call connects, and hidden again on accept until that happens.
     */
    private View videoToAudio;

    /**
     * 视频布局
     */
    private LinearLayout videoLayout;
    private Button videoHangup;
    /**
     * Covers the screen while the proximity sensor reports near during an audio call.
     */
    private View proxyView;
    private String myNickName;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder callingNotification;
    private Timer mTimerInCall;
    private Toast mToast;
    private TextView nameTextView;
    private TextView time2TextView;
    /**
     * Custom notification layout built once in initView; onDialConnected starts its chronometer
     * and showCallInNotification fills its icon and texts.
     */
    private RemoteViews mRemoteViews;
    private View rootView;
    private Drawable bgDrawable;
    /**
     * Created in initData and stopped and nulled both in hangUpCall and in onDestroy, so null
     * means it is already stopped.
     */
    private AppRTCAudioManager audioManager = null;
    // Controls
    private SurfaceViewRenderer localRender;
    private SurfaceViewRenderer remoteRender;

    private PercentFrameLayout localRenderLayout;
    private PercentFrameLayout remoteRenderLayout;
    private RendererCommon.ScalingType scalingType;

    /**
     * Position values for setPosition: the remote view always gets 0,0,100,100, and the local view
     * gets the same full box while connecting and the smaller 62,0,30,30 box offset to the right
     * once connected.
     */
    private static final int REMOTE_X = 0;
    private static final int REMOTE_Y = 0;
    private static final int REMOTE_WIDTH = 100;
    private static final int REMOTE_HEIGHT = 100;
    private static final int LOCAL_X_CONNECTING = 0;
    private static final int LOCAL_Y_CONNECTING = 0;
    private static final int LOCAL_WIDTH_CONNECTING = 100;
    private static final int LOCAL_HEIGHT_CONNECTING = 100;
    private static final int LOCAL_X_CONNECTED = 62;
    private static final int LOCAL_Y_CONNECTED = 0;
    private static final int LOCAL_WIDTH_CONNECTED = 30;
    private static final int LOCAL_HEIGHT_CONNECTED = 30;

    private IntentFilter moveToTaskFilter;
    /**
     * Shared by the mute and camera-turn checkboxes, and the mute change is passed to the audio
     * manager only while connected.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            if (id == R.id.av_call_actions_audio_mute || id == R.id.av_call_actions_video_mute) {
                // Before connection the change is only kept in the checkbox, and onDialConnected
                // later applies mute.isChecked() for audio calls.
                if (callState == CallState.CONNECTED) {
                    setOnMute(isChecked);
                }
            } else if (id == R.id.av_call_actions_video_turn) {
                // Switching the camera needs no state here; the session handles it directly.
                callSession.switchCamera();
            }
        }

    };

    /**
     * Ends the VoIP call as soon as the system phone starts ringing, sending code 8, the same code
     * onHangUp maps to the "opposite has a system call" message.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    print("系统来电....");
                    //关闭VoIP通话
                    Toast.makeText(AVCallActivity.this, getString(R.string.av_call_finished), Toast.LENGTH_SHORT).show();
                    hangUpCall(true, 8);
                    break;
            }
        }
    };

    /**
     * Registered in onCreate before any validation and removed in onDestroy, so every screen, even
     * one that exits at once, unregisters.
     */
    private CallStateListener mCallStateListener = new CallStateListener() {

        @Override
        public void onIncomingCall(String number, String callId, MediaType mediaType) {
        }

        @Override
        public void updateConfUI(ConfUpdate update) {
        }

        @Override
        public void onDialConnected(String connectedCallId) {
            if (connectedCallId == null || !connectedCallId.equals(callId)) {
                return;
            }
            // Set before updateVideoView so the local preview moves to its smaller connected
            // position.
            callState = CallState.CONNECTED;
            if (mCallHistory != null) {
                mCallHistory.setConnectedTime(new Date().getTime());
                setCallStatus(CallStatus.CONNECTED);
            }

            // Moves the volume keys from STREAM_MUSIC, used while ringing, to the voice call
            // stream.
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            updateVideoView();
            SoundService.getInstance().stopPlay();
            print("local video enable:" + callSession.localVideoEnabled());
            // Captured before the chronometer and the timer start so both measure from the same
            // instant.
            startTime = SystemClock.elapsedRealtime();
            mRemoteViews.setChronometer(R.id.call_timer, startTime, null, true);
            // Applies the speaker choice made before connection: initData checks it for video
            // calls and clears it for audio calls.
            setSpeakerOn(speaker.isChecked());
            if (!isVideo) {
                setOnMute(mute.isChecked());
            }
            // First tick at once, then every second on the Timer's own thread; the task posts its
            // UI work back to the main thread.
            mTimerInCall.schedule(mTimerTaskInCall, 0, 1000);

            // The accept and reject bar is no longer needed once connected, whichever side placed
            // the call.
            receiveCallLayout.setVisibility(View.GONE);
            // Video shows the overlay timer, video controls, camera switch and the switch-to-audio
            // button and hides the avatar and name; audio reveals the speaker and mute toggles
            // that were hidden on accept.
            if (isVideo) {
                avatar.setVisibility(View.GONE);
                timeTextView.setVisibility(View.GONE);
                time2TextView.setVisibility(View.VISIBLE);
                nameTextView.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                videoToAudio.setVisibility(View.VISIBLE);
                turn.setVisibility(View.VISIBLE);
            } else {
                avatar.setVisibility(View.VISIBLE);
                nameTextView.setVisibility(View.VISIBLE);
                timeTextView.setVisibility(View.VISIBLE);
                time2TextView.setVisibility(View.GONE);
                audioLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                speaker.setVisibility(View.VISIBLE);
                mute.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onMediaChanged(UpdateInfo info) {

            print("onMediaChanged:" + info.getCallId() + "/" + callId);
            // Ignores media updates that arrive after the screen has started closing.
            if (isFinishing()) return;
            if (info.getCallId().equals(callId)) {
                mediaChange(info);
            }

        }

        // Handles the end of the call from the other side or the service; each known code selects
        // a message, and some pick their wording by call direction.
        @Override
        public void onHangUp(String code_callId, int code) {//会挂断
            print("onHangUp:" + code_callId + ", code:" + code);
            if (TextUtils.isEmpty(code_callId)) {
                return;
            }
            if (code_callId.equals(callId)) {
                // Set before finish so that onPause, which runs during finishing, posts no ongoing
                // notification.
                callState = CallState.TERMINATED;
                if (mCallHistory != null) {
                    mCallHistory.setEndTime(new Date().getTime());
                    if (callState != CallState.CONNECTED) {
                        if (mCallHistory.getCallStatus() == CallStatus.NONE) {
                            setCallStatus(CallStatus.NOT_CONNECTED);
                        }
                    }
                }
                // For example code 3 on an incoming call posts a missed-call notification through
                // showMissCall instead of a toast, while on an outgoing call it shows the
                // no-response message.
                switch (code) {
                    case 9:
                        showMsg(R.string.av_call_opposite_offline, true);
                        break;
                    case 1:
                        if (isOutgoing) {
                            showMsg(R.string.av_call_called_is_busy, true);
                        } else {
                            showMsg(R.string.av_call_other_client_busy, true);
                        }
                        break;
                    case 3:
                        if (isOutgoing) {
                            showMsg(R.string.av_call_no_response, true);
                        } else {
                            showMissCall();
                        }
                        break;
                    case 4:
                        showMsg(R.string.av_call_opposite_network_error, true);
                        break;
                    case 2:
                        if (isOutgoing) {
                            showMsg(R.string.av_call_called_decline, true);
                        } else {
                            showMsg(R.string.av_call_other_client_decline, true);
                        }
                        break;
                    case 5:
                        showMsg(R.string.av_call_opposite_cancel, true);
                        break;
                    case 209:
                        showMsg(R.string.av_call_finished, true);
                        break;
                    case 7:
                        if (isOutgoing) {
                            showMsg(R.string.av_call_opposite_hangup, true);
                        } else {
                            showMsg(R.string.av_call_other_client_hangup, true);
                        }
                        break;
                    case 6:
                        showMsg(R.string.av_call_opposite_hangup, true);
                        break;
                    case 8:
                        showMsg(R.string.av_call_opposite_has_system_call, true);
                        break;
                    default:
                        showMsg(R.string.av_call_finished, true);
                        break;
                }
                // Finishing leads to onDestroy, which saves mCallHistory with the end time and
                // status set above.
                finish();
            }
        }


        // Marks the history as CALL_FAILED with an end time, picks a message by error code and
        // closes the screen.
        @Override
        public void onDialFailed(String failed_callId, int errorCode) {
            if (TextUtils.isEmpty(failed_callId) || !failed_callId.equals(callId)) {
                return;
            }
            print("呼叫失败, 错误码:" + errorCode);
            if (mCallHistory != null) {
                mCallHistory.setEndTime(new Date().getTime());
                setCallStatus(CallStatus.CALL_FAILED);
            }
            callState = CallState.TERMINATED;
            // Code 2005 shows a missed-call notification only for outgoing calls and nothing
            // otherwise; unknown codes get the generic failure message.
            switch (errorCode) {
                case 2011:
                    showMsg(R.string.av_call_failed_check_camera_permission, true);
                    break;
                case 2001:
                    showMsg(R.string.av_call_failed_not_connected, true);
                    break;
                case 2007:
                    showMsg(R.string.av_call_accept_failed_other_client_accept, true);
                    break;
                case 2008:
                    showMsg(R.string.av_call_other_client_accept, true);
                    break;
                case 2006:
                    showMsg(R.string.av_call_accept_failed_invalid, true);
                    break;
                case 2005:
                    if (isOutgoing) {
                        showMissCall();
                    }
                    break;
                default:
                    showMsg(R.string.av_call_failed, true);
                    break;
            }
            finish();
        }
    };
    /**
     * 计时器
     */
    private final TimerTask mTimerTaskInCall = new TimerTask() {
        // Runs on the Timer thread and posts to the UI thread, because views may only be touched
        // there.
        public void run() {
            AVCallActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    try {
                        // Example: 65000 ms becomes "01:05" through the mm:ss format, and 3725000
                        // ms, being past one hour, goes to formatCallTime and becomes "01:02:05".
                        long lTimeDiff = SystemClock.elapsedRealtime() - startTime;
                        Date curentTime = new Date(lTimeDiff);
                        if (lTimeDiff < 3600000) {
                            // The Date holds a duration as an epoch offset, so formatting in UTC
                            // keeps a local zone offset from being added to the minutes.
                            sDurationTimerFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            timeTextView.setText(sDurationTimerFormat.format(curentTime));
                            time2TextView.setText(sDurationTimerFormat.format(curentTime));
                        } else {
                            timeTextView.setText(formatCallTime(lTimeDiff));
                            time2TextView.setText(formatCallTime(lTimeDiff));
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    };
    /**
     * Brings this call task forward when the ongoing notification's broadcast arrives.
     */
    private BroadcastReceiver moveToTaskReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            moveTaskToFront();
        }
    };
    /**
     * Set in onCreate and cleared in onDestroy; running() reports whether a call screen exists.
     */
    private static AVCallActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_av_call);
        // Set before any early finish, so running() is true even for a screen that closes at once,
        // until its onDestroy.
        instance = this;
        // Clears the push client's notifications for this app when the call screen opens.
        MiPushClient.clearNotification(getApplicationContext());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        userId = getIntent().getStringExtra(INTENT_PARAM_PHONE);
        VoipService.getInstance().addCallStateListener(mCallStateListener);
        moveToTaskFilter = new IntentFilter();
        moveToTaskFilter.addAction(MOVETOTASKFILTER);
        // Registered before the checks below because onDestroy always calls unregisterReceiver,
        // which throws for a receiver that was never registered.
        registerReceiver(moveToTaskReceiver, moveToTaskFilter);
        //屏幕常亮
        PowerManager powerManager = LinkApplication.getPowerManager();
        // Only created here; onResume acquires it and onPause releases it.
        if (powerManager != null && mWakeLock == null) {
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
        }
        // Lets the call show over the lock screen, wake the display and stay on; onStop clears all
        // but keep-screen-on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Created before the early exits because onDestroy cancels it on every path.
        mTimerInCall = new Timer();
        // Checks run in order: missing peer id, calling oneself, no network, not logged in; each
        // closes the screen.
        if (TextUtils.isEmpty(userId)) {
            print("号码为空");
            finish();
            return;
        }
        if (userId.equals(Connection.getInstance().getUserId())) {
            showMsg(getString(R.string.av_can_not_call_self), true);
            finish();
            return;
        }
        // 网络不通
        if (!SystemUtils.isNetworkAvailable(this)) {
            showMsg(getString(R.string.av_network_not_working), true);
            finish();
            return;
        }
        print("AVCallActivity--oncreate检验登录情况");
        if (!Connection.getInstance().isConnected()) {
            String str = getString(R.string.av_not_logged_on);
            print(str);
            finish();
            return;
        }
        // Only a screen that passes the checks reaches CONNECTING, so the hang-up logic never sees
        // NONE for a live call.
        isOutgoing = getIntent().getBooleanExtra(INTENT_PARAMS_IS_OUTGOING, true);
        callState = CallState.CONNECTING;

        isVideo = getIntent().getBooleanExtra(INTENT_PARAM_IS_VIDEO, false);

        myNickName = Connection.getInstance().getNickname();
        // When permissions are missing, onCreate stops here with callSession null, so onResume and
        // onPause return early until recreate runs it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermissions();
                return;
            }
        }
        if (isOutgoing) {
            print("发起通话请求");
            // For outgoing calls the service starts the call and returns the new id used to filter
            // all later events.
            callId = VoipService.getInstance().makeCall(userId, isVideo);
        } else {
            print("收到通话邀请" + userId);
            // Incoming calls arrive with the id from receiveCall, and without one there is nothing
            // to answer.
            callId = getIntent().getStringExtra(INTENT_PARAM_CALL_ID);
            if (TextUtils.isEmpty(callId)) {
                Toast.makeText(this, getString(R.string.av_call_failed), Toast.LENGTH_SHORT).show();
                callState = CallState.NONE;
                finish();
                return;
            }
        }

        // Outgoing and incoming paths both need a live session from the service; without one there
        // is no media to show.
        callSession = VoipService.getInstance().getCallSession(callId);
        if (callSession == null) {
            print("callSession null");
            finish();
            return;
        }
        // Must run after callSession is set, because createVideoView hands the renderers to the
        // session.
        initView();
        mCallHistory = new CallHistory();
        mCallHistory.setMediaType(isVideo ? MediaType.p2pVideo : MediaType.p2pAudio);
        mCallHistory.setStartTime(new Date().getTime());
        mCallHistory.setNumber(userId);
        mCallHistory.setOutgoing(isOutgoing);
        // Ringing plays on the music stream; onDialConnected switches to the voice call stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //开启铃声或震动
        SoundService.getInstance().startPlay(true);
    }

    /**
     * All three permissions must be granted; any one missing makes this return false. Android 13
     * and later never grant the storage write permission, so there it is not needed.
     */
    private boolean checkPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        boolean isCeamaOk = false;
        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            isCeamaOk = true;
        }
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean isReadOk = false;
        if (readPermission == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isReadOk = true;
        }
        int audioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        boolean isAudioOk = false;
        if (audioPermission == PackageManager.PERMISSION_GRANTED) {
            isAudioOk = true;
        }
        return isCeamaOk && isReadOk && isAudioOk;
    }

    /**
     * Requests the same three permissions that checkPermission tests.
     */
    private void requestPermissions() {
        requestPermissions(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_CODE);
    }

    /**
     * onCreate stopped at the permission check: once all are granted it runs again, else the call
     * screen closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (checkPermission()) {
            recreate();
        } else {
            finish();
        }
    }


    /**
     * 初始化view
     */
    private void initView() {
        // The speaker uses a click listener that reads the new checked state, while mute and
        // camera turn use the shared checked-change listener.
        rootView = findViewById(R.id.av_call_root);
        proxyView = findViewById(R.id.av_call_proxy_view);
        nameTextView = findViewById(R.id.av_call_name);
        avatar = findViewById(R.id.av_call_avatar);
        timeTextView = findViewById(R.id.av_call_state);
        time2TextView = findViewById(R.id.av_call_video_time);
        audioLayout = findViewById(R.id.av_call_actions_audio);
        receiveCallLayout = findViewById(R.id.av_call_actions_incalling);
        videoLayout = findViewById(R.id.av_call_actions_video);
        speaker = findViewById(R.id.av_call_actions_audio_speaker);
        speaker.setOnClickListener(this);
        mute = findViewById(R.id.av_call_actions_audio_mute);
        mute.setOnCheckedChangeListener(onCheckedChangeListener);
        turn = findViewById(R.id.av_call_actions_video_turn);
        turn.setOnCheckedChangeListener(onCheckedChangeListener);
        audioHangup = findViewById(R.id.av_call_actions_audio_handup);
        audioHangup.setOnClickListener(this);
        incomingHangup = findViewById(R.id.av_call_actions_incoming_handup);
        incomingHangup.setOnClickListener(this);
        accept = findViewById(R.id.av_call_actions_incoming_accept);
        accept.setOnClickListener(this);
        videoHangup = findViewById(R.id.av_call_actions_video_handup);
        videoHangup.setOnClickListener(this);
        videoToAudio = findViewById(R.id.av_call_video_to_audio);
        videoToAudio.setOnClickListener(this);

        // Built once and reused for every ongoing notification of this call.
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_remoteview);
        createVideoView();
        initData();
    }

    /**
     * Binds both renderers to the session for every call, then shows their layouts only for video
     * calls.
     */
    private void createVideoView() {
        // Create UI controls.
        scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
        localRender = findViewById(R.id.local_video_view);
        remoteRender = findViewById(R.id.remote_video_view);
        localRenderLayout = findViewById(R.id.local_video_layout);
        remoteRenderLayout = findViewById(R.id.remote_video_layout);
        callSession.setViewSuccess(this, localRender,remoteRender);
        if (!isVideo) {
            localRenderLayout.setVisibility(View.GONE);
            remoteRenderLayout.setVisibility(View.GONE);
        } else {
            localRenderLayout.setVisibility(View.VISIBLE);
            remoteRenderLayout.setVisibility(View.VISIBLE);
        }
        // Lays out the renderers for the current state, which is CONNECTING at this point.
        updateVideoView();
    }


    private void initData() {
        String name = userId;
        if (isVideo) {
            // Video calls default to the loudspeaker and hide the speaker and mute toggles until
            // connection.
            speaker.setChecked(true);
            speaker.setVisibility(View.INVISIBLE);
            mute.setVisibility(View.INVISIBLE);
        } else {
            speaker.setChecked(false);
        }

        if (TextUtils.isEmpty(name)) {
            nameTextView.setText(userId);
        } else {
            nameTextView.setText(name);
        }
        WindowManager wm = this.getWindowManager();
        // The display size is only logged.
        displaywidth = wm.getDefaultDisplay().getWidth();
        displayheight = wm.getDefaultDisplay().getHeight();
        print(displaywidth + " * " + displayheight);
        avatar.setBackgroundResource(R.drawable.ic_app_portrait);
        // Outgoing calls keep the layout file's default controls, while incoming calls hide the
        // audio and video bars and show accept and reject.
        if (isOutgoing) {
            // 等待对方接听Video
            timeTextView.setText(R.string.av_call_connecting_state_outgoing);
        } else {
            if (isVideo) {
                //等待用户接听Video
                timeTextView.setText(R.string.av_call_connecting_state_incoming_video);
            } else {
                //等待用户接听
                timeTextView.setText(R.string.av_call_connecting_state_incoming);
            }
            audioLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            receiveCallLayout.setVisibility(View.VISIBLE);
        }
        // Listens for system call state so a ringing phone call ends this one; onDestroy stops
        // listening.
        tm = LinkApplication.getTelephonyManager();
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Warns once per call that it is not on Wi-Fi.
        if (!SystemUtils.isWifi(this)) {
            Toast.makeText(this, getString(R.string.av_mobile_network_being_flow),
                    Toast.LENGTH_LONG).show();
        }
        // Create the audio manager.
        audioManager = AppRTCAudioManager.create(this, new Runnable() {
                    // This method will be called each time the audio state has been changed.
                    @Override
                    public void run() {
                        onAudioManagerChangedState();
                    }
                },
                // This method will be called each time the proximity sensor state has been changed.
                new Runnable() {
                    @Override
                    public void run() {
                        onProximitySensorChanged();
                    }
                }, isVideo);
        Log.d(TAG, "Starting the audio manager...");
        // Device changes are only logged by onAudioManagerDevicesChanged.
        audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
            // This method will be called each time the number of available audio
            // devices has changed.
            @Override
            public void onAudioDeviceChanged(
                    AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                onAudioManagerDevicesChanged(audioDevice, availableAudioDevices);
            }
        });
    }

    // This method is called when the audio manager reports audio device change,
    // e.g. from wired headset to speakerphone.
    private void onAudioManagerDevicesChanged(
            final AppRTCAudioManager.AudioDevice device, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {
        Log.d(TAG, "onAudioManagerDevicesChanged: " + availableDevices + ", "
                + "selected: " + device);
    }

    // This method is called when the audio manager reports a state change.
    private void onAudioManagerChangedState() {
    }

    // This method is called when the proximity sensor reports a state change,
    // e.g. from "NEAR to FAR" or from "FAR to NEAR".
    private void onProximitySensorChanged() {
        // Posted to the UI thread because the sensor callback may arrive on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Video calls never blank the screen on proximity.
                if (isVideo) {
                    return;
                }
                if (audioManager.sensorReportsNearState()) {
                    proxyView.setVisibility(View.VISIBLE);
                } else {
                    proxyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called at creation and again on connection, with callState choosing the local preview's box
     * and scaling.
     */
    private void updateVideoView() {
        remoteRenderLayout.setPosition(REMOTE_X, REMOTE_Y, REMOTE_WIDTH, REMOTE_HEIGHT);
        remoteRender.setScalingType(scalingType);
        remoteRender.setMirror(false);

        if (callState == CallState.CONNECTED) {
            localRenderLayout.setPosition(
                    LOCAL_X_CONNECTED, LOCAL_Y_CONNECTED, LOCAL_WIDTH_CONNECTED, LOCAL_HEIGHT_CONNECTED);
            localRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        } else {
            localRenderLayout.setPosition(
                    LOCAL_X_CONNECTING, LOCAL_Y_CONNECTING, LOCAL_WIDTH_CONNECTING, LOCAL_HEIGHT_CONNECTING);
            localRender.setScalingType(scalingType);
        }
        // Only the local camera preview is mirrored; the remote stream is shown as received.
        localRender.setMirror(true);

        localRender.requestLayout();
        remoteRender.requestLayout();
    }

    /**
     * Maps each button to a hang-up code: reject 2, caller cancelling before connection 5, callee
     * ending 7, caller ending after connection 6.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.av_call_actions_incoming_handup) {//来电拒绝
            hangUpCall(false, 2);
        } else if (id == R.id.av_call_actions_audio_handup//语音界面挂断
                || id == R.id.av_call_actions_video_handup) {//视频界面面挂断
            if (callState == CallState.CONNECTING) {
                if (isOutgoing) {
                    hangUpCall(false, 5);//取消拨打
                } else {
                    hangUpCall(false, 7);//取消接听
                }
            } else {
                if (isOutgoing) {//当前拨打正常挂断情况
                    hangUpCall(false, 6);
                } else {//当前接听正常挂断情况
                    hangUpCall(false, 7);
                }
            }
        } else if (id == R.id.av_call_actions_incoming_accept) {//用户接听语音来电
            // Stops ringing before accepting so the tone does not continue during connection.
            SoundService.getInstance().stopPlay();
            // On success the controls stay hidden or disabled until onDialConnected reveals them;
            // on failure acceptCall has already ended the call.
            if (acceptCall()) {
                timeTextView.setText(R.string.av_call_connecting);
                receiveCallLayout.setVisibility(View.GONE);
                if (isVideo) {
                    videoLayout.setVisibility(View.VISIBLE);
                    turn.setVisibility(View.INVISIBLE);
                    videoToAudio.setVisibility(View.INVISIBLE);
                } else {
                    audioLayout.setVisibility(View.VISIBLE);
                    speaker.setVisibility(View.INVISIBLE);
                    mute.setVisibility(View.INVISIBLE);
                }
            }
        } else if (id == R.id.av_call_video_to_audio) {//用户点击转语音聊天
            // The switch to audio only applies while the call is still video.
            if (!isVideo) {
                return;
            }
            videoToAudio(true);
        } else if (id == R.id.av_call_actions_audio_speaker) {
            setSpeakerOn(speaker.isChecked());
        }
    }


    /**
     * 切换语音通话
     *
     * @param result true 本端发起视频转语音；false 对方发起视频转语音
     */
    private void videoToAudio(boolean result) {
        // Tells the session about the switch, then forces the earpiece, restores the audio
        // controls and hides both video layouts.
        callSession.videoToAudio(result);
        setSpeakerOn(false);
        speaker.setChecked(false);
        avatar.setVisibility(View.VISIBLE);
        nameTextView.setVisibility(View.VISIBLE);
        timeTextView.setVisibility(View.VISIBLE);
        time2TextView.setVisibility(View.GONE);
        audioLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);
        speaker.setVisibility(View.VISIBLE);
        mute.setVisibility(View.VISIBLE);
        if (bgDrawable != null) {
            rootView.setBackgroundDrawable(bgDrawable);
        }
        localRenderLayout.setVisibility(View.GONE);
        remoteRenderLayout.setVisibility(View.GONE);
    }

    /**
     * A refused accept shows a message and ends the call with code 4, which also finishes the
     * screen.
     */
    private boolean acceptCall() {
        boolean accept = VoipService.getInstance().acceptCall(callId);
        if (accept == false) {
            print("接听失败");
            showMsg(R.string.av_call_accept_failed, true);
            hangUpCall(false, 4);
            return false;
        }
        return true;
    }

    /**
     * 设置静音
     *
     * @param isMute 静音
     */
    public void setOnMute(boolean isMute) {
        // Goes through the audio manager created in initData.
        audioManager.setMicrophoneMute(isMute);
    }

    /**
     * 设置扬声器
     *
     * @param on 扬声器
     */
    public void setSpeakerOn(boolean on) {
        audioManager.setSpeakerphoneOn(on);
    }


    /**
     * 执行 挂断功能
     *
     * @param code 挂断原因码
     */
    private void hangUpCall(boolean isSettingsHangUpCall, int code) {
        // Tells the service first, then stops audio and records the end time.
        VoipService.getInstance().hangUp(callId, code);
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        if (mCallHistory != null) {
            mCallHistory.setEndTime(new Date().getTime());
        }
        // A call ended before connecting that has no status yet is recorded as CALL_CANCELED,
        // while a connected call keeps CONNECTED.
        if (callState != CallState.CONNECTED) {
            if (mCallHistory.getCallStatus() == CallStatus.NONE) {
                setCallStatus(CallStatus.CALL_CANCELED);
            }

        }
        // Set before finish so onPause skips the ongoing notification.
        callState = CallState.TERMINATED;
        finish();
    }

    /**
     * Does nothing for a screen that exited early; otherwise restarts the camera, keeps the screen
     * on and drops the ongoing notification, id 0, since the call is visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (callSession == null) {
            return;
        }
        callSession.startVideoSource();

        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
        if (callingNotification != null) {
            notificationManager.cancel(0);
        }
    }

    /**
     * Stops the camera and releases the wake lock while hidden, and shows the ongoing notification
     * for a call not yet terminated.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (callSession == null) {
            return;
        }
        callSession.stopVideoSource();

        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (callState != CallState.TERMINATED) {
            showCallInNotification();
        }
    }

    /**
     * Drops the lock-screen and wake flags once the screen is no longer visible, keeping only
     * keep-screen-on.
     */
    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Stops ringing and the listeners, cancels the ongoing notification, saves the call history
     * when one was created, then stops the timer and audio before the session reference is
     * dropped.
     */
    @Override
    public void onDestroy() {
        instance = null;
        SoundService.getInstance().stopPlay();
        VoipService.getInstance().removeCallStateListener(mCallStateListener);
        if (callingNotification != null) {
            notificationManager.cancel(0);
        }
        if (mCallHistory != null) {
            print("mCallHistory  " + mCallHistory.getCallStatus().toString() + "  " + mCallHistory
                    .getNumber() + "  " + mCallHistory.getMediaType());
            VoipManager.getInstance().addCallHistory(mCallHistory);
        } else {
            print("mCallHistory is null");
        }

        if (tm != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            tm = null;
        }
        // Balanced by the registration in onCreate, which happens on every path.
        unregisterReceiver(moveToTaskReceiver);
        // Cancelling is allowed even if the task was never scheduled, so calls that never
        // connected also reach here.
        mTimerInCall.cancel();
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        callSession = null;
        super.onDestroy();
    }

    /**
     * Back does nothing, so the call can only be left through the hang-up buttons or a call event.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Sets the status only when a history record exists.
     */
    private void setCallStatus(CallStatus status) {
        if (mCallHistory != null) {
            mCallHistory.setCallStatus(status);
        }
    }

    /**
     * Handles the peer switching video to audio; the flag flips at once, but the audio UI is
     * applied only when connected.
     */
    public void mediaChange(UpdateInfo info) {
        if (info.getUpdateType() == RequestUpdate.UpdateType.videoToAudio) {
            print("对方视频转语音");
            // 转成语音
            if (!isVideo) {
                print("音频,不用换");
                return;
            }
            isVideo = false;
            showMsg(R.string.av_changge_voice, true);
            switch (callState) {
                case CONNECTED:
                    videoToAudio(false);
                    break;
                // While still connecting only isVideo changes, so onDialConnected later builds the
                // audio layout.
                case CONNECTING://接听
                    break;
                case NONE:
                case TERMINATED:
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Splits milliseconds into hours, minutes and seconds, zero-padding each below 10. Example:
     * 3725000 gives hour 1, minute (3725000-3600000)/60000 = 2, second (125000-120000)/1000 = 5,
     * so "01:02:05"; 10 hours or more print without padding.
     */
    public String formatCallTime(long timestamp) {
        long hour = timestamp / (1000 * 3600);
        long minute = (timestamp - hour * 3600 * 1000) / (1000 * 60);
        long second = (timestamp - hour * 3600 * 1000 - minute * 60 * 1000) / 1000;
        String sh, sm, ss;
        if (hour < 10) {
            sh = "0" + hour;
        } else {
            sh = "" + hour;
        }
        if (minute < 10) {
            sm = "0" + minute;
        } else {
            sm = "" + minute;
        }

        if (second < 10) {
            ss = "0" + second;
        } else {
            ss = "" + second;
        }
        Log.d("CallTime", sh + ":" + sm + ":" + ss);
        return sh + ":" + sm + ":" + ss;
    }

    /**
     * Returns silently when the context is null or the user is not logged in; a non-Activity
     * context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void makeCall(Context context, String number, boolean isVideo) {
        if (context == null) {
            return;
        }
        if (!Connection.getInstance().isConnected()) {
            print("未登录");
            return;
        }
        final Intent intent = new Intent(context, AVCallActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(INTENT_PARAMS_IS_OUTGOING, true);
        intent.putExtra(INTENT_PARAM_PHONE, number);
        intent.putExtra(INTENT_PARAM_IS_VIDEO, isVideo);
        context.startActivity(intent);
    }

    /**
     * Always adds FLAG_ACTIVITY_NEW_TASK, and video is true only for p2pVideo.
     */
    public static void receiveCall(String number, String callID, MediaType mediaType, Context context) {
        LogUtil.print(TAG, "receiveCall:" + number + ", " + mediaType.name());
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, AVCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_PARAMS_IS_OUTGOING, false);
        intent.putExtra(INTENT_PARAM_CALL_ID, callID);
        intent.putExtra(INTENT_PARAM_PHONE, number);
        intent.putExtra(INTENT_PARAM_IS_VIDEO, mediaType == MediaType.p2pVideo);
        context.startActivity(intent);
    }

    /**
     * Reuses one centred Toast so new messages replace old ones; the duration is fixed when it is
     * first created.
     */
    protected void showMsg(String str, boolean isShort) {
        if (mToast == null) {
            mToast = Toast.makeText(this, str, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(str);
        }

        mToast.show();
    }

    protected void showMsg(int id, boolean isShort) {
        String str = getString(id);
        showMsg(str, isShort);
    }

    private static void print(String str) {
        LogUtil.print(TAG, str);
    }

    /**
     * Posts the ongoing call notification with id 0, the same id that onResume and onDestroy
     * cancel; the builder is reused across pauses.
     */
    public void showCallInNotification() {
        long when = System.currentTimeMillis();
        if (callingNotification == null) {
            callingNotification = new NotificationCompat.Builder(AVCallActivity.this);
        }
        String callType = getString(isVideo ? R.string.av_call_notification_video : R.string.av_call_notification_audio);
        callingNotification.setTicker(callType);
        callingNotification.setWhen(when);
        callingNotification.setOnlyAlertOnce(true);
        callingNotification.setAutoCancel(true);
        callingNotification.setDefaults(Notification.DEFAULT_ALL);
        int index = 0;

        if (notifiIcon != null) {
            mRemoteViews.setImageViewBitmap(R.id.big_icon, notifiIcon);
        } else {
            mRemoteViews.setImageViewResource(R.id.big_icon, R.drawable.ic_app_portrait);
        }
        if (TextUtils.isEmpty(nickName)) {
            mRemoteViews.setTextViewText(R.id.notify_titile, userId);
        } else {
            mRemoteViews.setTextViewText(R.id.notify_titile, nickName);
        }
        boolean isvideo = isVideo;
        // The content line repeats the call type used for the ticker.
        mRemoteViews.setTextViewText(R.id.notify_content, getString(isVideo ? R.string.av_call_notification_video : R.string.av_call_notification_audio));

        callingNotification.setContent(mRemoteViews);
        Intent notificationIntent = new Intent();
        notificationIntent.setPackage(getPackageName());
        notificationIntent.setAction(MOVETOTASKFILTER);
        // Request code 0 and no flags, so every pause reuses the same broadcast PendingIntent.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, 0);
        callingNotification.setContentIntent(contentIntent);
        Notification n = callingNotification.build();
        // Assigning flags replaces those the builder set, leaving only the ongoing flag so the
        // notification is not swiped away or auto-cancelled.
        n.flags = Notification.FLAG_ONGOING_EVENT;
        n.icon = R.drawable.ic_app_logo_notification;
        notificationManager.notify(index, n);
    }

    /**
     * Posts a missed-call notification whose tap sends the VOIP_CALL broadcast with type 1001, the
     * peer number and the media type.
     */
    private void showMissCall() {
        long when = System.currentTimeMillis();
        NotificationCompat.Builder callInBuilder = new NotificationCompat.Builder(AVCallActivity.this);
        // Decoded once and cached, so later notifications use the same bitmap.
        if (notifiIcon == null) {
            notifiIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_app_portrait);
        }
        if (notifiIcon != null) {
            callInBuilder.setLargeIcon(notifiIcon);
        }
        callInBuilder.setSmallIcon(R.drawable.ic_app_logo_notification);
        callInBuilder.setTicker(getString(R.string.av_one_missed_call));
        callInBuilder.setWhen(when);
        callInBuilder.setOnlyAlertOnce(true);
        callInBuilder.setAutoCancel(true);
        callInBuilder.setDefaults(Notification.DEFAULT_ALL);
        if (TextUtils.isEmpty(nickName)) {
            callInBuilder.setContentTitle(userId);
        } else {
            callInBuilder.setContentTitle(nickName);
        }
        callInBuilder.setContentText(getString(R.string.av_missed_call) + getString(isVideo ? R.string.av_video_call : R.string.av_voice_call));
        // notifCount is shared by the call screens and incremented before use, so each missed call
        // gets its own notification id
        // and request code starting at 2, never 0 like the ongoing notification. FLAG_ONE_SHOT
        // lets each PendingIntent fire once.
        notifCount++;
        Intent intent = new Intent("com.message.action.VOIP_CALL");
        if (!TextUtils.isEmpty(myNickName)) {
            intent.putExtra("nickname", myNickName);
        }
        intent.putExtra("type", 1001);
        intent.putExtra("number", userId);
        intent.putExtra("isVideo", isVideo);
        intent.setPackage(this.getPackageName());
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, notifCount, intent, PendingIntent.FLAG_ONE_SHOT);
        callInBuilder.setContentIntent(contentIntent);
        Notification n = callInBuilder.build();
        n.icon = R.drawable.ic_app_logo_notification;
        notificationManager.notify(notifCount, n);
    }

    /**
     * Brings this activity's task to the front; ActivityManager.moveTaskToFront needs the
     * REORDER_TASKS permission.
     */
    private void moveTaskToFront() {
        ActivityManager mAm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        mAm.moveTaskToFront(getTaskId(), 0);
    }

    /**
     * True from onCreate until onDestroy of the last created call screen.
     */
    public static boolean running() {
        return instance != null;
    }
}
