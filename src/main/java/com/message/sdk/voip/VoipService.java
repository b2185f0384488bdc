/*
 * A process-wide singleton that dispatches incoming voice and video signalling messages to
 * whichever call session is active, and relays session events to registered listeners. It keeps
 * three session slots: an outgoing call task, an incoming call task and a conference task.
 * receiveMsg reads the "signal" field from the message's "content" object, checks that the
 * message's callId or confId matches the active task, and passes it on. The shared mCallListener
 * callback empties the matching slot when a call fails or hangs up, then notifies listeners. While
 * any slot is non-null, isBusy reports busy, so new incoming calls and conference invites are
 * refused.
 */
package com.message.sdk.voip;

import android.text.TextUtils;

import com.message.sdk.auth.Connection;
import com.message.sdk.auth.mqtt.RequestUtils;
import com.message.sdk.utils.JSONUtils;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.voip.model.ByeInfo;
import com.message.sdk.voip.model.CallInfo;
import com.message.sdk.voip.model.CandidateInfo;
import com.message.sdk.voip.model.ConfAddMember;
import com.message.sdk.voip.model.ConfInfo;
import com.message.sdk.voip.model.ConfRejectInfo;
import com.message.sdk.voip.model.ConfUpdateMember;
import com.message.sdk.voip.model.JoinInfo;
import com.message.sdk.voip.model.JoinResInfo;
import com.message.sdk.voip.model.SdpInfo;
import com.message.sdk.voip.model.UpdateInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.json.JSONObject;

/** 音视频服务 */
public class VoipService {

    private static final String TAG = VoipService.class.getSimpleName();
    /**
     * Created lazily by getInstance and shared by every caller, so the task slots, the listener
     * set and receivedCallIds are effectively global state.
     */
    private static VoipService instance;

    private VoipService() {}

    public static VoipService getInstance() {
        if (instance == null) {
            instance = new VoipService();
        }
        return instance;
    }

    /**
     * mqtt断开通知
     */
    public void mqttDisconnnect() {
        print("mqttDisconnnect");
    }

    /**
     * 收到音视频消息
     */
    public void receiveMsg(String msg) {
        // Any exception from parsing, a model constructor or a handler lands in the catch at the
        // end and is only logged, so a malformed message is dropped.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // The signalling payload is nested under "content". If it is absent, the message is
            // ignored.
            jsonObject = JSONUtils.getJSONObject(jsonObject, "content");
            if (jsonObject == null) {
                return;
            }
            // The empty default means a message without a signal matches no branch and does
            // nothing.
            String signal = JSONUtils.getString(jsonObject, "signal", "");
            if (signal.equals("sendCall")) {// 被叫，收到主叫呼叫信息
                print("SIGNAL_SEND_CALL");
                CallInfo info = new CallInfo(jsonObject);
                receiveCall(info);
            } else if (signal.equals("sendJoin")) {// 主叫，收到被叫join信息
                print("SIGNAL_SEND_JOIN");
                JoinInfo joinInfo = new JoinInfo(jsonObject);
                // A join whose callId does not belong to the current outgoing call gets a joinRes
                // reply straight away and no task is touched.
                if (callTask != null && joinInfo.getCallId().equals(callTask.getCallId())) {
                    // 本次主叫通话的join,直接交给task处理
                    callTask.receiveJoinMsg(joinInfo);
                } else {
                    // 直接回复
                    RequestUtils.joinRes(joinInfo.getCallId(), 1, joinInfo.getfromUserName(),
                        joinInfo.getFromUUID(), 1, "", null);
                }
            } else if (signal.equals("sendJoinRes")) {// 被叫，收到join response消息
                print("SIGNAL_SEND_JOIN_RES");
                JoinResInfo info = new JoinResInfo(jsonObject);
                print("收到join response消息, callId:" + info.getCallId());
                // Only the incoming call slot handles join responses. If there is no incoming task
                // or its callId differs, the message is logged and dropped.
                if (receiveCall != null) {
                    if (!receiveCall.getCallId().equals(info.getCallId())) {
                        print("callId不匹配, 不作处理, 本地callId:" + receiveCall.getCallId());
                        return;
                    }
                    receiveCall.receiveJoinMsg(info);
                } else {
                    print("无被叫通话任务,不作处理");
                }
            } else if (signal.equals("sendBye")) {// 主叫、被叫都会收到bye消息
                print("收到bye消息");
                ByeInfo info = new ByeInfo(jsonObject);
                print("callId:" + info.getCallId());
                // The callId is recorded before routing, even when no task matches. If a sendCall
                // with the same id arrives later, receiveCall ignores it. For example, a bye for
                // "c1" that overtakes its own call "c1" makes that call be dropped.
                receivedCallIds.add(info.getCallId());

                // The incoming slot takes precedence over the outgoing slot. If an incoming task
                // exists and its id differs, the method returns without trying the outgoing task.
                if (receiveCall != null) { // 被叫
                    print("有被叫");
                    if (!receiveCall.getCallId().equals(info.getCallId())) {
                        print("callId不同,不作处理");
                        return;
                    }
                    receiveCall.receiveByeMsg(info);
                } else if (callTask != null) {
                    print("有主叫");
                    if (!callTask.getCallId().equals(info.getCallId())) {
                        print("callId不同,不作处理");
                        return;
                    }
                    callTask.receiveByeMsg(info);
                } else {
                    print("无通话");
                }

            } else if (signal.equals("sendSdp")) {// 主叫、被叫都可能收到sdp消息
                print("收到sdp消息");
                SdpInfo info = new SdpInfo(jsonObject);
                // Same precedence as for bye. When neither slot is set, the SDP is discarded
                // without a log line.
                if (receiveCall != null) {// 被叫
                    print("有被叫");
                    if (!receiveCall.getCallId().equals(info.getCallId())) {
                        print("callId不同,不作处理");
                        return;
                    }
                    receiveCall.receiveSdp(info);
                } else if (callTask != null) {// 主叫
                    print("有主叫");
                    if (!callTask.getCallId().equals(info.getCallId())) {
                        print("callId不同,不作处理");
                        return;
                    }
                    callTask.receiveSdp(info);
                }

            } else if (signal.equals("sendCandidate")) {// 主叫、被叫都可能收到candidate消息
                print("收到candidate消息");
                CandidateInfo info = new CandidateInfo(jsonObject);
                // Same routing as sdp: incoming task first, then outgoing. With no task the
                // candidate is silently dropped.
                if (receiveCall != null) {// 被叫
                    print("有被叫");
                    if (!receiveCall.getCallId().equals(info.getCallId())) {
                        print("callId不同,不作处理");
                        return;
                    }
                    receiveCall.receiveCandidate(info);
                } else if (callTask != null) {// 主叫
                    print("有主叫");
                    if (!callTask.getCallId().equals(info.getCallId())) {
                        print("callId不同,不作处理");
                        return;
                    }
                    callTask.receiveCandidate(info);
                }
            } else if (signal.equals("sendUpdate")) {
                // Media updates are broadcast to every listener without any callId check.
                UpdateInfo info = new UpdateInfo(jsonObject);
                // The listeners are copied to an array so that a listener that adds or removes
                // listeners during its callback does not change the set being iterated. Iterating
                // a synchronizedSet directly is not covered by its lock.
                CallStateListener[] listeners = callStateListeners.toArray(new CallStateListener[0]);
                print("listener size:" + listeners.length);
                for (CallStateListener listener : listeners) {
                    listener.onMediaChanged(info);
                }
            } else if ("sendconf".equals(signal)) {
                // 被邀请进入会议
                ConfInfo info = new ConfInfo(jsonObject);
                // Any active session, including an unanswered conference invite, makes the invite
                // be rejected with code 3, and no task is created.
                if (isBusy()) {
                    // 忙碌
                    RequestUtils.rejectConf(info.getConfId(), 3, null);
                    return;
                }
                // The new ConfTask stays in the slot until it is accepted, rejected, left or ends.
                // Meanwhile isBusy returns true.
                conferenceTask = new ConfTask(info, mCallListener);
                CallStateListener[] listeners = callStateListeners.toArray(new CallStateListener[0]);
                print("callId:" + conferenceTask.getCallId());
                print("listener size:" + listeners.length);
                for (CallStateListener listener : listeners) {
                    listener.onIncomingCall(info.getFrom(), conferenceTask.getCallId(), info.getMediaType());
                }
            } else if ("sendConfReject".equals(signal)) {
                ConfRejectInfo rejectInfo = new ConfRejectInfo(jsonObject);
                // A reject is applied only when it names the current conference's confId.
                if (conferenceTask != null && conferenceTask.getConfId().equals(rejectInfo.getConfId())) {
                    conferenceTask.receiveRejectInfo(rejectInfo);
                }
            } else if ("updateconf".equals(signal)) {
                ConfUpdateMember confUpdateMember = new ConfUpdateMember(jsonObject);
                if (conferenceTask != null && conferenceTask.getConfId().equals(confUpdateMember.getConfId())) {
                    // The task is updated first, so listeners refreshing their UI in updateConfUI
                    // see the new member state.
                    conferenceTask.update(confUpdateMember);
                    CallStateListener[] listeners = callStateListeners.toArray(new CallStateListener[0]);
                    print("listener size:" + listeners.length);
                    for (CallStateListener listener : listeners) {
                        listener.updateConfUI(confUpdateMember);
                    }
                }
            } else if ("add2conf".equals(signal)) {
                ConfAddMember confAddMember = new ConfAddMember(jsonObject);
                if (conferenceTask != null && conferenceTask.getConfId().equals(confAddMember.getConfId())) {
                    // Only the member list is handed to the task, while listeners receive the
                    // whole add message.
                    conferenceTask.updateMember(confAddMember.getMembers());
                    CallStateListener[] listeners = callStateListeners.toArray(new CallStateListener[0]);
                    print("listener size:" + listeners.length);
                    for (CallStateListener listener : listeners) {
                        listener.updateConfUI(confAddMember);
                    }
                }
            }
        } catch (Exception e) {
            print("receiveMsg  JSONException");
            print(e);
        }
    }

    /**
     * Holds callIds seen in accepted calls and in bye messages. Entries are added in receiveCall
     * and on each bye, and nothing in this class removes them.
     */
    private Set<String> receivedCallIds = new HashSet<String>();

    /**
     * 收到呼叫信息
     */
    private void receiveCall(CallInfo info) {
        // When busy, the caller gets an immediate bye with our nickname. The callId is not
        // recorded, so the same call can be offered again later.
        if (isBusy()) {
            String nickName = Connection.getInstance().getNickname();
            RequestUtils.sendBye(info.getCallId(), nickName, 1, info.getfromUserName(), null,
                1, false, null);
        } else {
            // An empty callId skips the duplicate check, so such calls always pass through to a
            // new task.
            if (!TextUtils.isEmpty(info.getCallId()) && receivedCallIds.contains(info.getCallId())) {
                print("对方发来的call消息, callId已经在挂断列表中了");
                return;
            }
            // 记录接受的callId
            receivedCallIds.add(info.getCallId());
            // 被叫
            receiveCall = new ReceiveTask(info, mCallListener);
            CallStateListener[] listeners = callStateListeners.toArray(new CallStateListener[0]);
            print("listener size:" + listeners.length);
            for (CallStateListener listener : listeners) {
                listener.onIncomingCall(info.getfromUserName(), info.getCallId(),
                    info.getCallType());
            }
        }

    }

    /**
     * 通话状态监听
     */
    private CallListener mCallListener = new CallListener() {

        // Checks the slots in the order outgoing, incoming, conference, and compares only the
        // first non-null one. If that slot's id differs, the method returns without looking at the
        // others. The slot is cleared before listeners are notified, so a listener can start a new
        // call from onDialFailed.
        @Override
        public void callFailed(String callId, int reason) {
            // 呼叫失败
            print("callFailed--callId:" + callId + ", code:" + reason);
            if (callTask != null) {
                print("有主叫通话");
                if (!callTask.getCallId().equals(callId)) {
                    print("通话id不同,不需要处理." + callTask.getCallId());
                    return;
                }
                callTask = null;
            } else if (receiveCall != null) {
                print("有被叫通话");
                if (!receiveCall.getCallId().equals(callId)) {
                    print("通话id不同,不需要处理." + receiveCall.getCallId());
                    return;
                }
                receiveCall = null;
            } else if (conferenceTask != null) {
                print("有会议");
                if (!conferenceTask.getCallId().equals(callId)) {
                    print("通话id不同,不需要处理." + conferenceTask.getCallId());
                    return;
                }
                conferenceTask = null;
            } else {
                print("当前无活跃通话");
                return;
            }
            CallStateListener[] listeners = callStateListeners.toArray(new CallStateListener[0]);
            for (CallStateListener listener : listeners) {
                listener.onDialFailed(callId, reason);
            }
        }

        // Uses the same slot order and id check as callFailed. The matched slot is cleared first,
        // then every listener receives onHangUp with the same reason.
        @Override
        public void onHangup(String callId, int reason) {
            // 挂断
            if (callTask != null) {
                print("有主叫通话");
                if (!callTask.getCallId().equals(callId)) {
                    print("通话id不同,不需要处理." + callTask.getCallId());
                    return;
                }
                callTask = null;
            } else if (receiveCall != null) {
                print("有被叫通话");
                if (!receiveCall.getCallId().equals(callId)) {
                    print("通话id不同,不需要处理." + receiveCall.getCallId());
                    return;
                }
                receiveCall = null;
            } else if (conferenceTask != null) {
                print("有会议");
                if (!conferenceTask.getCallId().equals(callId)) {
                    print("通话id不同,不需要处理." + conferenceTask.getCallId());
                    return;
                }
                conferenceTask = null;
            } else {
                print("当前无活跃通话");
                return;
            }
            CallStateListener[] listeners = callStateListeners.toArray(new CallStateListener[0]);
            for (CallStateListener listener : listeners) {
                listener.onHangUp(callId, reason);
            }
        }

        // The connected event is forwarded to all listeners with no slot lookup or callId check.
        @Override
        public void connected(String callId) {
            // 连接成功
            CallStateListener[] listeners = callStateListeners.toArray(new CallStateListener[0]);
            for (CallStateListener listener : listeners) {
                listener.onDialConnected(callId);
            }
        }
    };

    /**
     * 主叫通话task
     */
    private CallTask callTask;
    /**
     * 被叫通话task
     */
    private ReceiveTask receiveCall;
    /**
     * 会议通话task
     */
    private ConfTask conferenceTask;

    /**
     * Looks only at the outgoing and incoming slots. A conference session is found through
     * getConfTask instead. It returns null when neither id matches.
     */
    public CallSession getCallSession(String callId) {
        if (callTask != null) {
            if (callTask.getCallId().equals(callId)) {
                return callTask;
            }
        }
        if (receiveCall != null) {
            if (receiveCall.getCallId().equals(callId)) {
                return receiveCall;
            }
        }
        return null;
    }

    /**
     * 是否是忙碌状态
     */
    private boolean isBusy() {
        // The conference slot counts as busy even while the invite is still waiting for an answer.
        if (callTask != null) {// 主叫
            print("正在通话，主叫");
            return true;
        } else if (receiveCall != null) {// 被叫
            print("正在通话，被叫");
            return true;
        } else if (conferenceTask != null) {
            print("正在通话，会议");
            // 会议，正在等待接受加入会议
            return true;
        }
        return false;
    }

    /**
     * 呼叫
     *
     * @param callId 被叫uuid
     * @return callId 本次通话的id
     */
    public String makeCall(String callId, boolean isVlidioCall) {
        // An existing outgoing call is hung up with reason 0 and replaced. The incoming and
        // conference slots are left untouched. The returned value is whatever CallTask.makeCall
        // produces.
        if (callTask != null) {
            print("mCallTask != null ......  hangup");
            callTask.hangup(0);
            callTask = null;
        }
        callTask = new CallTask(callId, isVlidioCall, mCallListener);
        return callTask.makeCall();
    }

    /**
     * 接听
     *
     * @return true接听成功、false接听失败或者没有要接听的
     */
    public boolean acceptCall(String callId) {
        // Returns false when there is no pending incoming call or the id differs. Otherwise it
        // returns the task's own result, and the slot stays set either way.
        if (receiveCall == null) {
            print("没有待接听的通话");
            return false;
        }
        if (!receiveCall.getCallId().equals(callId)) {
            print("callId不同");
            return false;
        }
        return receiveCall.acceptCall();
    }

    /**
     * 挂断
     *
     * @return true挂断成功或者不在通话中、false挂断失败
     */
    public boolean hangUp(String callId, int reason) {
        // The slot is cleared even if the task reports that hangup failed. When no slot matches,
        // true is returned, so unknown ids count as success. Conferences are ended through
        // outConference, not here.
        if (callTask != null && callTask.getCallId().equals(callId)) {
            // 主叫挂断
            boolean flag = callTask.hangup(reason);
            print("主叫挂断" + (flag ? "成功" : "失败"));
            callTask = null;
            return flag;
        }
        if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
            // 被叫挂断
            boolean flag = receiveCall.hangup(reason);
            print("被叫挂断" + (flag ? "成功" : "失败"));
            receiveCall = null;
            return flag;
        }
        return true;
    }

    /**
     * 增加通话状态监听
     */
    public void addCallStateListener(CallStateListener listener) {
        // Because this is a set, adding the same listener twice registers it once. Equality
        // follows the listener's equals and hashCode.
        callStateListeners.add(listener);
    }

    /**
     * 移出通话状态监听
     */
    public void removeCallStateListener(CallStateListener listener) {
        callStateListeners.remove(listener);
    }

    /**
     * 删除所有监听
     */
    public void clear() {
        // Removes only listeners. Active call and conference tasks keep running.
        callStateListeners.clear();
    }

    /**
     * Individual add, remove and toArray calls lock the set. Every broadcast iterates over a
     * toArray copy instead of the live set.
     */
    private Set<CallStateListener> callStateListeners =
        Collections.synchronizedSet(new HashSet<CallStateListener>());

    private void print(String msg) {
        LogUtil.print(TAG, msg);
    }

    private void print(Throwable e) {
        LogUtil.print(TAG, e);
    }

    public ConfTask makeConfCall(String confId, List<String> memberIds, String subject,
        boolean isVlidioCall) {
        // Clears all three slots before starting: the conference is hung up, the outgoing call
        // with reason 6, and the incoming call with reason 7. The new conference is then the only
        // session. The task is returned so the caller can drive it.
        if (conferenceTask != null) {
            print("conferenceTask not null ......  hangup");
            conferenceTask.hangup();
            conferenceTask = null;
        }
        if (callTask != null) {
            print("callTask not null ......  hangup");
            callTask.hangup(6);
            callTask = null;
        }
        if (receiveCall != null) {
            print("receiveCall not null ......  hangup");
            receiveCall.hangup(7);
            receiveCall = null;
        }
        conferenceTask =
            new ConfTask(confId, memberIds, subject, mCallListener, isVlidioCall);
        conferenceTask.makeConfCall();
        return conferenceTask;
    }

    /**
     * Returns the conference only when its callId matches, and null otherwise.
     */
    public ConfTask getConfTask(String callId) {
        if (conferenceTask != null && conferenceTask.getCallId().equals(callId)) {
            return conferenceTask;
        }
        return null;
    }

    /**
     * 拒绝会议邀请
     */
    public void rejectConference() {
        // The slot is set to null even when it was already empty. No listener is notified from
        // here.
        if (conferenceTask != null) {
            conferenceTask.reject();
        }
        conferenceTask = null;
    }

    /**
     * 没有回复
     */
    public void noResponseForConf() {
        // Same as rejectConference, but it signals no response instead of a rejection.
        if (conferenceTask != null) {
            conferenceTask.noResponse();
        }
        conferenceTask = null;
    }

    /**
     * 主动退出会议
     */
    public boolean outConference() {
        // Returns false when there is no conference. Otherwise it returns the task's hangup
        // result, and the slot is cleared whatever that result is.
        boolean flag = false;
        if (conferenceTask != null) {
            flag = conferenceTask.hangup();
            conferenceTask = null;
        } else {
            print("conferenceTask null");
        }
        return flag;
    }

    /**
     * 是否能发送设备信息
     */
    public boolean canSendDeviceInfo() {
        // Reads the engine configuration flag and falls back to false when it is unset.
        return NgnEngine.getInstance().getConfigurationService()
            .getBoolean(NgnConfigurationEntry.GENERAL_SEND_DEVICE_INFO, false);
    }

    public int getCamRotation(String callId) {
        int camRotation = 0;
        // Rotation is computed only for the matching conference that has an AV session. In every
        // other case, including all one-to-one calls, it stays 0.
        if (conferenceTask != null && conferenceTask.getCallId().equals(callId)) {
            if (conferenceTask.getAvSession() != null) {
                camRotation = conferenceTask.getAvSession().compensCamRotation(true);
            }
        }
        return camRotation;
    }
}
