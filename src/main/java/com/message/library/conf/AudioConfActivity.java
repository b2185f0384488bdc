package com.message.library.conf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.message.library.CallState;
import com.message.library.R;
import com.message.library.utils.SoundService;
import com.message.sdk.auth.Connection;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.utils.SystemUtils;
import com.message.sdk.voip.CallStateListener;
import com.message.sdk.voip.ConfTask;
import com.message.sdk.voip.MediaType;
import com.message.sdk.voip.VoipService;
import com.message.sdk.voip.model.ConfUpdate;
import com.message.sdk.voip.model.UpdateInfo;

import java.util.Arrays;
import java.util.Locale;

/**
 * Audio conference screen, the voice-only twin of VideoConfActivity: an outgoing conference is
 * started with makeConferenceCall, an invitation is shown with receiveConferenceCall and accepted
 * or rejected here.
 */
public class AudioConfActivity extends Activity implements View.OnClickListener {
    private static final String TAG = AudioConfActivity.class.getSimpleName();
    private static final String INTENT_TOPIC_PARAM = "topic";
    private static final String INTENT_MEMBER_PARAM = "members";
    private static final String INTENT_PARAM_CALL_ID = "callId";
    private static final String INTENT_PARAMS_IS_OUTGOING = "isOutGoing";
    private static final String INTENT_BUNDLE_PARAM = "bundle";

    private static AudioConfActivity instance;

    private TextView mTopic;
    private TextView mState;
    private LinearLayout incomingLayout;
    private LinearLayout connectedLayout;
    private CheckBox mMute;
    private CheckBox mSpeaker;
    private ConfTask mConfTask;
    private String callId;
    private boolean isOriginator;
    private long startTime;
    private CallState callState = CallState.NONE;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean running() {
        return instance != null;
    }

    public static void makeConferenceCall(Context context, String topic, String[] members) {
        Intent intent = new Intent(context, AudioConfActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(INTENT_PARAMS_IS_OUTGOING, true);
        bundle.putString(INTENT_TOPIC_PARAM, topic);
        bundle.putStringArray(INTENT_MEMBER_PARAM, members);
        intent.putExtra(INTENT_BUNDLE_PARAM, bundle);
        context.startActivity(intent);
    }

    public static void receiveConferenceCall(String callId, Context context) {
        Intent intent = new Intent(context, AudioConfActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putBoolean(INTENT_PARAMS_IS_OUTGOING, false);
        bundle.putString(INTENT_PARAM_CALL_ID, callId);
        intent.putExtra(INTENT_BUNDLE_PARAM, bundle);
        context.startActivity(intent);
    }

    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            mState.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    private final CallStateListener mCallStateListener = new CallStateListener() {
        @Override
        public void onIncomingCall(String callId, String userId, MediaType mediaType) {
        }

        @Override
        public void onDialConnected(String callId) {
            callState = CallState.CONNECTED;
            SoundService.getInstance().stopPlay();
            incomingLayout.setVisibility(View.GONE);
            connectedLayout.setVisibility(View.VISIBLE);
            Toast.makeText(AudioConfActivity.this, R.string.conf_on_connected, Toast.LENGTH_SHORT).show();
            startTime = SystemClock.elapsedRealtime();
            handler.post(timerRunnable);
        }

        @Override
        public void onHangUp(String callId, int reason) {
            if (AudioConfActivity.this.callId == null || !AudioConfActivity.this.callId.equals(callId)
                    || isFinishing() || callState == CallState.TERMINATED) {
                return;
            }
            callState = CallState.TERMINATED;
            Toast.makeText(AudioConfActivity.this, reason >= 1 && reason <= 3
                    ? R.string.av_call_other_client_hangup : R.string.conf_end, Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onDialFailed(String callId, int errorCode) {
            if (AudioConfActivity.this.callId != null && !AudioConfActivity.this.callId.equals(callId)) {
                return;
            }
            callState = CallState.TERMINATED;
            SoundService.getInstance().stopPlay();
            Toast.makeText(AudioConfActivity.this, isOriginator ? R.string.conf_make_failed : R.string.conf_join_failed,
                    Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onMediaChanged(UpdateInfo info) {
        }

        @Override
        public void updateConfUI(ConfUpdate confUpdate) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_conference);
        instance = this;
        VoipService.getInstance().addCallStateListener(mCallStateListener);
        mTopic = findViewById(R.id.video_conf_title);
        mState = findViewById(R.id.conf_time);
        incomingLayout = findViewById(R.id.ll_video_conf_incoming);
        connectedLayout = findViewById(R.id.ll_video_conf_connected);
        mMute = findViewById(R.id.conf_mute);
        mSpeaker = findViewById(R.id.conf_audio_speaker);
        findViewById(R.id.av_call_actions_incoming_accept).setOnClickListener(this);
        findViewById(R.id.conf_incoming_handup).setOnClickListener(this);
        findViewById(R.id.conf_connected_handup).setOnClickListener(this);
        mMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mConfTask.setOnMute(isChecked);
            }
        });
        mSpeaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSpeakerphoneOn(isChecked);
            }
        });

        Bundle bundle = getIntent().getBundleExtra(INTENT_BUNDLE_PARAM);
        isOriginator = bundle.getBoolean(INTENT_PARAMS_IS_OUTGOING);
        if (!SystemUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.av_network_not_working, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!Connection.getInstance().isConnected()) {
            LogUtil.print(TAG, getString(R.string.av_not_logged_on));
            finish();
            return;
        }
        String topic;
        if (isOriginator) {
            callState = CallState.CONNECTING;
            topic = bundle.getString(INTENT_TOPIC_PARAM);
            String originator = Connection.getInstance().getUserId();
            mConfTask = VoipService.getInstance().makeConfCall(topic,
                    Arrays.asList(bundle.getStringArray(INTENT_MEMBER_PARAM)), originator, false);
            callId = mConfTask.getCallId();
            incomingLayout.setVisibility(View.GONE);
            connectedLayout.setVisibility(View.VISIBLE);
            mState.setText(R.string.conf_video_call_toast);
        } else {
            callId = bundle.getString(INTENT_PARAM_CALL_ID);
            mConfTask = VoipService.getInstance().getConfTask(callId);
            if (mConfTask == null) {
                finish();
                return;
            }
            topic = mConfTask.getTopic();
            incomingLayout.setVisibility(View.VISIBLE);
            connectedLayout.setVisibility(View.GONE);
            mState.setText(mConfTask.getCompere());
            SoundService.getInstance().startPlay(true);
        }
        mTopic.setText(topic);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    private void setSpeakerphoneOn(boolean on) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(on);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.av_call_actions_incoming_accept) {
            SoundService.getInstance().stopPlay();
            incomingLayout.setVisibility(View.GONE);
            connectedLayout.setVisibility(View.VISIBLE);
            mConfTask.acceptConf();
        } else if (id == R.id.conf_incoming_handup) {
            callState = CallState.TERMINATED;
            VoipService.getInstance().rejectConference();
            finish();
        } else if (id == R.id.conf_connected_handup) {
            callState = CallState.TERMINATED;
            VoipService.getInstance().outConference();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // leaving goes through the hang-up button
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timerRunnable);
        SoundService.getInstance().stopPlay();
        VoipService.getInstance().removeCallStateListener(mCallStateListener);
        instance = null;
    }
}
