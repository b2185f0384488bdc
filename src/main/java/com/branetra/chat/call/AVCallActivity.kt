/*
 * Runs one side of a one-to-one voice or video call screen. The companion builds launch intents
 * for outgoing and incoming calls, and initViews drives setup through initDatas, setupListeners,
 * initViews2 and initAudio, in that order. CallManager events reach callListener, which moves
 * callState from CONNECTING to CONNECTED or TERMINATED, starts the duration timer and swaps the
 * visible control groups. An incoming call is only accepted after the permission result comes
 * back, and a ringing system phone call ends this call with hangUpCode. onDestroy undoes the
 * listener, receiver, timer, telephony and audio registrations made during setup.
 */
package com.branetra.chat.call

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.SystemClock
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.RequiresApi
import bd.MediaChangeKind
import utils.dp
import utils.enable
import utils.hide
import utils.initInflater
import utils.registerPermissionsLauncher
import utils.show
import utils.showToast
import utils.telephonyManager
import com.bumptech.glide.Glide
import com.branetra.R
import com.branetra.base.BaseActivity
import hd.DeviceChecker
import id.CallListener
import id.CallManager
import id.CallSession
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import jd.MediaUpdateInfo
import kd.CallAudioManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.webrtc.SurfaceViewRenderer
import pc.CallState
import ud.AvCallBinding
import wc.LoadingDialog
import logger.AppLogger
import network.ApiClient
import yc.AccountManager

/**
 * 一对一通话Activity
 */
class AVCallActivity : BaseActivity<AvCallBinding>(), View.OnClickListener {

    companion object {
        /**
         * Only checkPermissions reads this, and it goes by index: index 0 gives the microphone
         * toast and any other index gives the camera toast, so reordering the array changes which
         * message appears.
         */
        private val requiredPermissions = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
        )

        /**
         * Passed to hangUp when a system phone call rings. When onHangUp later gets code 8 for
         * this callId, it shows the hangup_by_system toast.
         */
        private const val hangUpCode = 8

        /**
         * Opens the screen as the caller. Nothing happens when the user is not logged in or
         * context is null. The extra keys must match what initDatas reads.
         */
        fun startOutgoing(
            context: Context?,
            phoneNumber: String?,
            isVideo: Boolean,
        ) {
            if (!AccountManager.isLoggedIn()) {
                AppLogger.log("未登录")
                return
            }
            context?.let {
                val intent = Intent(it, AVCallActivity::class.java).apply {
                    // An Activity context starts the screen in its own task. Any other context
                    // needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    if (it !is Activity) {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    putExtra("isOutgoing", true)
                    putExtra("phone_number", phoneNumber)
                    putExtra("isVideo", isVideo)
                }
                it.startActivity(intent)
            }
        }

        /**
         * Unlike startOutgoing, this adds FLAG_ACTIVITY_NEW_TASK whatever the context is, and it
         * does not check login here; initDatas checks login later.
         */
        fun receiveIncoming(
            number: String,
            callId: String?,
            mediaType: String,
            context: Context?,
        ) {
            context?.let {
                AppLogger.log("receiveCall:$number, $mediaType")
                val intent = Intent(it, AVCallActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("isOutgoing", false)
                intent.putExtra("callid", callId)
                intent.putExtra("phone_number", number)
                // Only the exact string "p2pVideo" opens a video call. Any other mediaType,
                // including a different letter case, opens an audio call.
                intent.putExtra("isVideo", mediaType == "p2pVideo")
                it.startActivity(intent)
            }
        }
    }

    /**
     * Handles the result of the answer button's request. If any permission is denied, a toast
     * shows and the incoming buttons stay, so the user can tap answer again. If all are granted,
     * acceptCall is tried. On success the incoming buttons give way to the video or audio
     * controls, and the state text shows a waiting message until onConnected runs.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerPermissionsLauncher { result ->
            val isForbidden = result.values.contains(false)
            if (isForbidden) {
                showToast("语音视频通话需要设置相关权限")
            } else {
                LoadingDialog.dismiss()
                if (ensureCallAccepted()) {
                    binding.avCallState.setText(R.string.calling_wait)
                    binding.avCallActionsIncalling.hide()

                    if (isVideo) {
                        binding.avCallActionsVideo.show()
                        binding.avCallActionsVideoTurn.enable()
                        binding.avCallVideoToAudio.enable()
                    } else {
                        binding.avCallActionsAudio.show()
                        binding.avCallActionsAudioSpeaker.enable()
                        binding.avCallActionsAudioMute.enable()
                    }
                }
            }
        }

    private var phoneNumber: String? = null
    private var isVideo = false
    private var isOutgoing = false
    private var selfId: String? = null
    private var peerName: String? = null

    // 呼叫记录
    private var callId: String? = null

    // 通话时长计时器
    private var timer: Timer? = null
    /**
     * The starting point for durationTask's elapsed time. onConnected sets it from
     * elapsedRealtime, so changes to the wall clock do not shift the shown duration.
     */
    private var callStartTime: Long = 0
    /**
     * Used only for durations under one hour, formatted from a Date built from the millisecond
     * count. Longer calls use formatDuration.
     */
    private val timeFormat = SimpleDateFormat("mm:ss", Locale.CHINA)

    private var intentFilter: IntentFilter? = null

    // 音频管理器
    private var audioManager: CallAudioManager? = null

    // 通话状态
    private var callState: CallState = CallState.NONE
    /**
     * Comes from CallManager.getSession once callId is known. It is null before that and again
     * after onDestroy. Every use goes through ?., so calls made outside that window do nothing.
     */
    private var callSession: CallSession? = null

    // 视频交换状态
    private var videosSwapped = false

    /**
     * Built only on API 31 and later, and null on older versions. onDestroy unregisters it and
     * then sets it to null.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private var telephonyCallback: TelephonyCallback? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            object : TelephonyCallback(), TelephonyCallback.CallStateListener {
                override fun onCallStateChanged(state: Int) {
                    // Only RINGING reacts. OFFHOOK and IDLE changes leave this call alone.
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        AppLogger.log("系统来电....")
                        showToast(R.string.call_ended)
                        hangUp(hangUpCode)
                    }
                }
            }
        } else {
            null
        }
    /**
     * Used below API 31, where TelephonyCallback is not available. It behaves the same as
     * telephonyCallback.
     */
    private val phoneStateListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            super.onCallStateChanged(state, incomingNumber)
            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> {
                    AppLogger.log("系统来电....")
                    showToast(R.string.call_ended)
                    hangUp(hangUpCode)
                }
            }
        }
    }

    /**
     * initDatas registers this before any of its checks. So even when setup finishes early,
     * onDestroy's removeListener has a matching registration.
     */
    private val callListener = object : CallListener {
        override fun onIncomingCall(number: String, callId: String, mediaType: String) {
        }

        override fun onConnected(callId: String) {
            // Events for any other callId are ignored, so a stray event cannot switch this screen
            // to connected.
            if (this@AVCallActivity.callId == callId) {
                callState = CallState.CONNECTED
                // Before the call connects, initDatas points the volume keys at STREAM_MUSIC. Here
                // they switch to the voice-call stream.
                volumeControlStream = AudioManager.STREAM_VOICE_CALL

                // 更新视频视图布局
                updateVideoViews(videosSwapped)
                LoadingDialog.dismiss()

                AppLogger.log("local video enable:${callSession?.isLocalVideoEnabled()}")

                // 启动计时器
                callStartTime = SystemClock.elapsedRealtime()
                // Applies button states the user may have chosen while connecting. Mute is
                // re-applied only for audio calls, because micCheckedListener ignores mute changes
                // before CONNECTED.
                setSpeakerOn(binding.avCallActionsAudioSpeaker.isChecked)
                if (!isVideo) {
                    setMicMuted(binding.avCallActionsAudioMute.isChecked)
                }

                // The first tick runs at once, then one runs every 1000 ms. The timer is created
                // in initDatas before any early exit, and durationTask is the only task given to
                // it.
                timer?.schedule(durationTask, 0, 1000)

                binding.avCallActionsIncalling.hide()

                // Video calls hide the avatar, name and state text and show the video time and
                // video controls. Audio calls do the reverse.
                if (isVideo) {
                    binding.avCallAvatar.hide()
                    binding.avCallState.hide()
                    binding.avCallVideoTime.show()
                    binding.avCallName.hide()
                    binding.avCallActionsAudio.hide()
                    binding.avCallActionsVideo.show()
                    binding.avCallVideoToAudio.show()
                    binding.avCallActionsVideoTurn.show()
                } else {
                    binding.avCallAvatar.show()
                    binding.avCallName.show()
                    binding.avCallState.show()
                    binding.avCallVideoTime.hide()
                    binding.avCallActionsAudio.show()
                    binding.avCallActionsVideo.hide()
                    binding.avCallActionsAudioSpeaker.show()
                    binding.avCallActionsAudioMute.show()
                }
            }
        }

        override fun onHangUp(callId: String, code: Int) {
            AppLogger.log("onHangUp:$callId, code:$code")
            // An empty or unrelated callId leaves the screen open.
            if (!TextUtils.isEmpty(callId) && callId == this@AVCallActivity.callId) {
                callState = CallState.TERMINATED
                // What is shown depends on call direction. For example, code 2 shows
                // reject_by_peer to the caller and reject_by_self to the callee. Code 3 shows
                // nothing on the incoming side. Code 209 and any unlisted code both show
                // call_ended.
                when (code) {
                    1 -> if (isOutgoing) {
                        showToast(R.string.hangup_by_self)
                    } else {
                        showToast(R.string.hangup_by_peer)
                    }

                    2 -> if (isOutgoing) {
                        showToast(R.string.reject_by_peer)
                    } else {
                        showToast(R.string.reject_by_self)
                    }

                    3 -> if (isOutgoing) {
                        showToast(R.string.hangup_timeout)
                    }

                    4 -> showToast(R.string.network_interruption)
                    5 -> showToast(R.string.hangup_by_server)
                    6 -> showToast(R.string.hangup_by_self_outgoing)
                    7 -> if (isOutgoing) {
                        showToast(R.string.hangup_by_self_outgoing)
                    } else {
                        showToast(R.string.hangup_by_self_incoming)
                    }

                    8 -> showToast(R.string.hangup_by_system)
                    9 -> showToast(R.string.hangup_by_connect_failed)
                    209 -> showToast(R.string.call_ended)
                    else -> showToast(R.string.call_ended)
                }

                // Every matching hang-up closes the screen, whatever the code.
                finish()
            }
        }

        override fun onCallFailed(callId: String, code: Int) {
            // Same callId filter as onHangUp.
            if (!TextUtils.isEmpty(callId) && callId == this@AVCallActivity.callId) {
                AppLogger.log("呼叫失败, 错误码:$code")
                callState = CallState.TERMINATED
                when (code) {
                    209, 2010, 10003 -> showToast(R.string.network_error_retry)
                    2001 -> showToast(R.string.no_permission)
                    2002, 2003 -> showToast(R.string.network_error_retry)
                    2007 -> showToast(R.string.no_active_call)
                    2008 -> showToast(R.string.request_failed)
                    2011 -> showToast(R.string.no_microphone_permission)
                    2006 -> showToast(R.string.microphone_ocuupied)
                    // Code 2005 shows no toast but still falls through to finish.
                    2005 -> {}
                    else -> showToast(R.string.network_error_retry)
                }
                finish()
            }
        }

        override fun onMediaChanged(info: MediaUpdateInfo) {
            AppLogger.log("onMediaChanged:${info.callId}/${callId}")
            // Skipped once the screen is closing, so a late media event cannot touch views that
            // are being torn down.
            if (isFinishing) {
                return
            }
            if (info.callId != callId) {
                return
            }
            handleMediaUpdate(info)
        }
    }

    /**
     * Runs on the Timer's background thread, so the view updates are posted to the UI thread.
     * isFinishing is checked there because a queued tick can still run after finish. An exception
     * during a tick is caught, so it does not escape on the UI thread.
     */
    private val durationTask: TimerTask = object : TimerTask() {
        override fun run() {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                try {
                    val duration = SystemClock.elapsedRealtime() - callStartTime
                    val d = Date(duration)
                    // For example, 3,599,000 ms still shows "59:59". At 3,600,000 ms the display
                    // switches to formatDuration and shows "01:00:00".
                    if (duration < 60 * 60 * 1000) {
                        val time: String = timeFormat.format(d)
                        binding.avCallState.text = time
                        binding.avCallVideoTime.text = time
                    } else {
                        binding.avCallState.text = formatDuration(duration)
                        binding.avCallVideoTime.text = formatDuration(duration)
                    }
                } catch (e: Exception) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Splits the milliseconds into hours, minutes and seconds with integer division and pads each
     * to two digits. Leftover milliseconds are dropped, and hours of 100 or more keep all their
     * digits. For example, 3,725,000 ms gives hours 1, then (3,725,000 − 3,600,000) / 60,000 = 2
     * minutes, then (125,000 − 120,000) / 1000 = 5 seconds, so "01:02:05".
     */
    fun formatDuration(milliseconds: Long): String {
        val hours = milliseconds / (60 * 60 * 1000)
        val minutes = (milliseconds - hours * 60 * 60 * 1000) / (60 * 1000)
        val seconds = (milliseconds - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000
        var hoursStr = if (hours < 10) {
            "0$hours"
        } else {
            hours.toString()
        }
        var minuteStr = if (minutes < 10) {
            "0$minutes"
        } else {
            minutes.toString()
        }
        var secondsStr = if (seconds < 10) {
            "0$seconds"
        } else {
            seconds.toString()
        }
        return "$hoursStr:$minuteStr:$secondsStr"
    }

    /**
     * The listener, receiver and timer are set up before the checks below. That way onDestroy,
     * which unregisters the receiver and cancels the timer unconditionally, finds them in place
     * even when a check closes the screen early.
     */
    private fun initDatas() {
        phoneNumber = intent.getStringExtra("phone_number")
        CallManager.getInstance().addListener(callListener)

        intentFilter = IntentFilter().apply {
            // This action is the only one the filter holds. Receiving it brings the call screen's
            // task to the front.
            addAction("com.message.intent.movetotask")
        }

        registerReceiver(callReceiver, intentFilter)
        timer = Timer()

        // The checks run in this order: empty number, calling oneself, network not ready, not
        // logged in. Each one finishes the screen before isOutgoing, callId or the session are
        // set.
        if (TextUtils.isEmpty(phoneNumber)) {
            AppLogger.log("号码为空")
            finish()
            return
        }

        if (phoneNumber == AccountManager.currentPhone()) {
            showToast(R.string.can_not_call_self)
            finish()
            return
        }

        if (!DeviceChecker.isNetworkReady(this)) {
            showToast(R.string.system_error)
            finish()
            return
        }

        AppLogger.log("onCreate检验登录情况")
        if (!AccountManager.isLoggedIn()) {
            AppLogger.log(getString(R.string.permit_login))
            finish()
            return
        }

        // If the extra is missing, the call counts as outgoing.
        isOutgoing = intent.getBooleanExtra("isOutgoing", true)
        callState = CallState.CONNECTING
        isVideo = intent.getBooleanExtra("isVideo", false)
        selfId = AccountManager.currentPhone()

        // Only shows warning toasts. It neither requests permissions nor stops the call.
        checkPermissions()

        // An outgoing call gets its id from startCall. An incoming call uses the id passed through
        // receiveIncoming, and without one the screen closes with callState reset to NONE.
        if (isOutgoing) {
            AppLogger.log("发起通话请求")
            callId = CallManager.getInstance().startCall(phoneNumber, isVideo)
        }
        else {
            AppLogger.log("收到通话邀请${phoneNumber}")
            callId = intent.getStringExtra("callid")
            if (TextUtils.isEmpty(callId)) {
                showToast(R.string.network_error_retry)
                callState = CallState.NONE
                finish()
                return
            }
        }

        // Without a session the screen closes. setupListeners, which binds the render views and
        // creates the audio manager, runs only when a session exists.
        callSession = CallManager.getInstance().getSession(callId)
        if (callSession == null) {
            AppLogger.log("callSession null")
            finish()
            return
        }

        setupListeners()
        volumeControlStream = AudioManager.STREAM_MUSIC
        // The loading dialog stays up until onConnected, the permission grant, finish or onDestroy
        // dismisses it.
        LoadingDialog.show()
    }

    override fun inflateBinding(): AvCallBinding {
        return AvCallBinding.inflate(initInflater())
    }

    override fun initViews() {
        // All setup happens in initDatas; this hook only forwards to it.
        initDatas()
    }

    /**
     * Shared by the mute and camera-switch buttons. Mute is applied only once CONNECTED; an
     * earlier toggle is picked up by onConnected for audio calls. The camera switches on every
     * checked change, both on and off.
     */
    private val micCheckedListener = CompoundButton.OnCheckedChangeListener { btn, isChecked ->
        when (btn.id) {
            R.id.av_call_actions_audio_mute, R.id.av_call_actions_video_mute -> {
                if (callState == CallState.CONNECTED) {
                    setMicMuted(isChecked)
                }
            }

            R.id.av_call_actions_video_turn -> callSession?.switchCamera()
            else -> {}
        }
    }

    /**
     * The speaker defaults to on for video calls and off for audio calls. The name shows the phone
     * number until loadUserBasic replaces it with the nickname.
     */
    private fun initAudio() {
        val peerInfo = phoneNumber
        if (isVideo) {
            binding.avCallActionsAudioSpeaker.isChecked = true
            binding.avCallActionsAudioSpeaker.enable()
            binding.avCallActionsAudioMute.enable()
        } else {
            binding.avCallActionsAudioSpeaker.isChecked = false
        }

        if (TextUtils.isEmpty(peerInfo)) {
            binding.avCallName.text = phoneNumber
        } else {
            binding.avCallName.text = peerInfo
        }

        // 根据通话类型设置UI
        if (isOutgoing) {
            binding.avCallState.setText(R.string.connecting)
        } else {
            if (isVideo) {
                binding.avCallState.setText(R.string.video_call_incoming)
            } else {
                binding.avCallState.setText(R.string.audio_call_incoming)
            }

            // An incoming call hides both in-call control groups and shows only the answer and
            // reject buttons until the permission callback swaps them.
            binding.avCallActionsAudio.hide()
            binding.avCallActionsVideo.hide()
            binding.avCallActionsIncalling.show()
        }

        // 注册电话状态监听 - 使用新版 TelephonyCallback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Registered with mainExecutor, so onCallStateChanged runs on the main thread, where
            // its toast and hangUp touch the UI.
            telephonyCallback?.let {
                telephonyManager(this)?.registerTelephonyCallback(
                    mainExecutor,
                    it,
                )
            }
        } else {
            telephonyManager(this)
                ?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        }

        // 检查音频设备
        if (!DeviceChecker.isAudioDeviceReady(this)) {
            showToast(R.string.no_mic_speaker_permit)
        }

        // 初始化音频管理器
        audioManager = CallAudioManager.create(
            context = this,
            onAudioReady = { onAudioReady() },
            onBluetoothChanged = { updateProxyView() },
            isVideo = isVideo
        )

        AppLogger.log("Initializing the audio manager...")

        audioManager?.setDeviceListener { device, availableDevices ->
            AppLogger.log("onAudioManagerDevicesChanged: $availableDevices, selected: $device")
        }

        AppLogger.log("initData end")
    }

    private fun onAudioReady() {
        // 音频就绪回调
    }

    private fun updateProxyView() {
        // Posted to the UI thread so it can safely be called from any thread. Video calls never
        // change the proxy view.
        runOnUiThread {
            if (isVideo) {
                return@runOnUiThread
            }
            if (audioManager?.isBluetoothOn() == true) {
                binding.avCallProxyView.show()
            } else {
                binding.avCallProxyView.hide()
            }
        }
    }

    @SuppressLint("RemoteViewLayout")
    private fun setupListeners() {
        binding.avCallActionsAudioSpeaker.setOnClickListener(this)
        binding.avCallActionsAudioMute.setOnCheckedChangeListener(micCheckedListener)
        binding.avCallActionsVideoTurn.setOnCheckedChangeListener(micCheckedListener)
        binding.avCallActionsAudioHangup.setOnClickListener(this)
        binding.avCallActionsIncallingReject.setOnClickListener(this)
        binding.avCallActionsIncallingAnswer.setOnClickListener(this)
        binding.avCallActionsVideoHangup.setOnClickListener(this)
        binding.avCallVideoToAudio.setOnClickListener(this)

        // 视频交换点击事件
        binding.avCallVideoToggle.setOnClickListener(View.OnClickListener {
            // The swap flag flips at any time, but updateVideoViews applies it only once the call
            // is CONNECTED.
            videosSwapped = !videosSwapped
            updateVideoViews(videosSwapped)
        })

        initViews2()
        initAudio()
    }

    private fun initViews2() {
        // The render views are handed to the session before the first layout pass below.
        callSession?.setRenderViews(this, binding.localVideoView, binding.remoteVideoView)

        if (!isVideo) {
            binding.renderParent.hide()
        } else {
            binding.renderParent.show()
        }

        updateVideoViews(videosSwapped)
    }

    // 将通话界面移到前台的广播
    private val callReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            bringToFront()
        }
    }

    private fun bringToFront() {
        // moveTaskToFront needs the REORDER_TASKS permission. Flag 0 means no extra move options.
        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        am.moveTaskToFront(taskId, 0)
    }

    override fun onDestroy() {
        // Cleanup mirrors the registrations made in initDatas and initAudio. After hangUp,
        // audioManager is already null, so the release here does nothing.
        LoadingDialog.dismiss()
        CallManager.getInstance().removeListener(callListener)

        // 移除电话状态监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            telephonyCallback?.let {
                telephonyManager(this)?.unregisterTelephonyCallback(it)
            }
            telephonyCallback = null
        } else {
            telephonyManager(this)
                ?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        }

        unregisterReceiver(callReceiver)
        timer?.cancel()
        audioManager?.release()
        audioManager = null
        callSession = null
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.av_call_actions_audio_hangup, R.id.av_call_actions_video_hangup -> {
                // Outgoing calls send 5 while connecting and 6 once connected. Incoming calls send
                // 7 in both states. The reject button sends 2.
                if (callState == CallState.CONNECTING) {
                    if (isOutgoing) {
                        hangUp(5)
                    } else {
                        hangUp(7)
                    }
                } else {
                    if (isOutgoing) {
                        hangUp(6)
                    } else {
                        hangUp(7)
                    }
                }
            }

            R.id.av_call_actions_incalling_reject -> hangUp(2)
            R.id.av_call_actions_audio_speaker -> {
                // Reads the checked state after the click has toggled it, and applies it in any
                // call state.
                setSpeakerOn(binding.avCallActionsAudioSpeaker.isChecked)
            }

            // Answering goes through the permission request. The actual accept happens in
            // permissionLauncher's callback. Android 13 and later never grant the storage write
            // permission, so it is asked for only below that.
            R.id.av_call_actions_incalling_answer -> permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ).filter {
                    it != Manifest.permission.WRITE_EXTERNAL_STORAGE || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                }.toTypedArray()
            )

            // Ignored for audio calls. fromSelf is true because this side started the switch.
            R.id.av_call_video_to_audio -> if (isVideo) {
                switchToAudioOnly(true)
            }
        }
    }

    // 更新视频视图布局：大视频和小视频
    private fun updateVideoViews(swapped: Boolean) {
        // The remote view is made visible on every call to this method.
        val smallWindow = binding.remoteVideoView
        smallWindow.show()

        // Before connecting, both views fill the screen. Once connected, one fills the screen and
        // the other becomes the small window, and setZOrderMediaOverlay(true) draws the small
        // one's surface above the full-screen surface.
        if (callState == CallState.CONNECTED) {
            if (swapped) {
                // 本地预览大，远程小
                setFullScreenLayout(binding.localVideoView)
                setSmallWindowLayout(binding.remoteVideoView)
                binding.localVideoView.setZOrderMediaOverlay(false)
                binding.remoteVideoView.setZOrderMediaOverlay(true)
            } else {
                // 远程大，本地小
                setFullScreenLayout(binding.remoteVideoView)
                setSmallWindowLayout(binding.localVideoView)
                binding.localVideoView.setZOrderMediaOverlay(true)
                binding.remoteVideoView.setZOrderMediaOverlay(false)
            }
        } else {
            // 未接通，两个都最大化
            setFullScreenLayout(binding.localVideoView)
            setFullScreenLayout(binding.remoteVideoView)
        }

        // The local preview is mirrored like a mirror; the remote video is not.
        binding.localVideoView.setMirror(true)
        binding.remoteVideoView.setMirror(false)
        binding.localVideoView.requestLayout()
        binding.remoteVideoView.requestLayout()
    }

    // 设置全屏布局
    private fun setFullScreenLayout(renderer: SurfaceViewRenderer) {
        // The cast requires a FrameLayout parent. Any other parent type throws ClassCastException.
        val layoutParams = renderer.getLayoutParams() as FrameLayout.LayoutParams
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
        layoutParams.setMargins(0, 0, 0, 0)
        renderer.setLayoutParams(layoutParams)
    }

    // 设置小窗口布局
    private fun setSmallWindowLayout(renderer: SurfaceViewRenderer) {
        val layoutParams = renderer.getLayoutParams() as FrameLayout.LayoutParams
        // The small window is 140 × 248 dp with an 80 dp top margin.
        layoutParams.width = dp(140)
        layoutParams.height = dp(248)
        layoutParams.setMargins(0, dp(80), 0, 0)
        renderer.setLayoutParams(layoutParams)
    }

    override fun finish() {
        // The loading dialog is dismissed here, so every path that closes the screen, including
        // listener callbacks, also clears it.
        super.finish()
        LoadingDialog.dismiss()
    }

    private fun hangUp(code: Int) {
        // Notifies CallManager first, then releases audio and closes the screen without waiting
        // for the matching onHangUp.
        CallManager.getInstance().hangUp(callId, code)
        audioManager?.release()
        audioManager = null
        callState = CallState.TERMINATED
        finish()
    }

    fun handleMediaUpdate(mediaInfo: MediaUpdateInfo) {
        // Only videoToAudio is handled; other media change types are ignored. isVideo is cleared
        // even before the call connects, so onConnected then builds the audio layout. The UI
        // switches right away only when already CONNECTED.
        if (mediaInfo.type == MediaChangeKind.Type.videoToAudio) {
            AppLogger.log("对方视频转语音")
            if (!isVideo) {
                AppLogger.log("音频,不用换")
                return
            }

            isVideo = false
            showToast(R.string.switched_to_audio)

            if (callState == CallState.CONNECTED) {
                switchToAudioOnly(false)
            }
        }
    }

    // 视频转音频
    private fun switchToAudioOnly(fromSelf: Boolean) {
        // Turns the speaker off and unchecks its button so both agree. Then it shows the audio
        // controls and hides both video views.
        callSession?.switchToAudioOnly(fromSelf)
        setSpeakerOn(false)
        binding.avCallActionsAudioSpeaker.isChecked = false

        // 更新UI
        binding.avCallAvatar.show()
        binding.avCallName.show()
        binding.avCallState.show()
        binding.avCallVideoTime.hide()
        binding.avCallActionsAudio.show()
        binding.avCallActionsVideo.hide()
        binding.avCallActionsAudioSpeaker.show()
        binding.avCallActionsAudioMute.show()
        binding.localVideoView.hide()
        binding.remoteVideoView.hide()
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume follow the activity's foreground state.
        callSession?.pause()
    }

    override fun onResume() {
        super.onResume()
        callSession?.resume()
    }

    override fun onStart() {
        super.onStart()
        // The phone number is used as the numeric user id. The profile is reloaded each time the
        // screen becomes visible.
        phoneNumber?.let {
            loadUserBasic(it.toLong())
        }
    }

    override fun onStop() {
        super.onStop()
        // When the screen stops, the lock-screen and fullscreen flags are cleared and only
        // KEEP_SCREEN_ON is set back.
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_FULLSCREEN
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }

    private fun loadUserBasic(userId: Long) {
        // The request runs on the IO dispatcher and the views are updated back on the main thread.
        // Only response code 200 changes the avatar and name. On an exception the stack trace is
        // printed and the phone number stays as the name.
        MainScope().launch {
            try {
                val response = withContext(Dispatchers.IO) { ApiClient.service().getUserBasic(userId) }
                if (response.code == 200) {
                    val userInfo = response.data
                    peerName = userInfo?.nickname
                    Glide.with(this@AVCallActivity).load(userInfo?.headUrl).circleCrop().into(binding.avCallAvatar)
                    binding.avCallName.text = peerName
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun checkPermissions() {
        for (i in requiredPermissions.indices) {
            if (checkCallingOrSelfPermission(requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                when (i) {
                    0 -> showToast(R.string.need_microphone_permit)
                    else -> showToast(R.string.need_camera_permit)
                }
            }
        }
    }

    /**
     * On failure, hangs up with code 4, which also closes the screen, and returns false so the
     * permission callback skips the control swap.
     */
    private fun ensureCallAccepted(): Boolean {
        val accepted = CallManager.getInstance().acceptCall(callId)
        if (!accepted) {
            AppLogger.log("接听失败")
            showToast(R.string.accept_call_failed)
            // 拒绝通话
            hangUp(4)
        }
        return accepted
    }

    // 设置麦克风静音
    fun setMicMuted(muted: Boolean) {
        // Does nothing while audioManager is null, which is before initAudio and after hangUp or
        // onDestroy.
        audioManager?.setMicMuted(muted)
    }

    fun setSpeakerOn(speakerOn: Boolean) {
        audioManager?.setSpeakerOn(speakerOn)
    }

    // 通话界面屏蔽返回键
    override fun onBackPressed() {}
}
