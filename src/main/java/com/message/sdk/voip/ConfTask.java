/*
 * Runs one conference call from its creation to its end, both for the side that starts it and for
 * an invited side built from a ConfInfo. The starting side calls makeConfCall, which publishes the
 * invitation through RequestUtils, stores the conference id and SIP server address from the reply,
 * and then calls checkAndRegisterSip; the invited side reaches the same step through acceptConf.
 * That step registers, or unregisters and re-registers, with the NGN SIP service, and listens
 * through two broadcast receivers. Registration events lead to registerResult, which places one
 * outgoing session to the conference URI, and invite events for that session report connect and
 * hangup to the CallListener. The canceled flag is shared by every ending path (confFailed,
 * hangup, onHangup, destroy), and several callbacks check it and stop once it is set.
 */
package com.message.sdk.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.message.sdk.LinkApplication;
import com.message.sdk.auth.Connection;
import com.message.sdk.auth.UserInfo;
import com.message.sdk.auth.mqtt.RequestUtils;
import com.message.sdk.auth.mqtt.listener.PublishListener;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.voip.model.Add2ConfResponse;
import com.message.sdk.voip.model.ConfInfo;
import com.message.sdk.voip.model.ConfRejectInfo;
import com.message.sdk.voip.model.ConfResponse;
import com.message.sdk.voip.model.ConfUpdateMember;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.sip.NgnSipStack;
import org.fenvavia.ngn.utils.NgnUriUtils;
import org.json.JSONException;

/**
 * @包路径 com.message.sdk.voip
 * @描述: 用以标识一个会议呼叫
 */
public class ConfTask {

    private static final String TAG = ConfTask.class.getSimpleName();

    /**
     * Set by confFailed, hangup, onHangup and destroy and never cleared, so a task cannot be
     * restarted; confFailed and hangup return early once it is true, and so do the sendConf reply
     * and invite events.
     */
    private boolean canceled = false; // 是否取消了
    private String callId; // 呼叫id
    private String topic; // 会议目的
    private CallListener callListener; // 监听
    /**
     * Keys are member numbers and values are device (client) ids, which stay null until known;
     * destroy clears it and sets it to null.
     */
    private Map<String, String> memberMap = null; // 成员及对应设备号
    private MediaType mediaType; // 视频还是音频
    /**
     * Set only by acceptConf; receiveRejectInfo acts only while it is still false.
     */
    private boolean accept = false;
    private String compere; // 主持人

    //发起会议
    private String from;
    /**
     * Comes from ConfInfo or from the sendConf reply; add2Conf refuses to run while it is empty,
     * and registerResult turns it into the SIP URI that is called.
     */
    private String confId;
    private String ip;
    private int sipPort;
    private int wssPort;

    //登录sip服务
    private boolean toRegister = false;
    /**
     * The single outgoing SIP session of this task; invite events for any other session id are
     * ignored.
     */
    private NgnAVSession mAVSession;

    //sip服务注册广播接收
    private BroadcastReceiver registerReceiver;

    //invite事件广播接收
    private BroadcastReceiver inviteReceiver;

    //sip发起呼叫
    private boolean sip_invite = false;

    /**
     * Starting side: a new random call id is generated and each number is added to the member map
     * with a null device id.
     */
    protected ConfTask(String topic, List<String> nums, String compere, CallListener callback, boolean isVideo) {
        print("创建ConferenceTask1");
        this.topic = topic;
        this.compere = compere;
        this.callListener = callback;
        this.callId = UUID.randomUUID().toString();
        this.mediaType = isVideo ? MediaType.confVideo : MediaType.confAudio;
        addMember(nums);
    }

    /**
     * Invited side: the conference id, server ip and ports come already filled from the ConfInfo,
     * so acceptConf can go straight to SIP registration.
     */
    protected ConfTask(ConfInfo info, CallListener callback) {
        print("创建ConferenceTask2");
        callId = info.getCallId();
        // Falls back to a random id when the invitation carries none, because the id is passed to
        // every listener callback and set on the SIP session.
        if (TextUtils.isEmpty(callId)) {
            callId = UUID.randomUUID().toString();
        }
        topic = info.getTopic();
        memberMap = info.getMembers();
        callListener = callback;
        mediaType = info.getMediaType();
        compere = info.getCompere();
        confId = info.getConfId();
        from = info.getFrom();
        ip = info.getIp();
        sipPort = info.getSipPort();
        wssPort = info.getWssPort();
    }

    public String getCallId() {
        return callId;
    }

    /**
     * 发起视频或语音呼叫
     */
    public void makeConfCall() {
        String appCode = Connection.getInstance().getAppCode();
        String number = Connection.getInstance().getUserId();
        // Both the user id and the app code are needed to publish the invitation; without them the
        // call fails at once with code 3001.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(appCode)) {
            confFailed("会议邀请失败，请检查是否注册", 3001);
            return;
        }
        // The SIP engine is started on demand; if it cannot start, the task fails with 3003 before
        // anything is published.
        if (!NgnEngine.getInstance().isStarted()) {
            if (!SipUtils.start()) {
                confFailed("NgnEngine start failed", 3003);
                return;
            }
        }
        Set<String> membersNum = memberMap.keySet();
        RequestUtils.sendConf(callId, topic, membersNum, mediaType, new PublishListener() {
            @Override
            public void response(String response) {
                // A reply that arrives after a hangup or failure is dropped, so a finished task
                // does not register with SIP again.
                if (canceled) return;
                try {
                    ConfResponse confResponse = new ConfResponse(response);
                    if (confResponse.success()) {
                        confId = confResponse.getConfId();
                        ip = confResponse.getIp();
                        sipPort = confResponse.getSipPort();
                        wssPort = confResponse.getWssPort();
                        // The reply fields must be stored first, because checkAndRegisterSip reads
                        // ip and sipPort, and registerResult reads confId.
                        checkAndRegisterSip();
                    } else {
                        confFailed("发送邀请失败", 10003);
                    }
                } catch (JSONException e) {
                    LogUtil.print(TAG, "", e);
                    confFailed("发送邀请失败", 10003);
                }
            }

            @Override
            public void publishFailed(int errorCode) {
                confFailed("发送邀请失败", 10003);
            }
        });
    }

    private void checkAndRegisterSip() {
        INgnSipService ngnSIpService = getSipService();
        //保存用户clientId
        String userId = Connection.getInstance().getUserId();
        String clientId = UserInfo.getInstance().getClientIdForUser(userId);
        String appCode = Connection.getInstance().getAppCode();
        // Stores the current user's credentials for SIP; if this fails the task ends with 3003 and
        // registration is never attempted.
        boolean isSuccess = SipUtils.commitUserInfo(userId, clientId, appCode);
        if (!isSuccess) {
            confFailed("保存用户信息失败", 3003);
            return;
        }
        //保存服务的ip地址和用户端口
        boolean sameHost = SipUtils.isSameHost(ip, sipPort);
        if (!sameHost) {
            print("新分配的地址或端口与当前的不同,保存新的");
            isSuccess = SipUtils.commitNatt(ip, sipPort);
            if (!isSuccess) {
                confFailed("保存sip地址失败", 3003);
                return;
            }
        }
        //查看登陆状态
        installReceivers();
        switch (ngnSIpService.getRegistrationState()) {
            // While connecting to the same host nothing is requested here, and the later
            // REGISTRATION_OK event continues the flow; a different host forces an unregister
            // followed by a new register.
            case CONNECTING:
                //正在连接
                print("本地正在连接...");
                if (!sameHost) {
                    print("注销重新注册");
                    //ip或端口不一致，注销重新登陆
                    toRegister = true;
                    //注销登陆
                    getSipService().unRegister();
                }
                break;
            // An unregister is already running, so only toRegister is set; its UNREGISTRATION_OK
            // event then calls registerSip.
            case TERMINATING:
                //正在注销
                print("正在注销...切换为需要再注册");
                toRegister = true;
                break;
            // An existing registration to the same ip and port is reused by calling registerResult
            // directly; otherwise it is unregistered and registered again through the event flow.
            case CONNECTED:
                //当前已经连接
                print("本地检测已连接...");
                if (sameHost) {
                    print("分配的ip都相同, 直接呼入");
                    //都相同直接呼入
                    registerResult(true);
                } else {
                    //ip地址或端口跟当前的不同，需要注销重新注册
                    toRegister = true;
                    getSipService().unRegister();
                }
                break;
            // Any other state means not registered, so registration is started; a false return
            // ends the task with 3003.
            default:
                // 检查注册服务
                boolean register = registerSip();
                if (!register) {
                    print("注册语音服务失败");
                    confFailed("保存sip地址失败", 3003);
                    return;
                }
                break;
        }
    }

    private boolean registerSip() {
        // installReceivers is idempotent, because each receiver is created only while its field is
        // null.
        installReceivers();
        return getSipService().register(LinkApplication.getContext());
    }

    private void installReceivers() {
        if (registerReceiver == null) {
            registerReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts that carry no event payload are ignored.
                    NgnRegistrationEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
                    if (args == null) {
                        return;
                    }
                    onRegisterEvent(args);
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT);
            LinkApplication.getContext().registerReceiver(registerReceiver, intentFilter);
        }
        //监听invite事件
        if (inviteReceiver == null) {
            inviteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    NgnInviteEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
                    if (args == null) {
                        return;
                    }
                    onInviteEvent(args);
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);
            LinkApplication.getContext().registerReceiver(inviteReceiver, intentFilter);
        }
    }

    /**
     * Turns registration broadcasts into the next step: success or failure goes to registerResult,
     * and an unregister either triggers a new register or counts as a failure.
     */
    private void onRegisterEvent(NgnRegistrationEventArgs args) {
        print("语音服务注册状态:" + args.getEventType().toString());
        // 监听注册事件
        switch (args.getEventType()) {
            case REGISTRATION_OK:
                toRegister = false;
                registerResult(true);
                break;
            case REGISTRATION_NOK:
            case UNREGISTRATION_NOK://未注册上，同样通知用户
                toRegister = false;
                registerResult(false);
                break;
            // Example: the task found CONNECTED to another host, set toRegister and unregistered;
            // this event clears the flag and registers again, and the next REGISTRATION_OK places
            // the call.
            case UNREGISTRATION_OK:
                if (toRegister) {
                    toRegister = false;
                    //注销后需要注册
                    registerSip();
                } else {
                    //注销不需要注册，当作注册失败通知用户
                    registerResult(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Follows the SIP session that registerResult created, reporting its connection and its end.
     */
    private void onInviteEvent(NgnInviteEventArgs args) {
        NgnMediaType mediaType = args.getMediaType();
        print("eventType:" + args.getEventType() + ",  mediaType:" + mediaType.name());
        if (mAVSession == null || canceled) {
            return;
        }

        // Several sessions can broadcast invite events; only those whose session id matches this
        // task's session are handled.
        if (mAVSession.getId() != args.getSessionId()) {
            return;
        }
        switch (args.getEventType()) {
            // Both the failed-call and the normal-end states report onHangup with code 209,
            // release the session reference taken after makeCall, and tear the task down.
            case TERMWAIT:// 呼叫失败
            case TERMINATED:// 成功结束
                if (callListener != null) {
                    callListener.onHangup(callId, 209);
                }
                if (mAVSession != null) {
                    mAVSession.decRef();
                }
                destroy();
                break;
            case CONNECTED:
                if (callListener != null) {
                    String userId = Connection.getInstance().getUserId();
                    String clientId = UserInfo.getInstance().getClientIdForUser(userId);
                    // Joining the conference marks the current user as a member by putting their
                    // own number and device id into the map.
                    memberMap.put(userId, clientId); //只要连接上服务，则为用户成功加入
                    callListener.connected(callId);
                } else {
                    print("callListener null");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called with the outcome of SIP registration; on success it creates and dials the conference
     * session, and on failure it ends the task with 3003.
     */
    private void registerResult(boolean success) {
        // Only the registration receiver is removed here; the invite receiver stays installed to
        // follow the call until destroy.
        if (registerReceiver != null) {
            LinkApplication.getContext().unregisterReceiver(registerReceiver);
            registerReceiver = null;
        }
        if (success) {
            // Guards against a repeated REGISTRATION_OK event dialling the conference a second
            // time.
            if (sip_invite) {
                print("invite过了");
                return;
            }
            // 服务注册成功，再建立呼叫
            print("创建 NgnAVSession");
            String conferenceNum = NgnUriUtils.makeValidSipUri(confId);
            NgnSipStack sipStack = getSipService().getSipStack();
            // 只有第一次会创建会话，公共的
            if (mAVSession == null) {
                mAVSession = NgnAVSession.createOutgoingSession(sipStack, mediaType == MediaType.confVideo ? NgnMediaType.AudioVideo : NgnMediaType.Audio);
            }
            mAVSession.setRemotePartyUri(conferenceNum);
            mAVSession.setContext(LinkApplication.getContext());
            mAVSession.setCallId(callId);

            //是否有活动的呼叫，有则挂断
            NgnAVSession ngnAVSession = NgnAVSession.getFirstActiveCallAndNot(mAVSession.getId());
            if (ngnAVSession != null) {
                ngnAVSession.hangUpCall();
            }
            String callto = mAVSession.getRemotePartyUri();
            print("makeConfCall-uri" + callto);
            boolean call = mAVSession.makeCall(callto);
            // Marked before the result is checked, so even a failed attempt is never retried from
            // a later registration event.
            sip_invite = true;
            if (call) {
                print("make conference call incRef()");
                mAVSession.incRef();
            } else {
                // On failure the session is dropped and the task ends with 3003; on success the
                // reference taken here is released by onInviteEvent or hangup.
                mAVSession = null;
                confFailed("makeCall失败", 3003);
            }
        } else {
            //登录sip服务失败
            confFailed("sip注册失败", 3003);
        }
    }

    /**
     * Reports a failure at most once: the first call sets canceled, notifies callFailed with the
     * code and destroys the task, and later calls only log.
     */
    private void confFailed(String reason, int errorcode) {
        print("会议失败:" + reason);
        if (canceled) {
            print("已经取消了");
            return;
        }
        canceled = true;
        if (callListener != null) {
            callListener.callFailed(callId, errorcode);
        }
        destroy();
    }

    /**
     * Publishes an invitation for extra numbers to the running conference; the listener gets the
     * numbers the server could not add, or 3004 before the conference id is known, or 3005 on any
     * publish or reply failure.
     */
    public void add2Conf(List<String> numbers, Add2ConfListener listener) {
        print("add2Conf");
        if (numbers == null || numbers.size() == 0) {
            return;
        }
        // Without a conference id there is nothing to add to yet, so the listener fails with 3004
        // and nothing is sent.
        if (TextUtils.isEmpty(confId)) {
            print("会议id还没获取到");
            listener.failed(3004);
            return;
        }
        RequestUtils.add2Conf(confId, topic, compere, ip, sipPort, wssPort, memberMap, numbers, mediaType,
                new PublishListener() {
                    @Override
                    public void response(String response) {
                        try {
                            Add2ConfResponse add2ConfResponse = new Add2ConfResponse(response);
                            if (add2ConfResponse.success()) {
                                // Numbers the server reports as failed are removed from the member
                                // map again before they are passed to the listener.
                                List<String> numbers = add2ConfResponse.getFailedNums();
                                if (add2ConfResponse.getFailedNums() != null) {
                                    removeMember(numbers);
                                }
                                listener.success(numbers);
                            } else {
                                listener.failed(3005);
                            }
                        } catch (JSONException e) {
                            LogUtil.print(TAG, e);
                            listener.failed(3005);
                        }
                    }

                    @Override
                    public void publishFailed(int code) {
                        listener.failed(3005);
                    }
                });
        // New numbers go into the map right after the request is sent, ahead of the reply; the
        // reply callback later removes any numbers that failed.
        addMember(numbers);
    }

    /**
     * Adds numbers while keeping any device id already known. Example: map {a→x} with nums [a, b]
     * becomes {a→x, b→null}, and duplicate numbers collapse into one key.
     */
    private void addMember(List<String> nums) {
        if (nums == null) {
            return;
        }
        if (memberMap == null) {
            memberMap = new HashMap<>();
        }
        for (String num : nums) {
            String clientId = memberMap.get(num);
            memberMap.put(num, clientId);
        }
    }

    private void removeMember(List<String> nums) {
        if (memberMap == null || nums == null) {
            return;
        }
        for (String num : nums) {
            memberMap.remove(num);
        }
    }

    public Map<String, String> getMembers() {
        return memberMap;
    }

    /**
     * Applies a server member-change push; both the add and the delete action use the same merge,
     * and other actions are ignored.
     */
    public void update(ConfUpdateMember confUpdateMember) {
        String action = confUpdateMember.getAction();
        Map<String, String> members = confUpdateMember.getMembers();
        if ("add-member".equals(action)) {
            //增加了用户
            updateMember(members);
        } else if ("del-member".equals(action)) {
            //删除了用户
            updateMember(members);
        }
    }

    /**
     * Merges a pushed map of numbers to device ids. Example: map {a→x, b→y} with update {b→z, c→w}
     * becomes {a→null, b→z, c→w}, so known numbers are never removed here. The update map passed
     * in is emptied of every number already in the map.
     */
    public void updateMember(Map<String, String> update) {
        if (memberMap == null) {
            memberMap = new HashMap<>();
        }
        Set<String> nums = memberMap.keySet();
        for (String num : nums) {
            // Taking each known number out of the update leaves in it only the new numbers, which
            // the next loop adds.
            String clientId = update == null ? null : update.remove(num);
            memberMap.put(num, clientId);
        }
        if (update != null && update.size() > 0) {
            for (String upNum : update.keySet()) {
                memberMap.put(upNum, update.get(upNum));
            }
        }
    }

    /**
     * Final cleanup shared by every ending path: both receivers are removed, SIP is unregistered,
     * the session and listener are dropped and the member map is emptied, so no callback can reach
     * the caller afterwards.
     */
    private void destroy() {
        if (registerReceiver != null) {
            LinkApplication.getContext().unregisterReceiver(registerReceiver);
            registerReceiver = null;
        }
        if (inviteReceiver != null) {
            LinkApplication.getContext().unregisterReceiver(inviteReceiver);
            inviteReceiver = null;
        }
        unRegisterSip();
        mAVSession = null;
        canceled = true;
        callListener = null;
        if(memberMap != null) {
            memberMap.clear();
            memberMap = null;
        }
    }

    public void setSpeakerphoneOn(boolean on) {
        if (mAVSession != null)
            mAVSession.setSpeakerphoneOn(on);
    }

    protected NgnAVSession getAvSession() {
        return mAVSession;
    }

    /**
     * Returns -1 when no session exists yet or the task has already ended.
     */
    protected long getSessionId() {
        if (mAVSession == null) {
            return -1;
        }
        return mAVSession.getId();
    }

    /**
     * Ends the call from the local side; a second call returns true at once because canceled is
     * already set, and the listener is not notified.
     */
    protected boolean hangup() {
        if (canceled) {
            return true;
        }
        print("准备挂断");
        canceled = true;
        if (mAVSession != null) {
            // The session's context is cleared and the reference taken after makeCall is released
            // before the active call is hung up.
            mAVSession.setContext(null);
            mAVSession.decRef();
            if (mAVSession.isActive()) {
                mAVSession.hangUpCall();
            }
            mAVSession = null;
        }
        destroy();
        return true;
    }

    private void print(String msg) {
        LogUtil.print(TAG, msg);
    }

    public String getConfId() {
        return confId;
    }

    public String getTopic() {
        return topic;
    }

    public String getCompere() {
        return compere;
    }

    public String from() {
        return from;
    }

    /**
     * Joins an invited conference by starting the engine if needed, marking it accepted and going
     * through the same SIP registration as the starting side.
     */
    public void acceptConf() {
        if (canceled) {
            return;
        }
        if (!NgnEngine.getInstance().isStarted()) {
            if (!SipUtils.start()) {
                confFailed("NgnEngine start failed", 3003);
                return;
            }
        }
        accept = true;
        //建立语音通道
        checkAndRegisterSip();
    }

    /**
     * A reject notice ends the task only before the user has accepted; once accepted, the SIP
     * session events decide when the call ends.
     */
    public void receiveRejectInfo(ConfRejectInfo info) {
        print("acceptRejectInfo");
        if (canceled) {
            print("已结束");
            return;
        }
        if (!accept){
            print("还没接听");
            onHangup(info.getEndReason());
        }
    }

    /**
     * Unlike hangup, the listener is told of the end and given the server's end reason.
     */
    private void onHangup(int endReason) {
        print("onHangup");
        canceled = true;
        if (callListener != null) {
            callListener.onHangup(callId, endReason);
        } else {
            print("callListener null");
        }
        destroy();
    }

    public void toggleCamera() {
        if (mAVSession != null) {
            mAVSession.toggleCamera();
        }
    }

    public void setOnMute(boolean mute) {
        if (null != mAVSession) {
            mAVSession.setOnMute(mute);
        }
    }

    /**
     * 屏幕旋转获取矫正角度
     *
     * @return 角度
     */
    public int getCamRotation() {
        if (null != mAVSession) {
            return mAVSession.compensCamRotation(true);
        }
        return 0;
    }

    /**
     * 告诉对方本地设备方向
     *
     * @param orientation 方向值
     */
    public void sendOrientationInfo(int orientation) {
        if (null == mAVSession) {
            return;
        }
        mAVSession.setRotation(orientation);
        // Rotation is always applied to the session, but device info is sent only for portrait and
        // landscape; any other value sends nothing.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                mAVSession.sendInfo("orientation:portrait\r\nlang:fr-FR\r\n", "fenvavia/device-info");
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                mAVSession.sendInfo("orientation:landscape\r\nlang:fr-FR\r\n", "fenvavia/device-info");
                break;
        }
    }

    /**
     * 开始或结束视频传输
     *
     * @param send 是否发送视频
     */
    public void setSendingVideo(boolean send) {
        if (null != mAVSession) {
            mAVSession.setSendingVideo(send);
        }
    }

    /**
     * 获取对端视频
     *
     * @return 对端视频
     */
    public View startVideoConsumerPreview() {
        return null == mAVSession ? null : mAVSession.startVideoConsumerPreview();
    }

    /**
     * 获取本地视频
     *
     * @return 本地视频
     */
    public View startVideoProducerPreview() {
        return null == mAVSession ? null : mAVSession.startVideoProducerPreview();
    }

    public void pushBlankPacket() {
        if (null != mAVSession) {
            mAVSession.pushBlankPacket();
        }
    }

    /**
     * 旋转视频
     *
     * @param rotation 角度
     */
    public void setRotation(int rotation) {
        if (null != mAVSession) {
            mAVSession.setRotation(rotation);
        }
    }

    /**
     * reject and noResponse differ only in the code they pass to rejectConf; both tear the task
     * down without waiting for a reply.
     */
    protected void reject() {
        RequestUtils.rejectConf(confId, 1, null);
        destroy();
    }

    protected void noResponse() {
        RequestUtils.rejectConf(confId, 2, null);
        destroy();
    }

    /**
     * Unregisters only while a registration exists or is in progress.
     */
    private void unRegisterSip() {
        if (getSipService().isRegisteredOrRegistering()) {
            getSipService().unRegisterSip();
        }
    }

    private INgnSipService getSipService() {
        return NgnEngine.getInstance().getSipService();
    }

    /**
     * Callback for add2Conf: success gets the numbers that could not be added, and failed gets
     * 3004 or 3005.
     */
    public interface Add2ConfListener {

        void success(List<String> failedNumbers);

        void failed(int errorCode);
    }
}
