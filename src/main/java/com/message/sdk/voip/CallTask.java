/*
 * Runs the calling side of a one-to-one call, using MQTT signaling through RequestUtils and a
 * WebRTC connection inherited from CallSession. makeCall publishes the call and starts a timer.
 * The task then accepts the first join from a callee device and answers it. After that it sends
 * its local SDP offer and ICE candidates, which are held in fields if WebRTC produces them before
 * the join response succeeds. The private Status value gates every step. Callbacks return early
 * once it is terminated, and the WebRTC callbacks use it to choose between sending now and
 * buffering. hangup, onHangup and callFailed all set terminated before acting, so only the first
 * of them runs its side effects, and each ends in destroy.
 */
package com.message.sdk.voip;

import android.text.TextUtils;

import com.message.sdk.auth.Connection;
import com.message.sdk.auth.mqtt.BaseResponse;
import com.message.sdk.auth.mqtt.MQTTConnection;
import com.message.sdk.auth.mqtt.RequestUtils;
import com.message.sdk.auth.mqtt.listener.PublishListener;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.voip.model.ByeInfo;
import com.message.sdk.voip.model.CallReponse;
import com.message.sdk.voip.model.JoinInfo;
import com.message.sdk.voip.model.SdpInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

public class CallTask extends CallSession {
    private static final String TAG = CallTask.class.getSimpleName();
    /**
     * Receives the outcome events; destroy sets it to null, so no event reaches it after the call
     * has ended.
     */
    private CallListener callListener;

    /**
     * Caller-side progress in flow order: sendCall, waitJoin, sendJoinRes, sendProcess,
     * waitProcess, connected; terminated can be reached from any of them.
     */
    private enum Status{
        none,
        connecting_sendCall,
        connecting_waitJoin,
        connecting_sendJoinRes,
        connecting_sendProcess,
        connecting_waitProcess,
        connected,
        terminated,
    }

    private Status mStatus = Status.none;

    /**
     * Local offer held when WebRTC produces it before the join response has succeeded; sendProcess
     * sends it later.
     */
    private String sdp;
    /**
     * ICE candidates generated before the process phase; sendProcess flushes them together in one
     * batch.
     */
    private LinkedList<IceCandidate> candidates = new LinkedList<IceCandidate>();
    /**
     * The accepted callee device's join; its UUID addresses later SDP, candidate, inCall and bye
     * messages. It is null until a join is accepted, and again after destroy.
     */
    private JoinInfo joinInfo;
    /**
     * Set only when the join response publish returns success; it decides whether a bye names the
     * accepted device or is sent with a null device id.
     */
    private boolean isJoinResponsed = false;


    /**
     * Generates a fresh random callId and marks the session as outgoing; nothing is sent until
     * makeCall is called.
     */
    public CallTask(String remoteUserId,boolean isVideo, CallListener callListener) {
        this.callId = UUID.randomUUID().toString();
        this.remoteUserId = remoteUserId;
        this.outgoing = true;
        this.isVideo = isVideo;
        this.callListener = callListener;
    }

    /**
     * Local hang-up that can safely be repeated and returns true even if the call has already
     * ended. Unlike onHangup, it does not notify the listener.
     */
    public boolean hangup(int reason) {
        print("hangup");
        if(mStatus == Status.terminated){
            print("已结束");
            return true;
        }
        mStatus = Status.terminated;

        // Only reasons 1 to 9 send a bye. For example, reason 1 sends one, while reason 0 or 10
        // ends the call silently but still runs destroy.
        if(reason > 0 && reason < 10){
            seq++;
            if(isJoinResponsed){
                sendBye(remoteUserId, joinInfo.getFromUUID(), reason);
            }else{
                sendBye(remoteUserId, null, reason);
            }
        }
        destroy();
        return true;
    }

    /**
     * Handles an end caused by the remote side or the connection. It reports the reason before
     * destroy, because destroy clears the listener.
     */
    private void onHangup(int reason) {
        print("onHangup");
        if(mStatus == Status.terminated){
            print("已结束");
            return;
        }
        mStatus = Status.terminated;
        if (callListener != null)
            callListener.onHangup(this.callId, reason);
        destroy();
    }

    /**
     * 发起呼叫
     */
    public String makeCall() {
        MQTTConnection mqttConnection = Connection.getInstance().getMQTTConnection();
        // The status is still none here, so callFailed reports 2001 right away; callId is still
        // returned so the caller can match the failure.
        if (mqttConnection == null || !mqttConnection.isConnected()) {
            callFailed("", 2001);
            return callId;
        }

        // The timer starts before publishing, so onTimeout fires if no connection is made;
        // onIceConnected or destroy cancels it.
        startTimer();
        mStatus = Status.connecting_sendCall;
        seq++;
        String nickname = Connection.getInstance().getNickname();
        RequestUtils.sendCall(callId, nickname, remoteUserId, isVideo, new PublishListener() {
            @Override
            public void response(String msg) {
                // The publish response can arrive after a hang-up; a terminated task ignores it.
                if(mStatus == Status.terminated){
                    return;
                }
                try {
                    CallReponse info = new CallReponse(msg);
                    // On success the task waits for a join and sets up TURN from the returned
                    // address and credentials; on failure it sends bye reason 4 with no device id.
                    if(info.success()){
                        mStatus = Status.connecting_waitJoin;
                        setTurnUri(info.getT_ip(), info.getT_user(), info.getT_pwd());
                    }else{
                        sendBye(remoteUserId, null, 4);
                        callFailed("sendCall失败", 10003);
                    }
                } catch (JSONException e) {
                    LogUtil.print("解析CallReponse", e);
                    sendBye(remoteUserId, null, 4);
                    callFailed("解析失败", 10003);
                }
            }

            @Override
            public void publishFailed(int errorCode) {
                print("publishSendCall publishFailed");
                if(mStatus == Status.terminated){
                    print("已结束");
                    return;
                }
                sendBye(remoteUserId, null, 4);
                callFailed("publishSendCall失败, code:"+errorCode, 10003);
            }
        });
        return callId;
    }

    /**
     * Reports failure at most once. If a join was already accepted, it first sends inCall false to
     * that device before notifying the listener.
     */
    private void callFailed(String reason, int code){
        print("呼叫失败:"+reason);
        if(mStatus == Status.terminated){
            print("已结束");
            return;
        }
        mStatus = Status.terminated;
        if(joinInfo != null){
            // 发送inCall false
            seq++;
            RequestUtils.inCall(callId, seq, remoteUserId, joinInfo.getFromUUID(), false, null);
        }
        if(callListener != null){
            callListener.callFailed(callId, code);
        }else{
            print("callListener null");
        }
        destroy();
    }

    /**
     * Cancels the timer, disconnects, then clears state. Later callbacks see terminated and return
     * before they can touch the cleared joinInfo.
     */
    private void destroy(){
        cancelTimer();
        disconnect();
        joinInfo = null;
        callListener = null;
    }

    public boolean isTerminated(){
        return mStatus == Status.terminated;
    }

    /**
     * 收到对方的加入信息
     */
    public void receiveJoinMsg(JoinInfo info) {
        print("mStatus:"+mStatus.toString());
        seq++;
        String fromDeviceId = info.getFromUUID();
        if(mStatus == Status.connecting_waitJoin || mStatus == Status.connecting_sendCall) {
            print("收到对方加入信息:"+info.getfromUserName()+", "+info.getFromUUID());
            this.joinInfo = info;
            this.remoteDeviceId = info.getFromUUID();
            mStatus = Status.connecting_sendJoinRes;
            // 回复join response
            RequestUtils.joinRes(callId, seq, remoteUserId, null, 0, info.getFromUUID(), new PublishListener() {
                @Override
                public void response(String msg) {
                    print("publishJoinRes response");
                    if(mStatus == Status.terminated){
                        print("已结束");
                        return;
                    }
                    try{
                        BaseResponse info = new BaseResponse(msg);
                        if (info.success()) {
                            print("发送请求join response成功");
                            // After a successful join response, buffered SDP and candidates can be
                            // flushed to the accepted device.
                            isJoinResponsed = true;
                            mStatus = Status.connecting_sendProcess;
                            sendProcess();
                        } else {
                            sendBye(remoteUserId, null, 4);
                            callFailed("发送请求join response失败", 10003);
                        }
                    }catch (JSONException e){
                        LogUtil.print(TAG, e);
                        sendBye(remoteUserId, null, 4);
                        callFailed("sendJoin publishFailed", 10003);
                    }
                }

                @Override
                public void publishFailed(int errorCode) {
                    print("publishJoinRes publishFailed");
                    if(mStatus == Status.terminated){
                        print("已结束");
                        return;
                    }
                    sendBye(remoteUserId, null, 4);
                    callFailed("publishJoinRes failed, code:"+errorCode, 10003);
                }
            });
        }else{
            print("多个终端接听，已经被其他终端接听了。"+info.getfromUserName()+", "+info.getFromUUID());
            RequestUtils.joinRes(callId, seq ,remoteUserId, fromDeviceId, 2, "", null);
        }
    }

    /**
     * Once a join is accepted, only a bye from that same device ends the call. Without an accepted
     * join, the caller sends bye reason 2 to the sender's user name and ends with the sender's
     * reason.
     */
    public void receiveByeMsg(ByeInfo info) {
        print("receiveByeMsg");
        if(mStatus == Status.terminated){
            print("已结束");
            return;
        }
        if(joinInfo != null){
            print("有接听信息");
            if(!info.getFromUUID().equals(joinInfo.getFromUUID())){
                print("发bye消息的人和接听的人不同，不处理");
                return;
            }
            print("接听的人发来bye消息");
            onHangup(info.getEndReason());
            return;
        }else{
            print("对方拒接");
        }

        print("被叫发来bye消息,主叫向所有被叫发送bye消息");
        sendBye(info.getfromUserName(), null, 2);
        onHangup(info.getEndReason());
    }

    /**
     * Hands the remote SDP to the WebRTC layer and moves to sendProcess, so onIceCandidate then
     * sends new candidates directly.
     */
    public void receiveSdp(SdpInfo info) {
        if(mStatus == Status.terminated){
            print("已结束");
            return;
        }
        mStatus = Status.connecting_sendProcess;
        setSdp(info.getSdp());
    }

    @Override
    String getTag(){
        return TAG;
    }

    /**
     * Flushes the buffered offer and candidates; it is reached after the join response, so
     * joinInfo is set.
     */
    private void sendProcess(){
        if(!TextUtils.isEmpty(sdp)){
            sendSdp(sdp);
        }
        if(candidates.size() > 0){
            sendCandidate(candidates, remoteUserId, joinInfo.getFromUUID());
        }
    }

    /**
     * Wraps the SDP as a JSON offer. It sets waitProcess before publishing, so candidates produced
     * during the publish are still sent directly.
     */
    private void sendSdp(String s){
        seq++;
        mStatus = Status.connecting_waitProcess;
        JSONObject b = new JSONObject();
        String content = null;
        try {
            b.put("sdp",s);
            b.put("type", "offer");
            content = b.toString();
        } catch (JSONException e) {
        }

        RequestUtils.sendSdp(callId, seq, remoteUserId, joinInfo.getFromUUID(), content, new PublishListener() {
            @Override
            public void response(String msg) {
                print("publishSendSdp response");
                if(mStatus == Status.terminated){
                    print("已结束");
                    return;
                }
                try {
                    BaseResponse info = new BaseResponse(msg);
                    if(info.success()){
                        print("发送sdp response成功");
                    }else{
                        sendBye(remoteUserId, joinInfo.getFromUUID(), 4);
                        callFailed("发送sdp, response失败", 10003);
                    }
                } catch (JSONException e) {
                    LogUtil.print(TAG, e);
                    sendBye(remoteUserId, joinInfo.getFromUUID(), 4);
                    callFailed("publishSendSdp publishFailed", 10003);
                }
            }

            @Override
            public void publishFailed(int errorCode) {
                print("publishSendSdp publishFailed");
                if(mStatus == Status.terminated){
                    print("已结束");
                    return;
                }
                sendBye(remoteUserId, joinInfo.getFromUUID(), 4);
                callFailed("发送sdp失败, code:"+errorCode, 10003);
            }
        });
    }

    // webrtc回调, 本地sdp生成
    @Override
    void onLocalDescription(String sdp) {
        print("onLocalDescription");
        if(mStatus == Status.terminated){
            print("已结束");
            return;
        }
        sdpCreated = true;

        if(mStatus == Status.connecting_sendProcess){
            sendSdp(sdp);
        }else{
            this.sdp = sdp;
        }

    }

    // webrtc回调，ICE 候选的生成
    @Override
    void onIceCandidate(IceCandidate candidate) {
        print("onIceCandidate");
        if(mStatus == Status.terminated){
            print("已结束");
            return;
        }
        if(mStatus == Status.connecting_sendProcess || mStatus == Status.connecting_waitProcess){
            List<IceCandidate> ics = new ArrayList<>();
            ics.add(candidate);
            sendCandidate(ics, remoteUserId, joinInfo.getFromUUID());
        }else{
            candidates.add(candidate);
        }
    }

    //  webrtc回调，webrtc 连接成功
    @Override
    void onIceConnected() {
        print("onIceConnected");
        if(mStatus == Status.terminated){
            print("已结束");
            return;
        }
        mStatus = Status.connected;
        hasConntected = true;
        cancelTimer();

        if(callListener != null)
            callListener.connected(callId);

        // 连接成功  发送inCall true
        seq++;
        RequestUtils.inCall(callId, seq, remoteUserId, joinInfo.getFromUUID(), true, null);
    }



    // webrtc回调, 断开连接
    @Override
    void onIceDisconnected() {
        print("onIceDisconnected");
        if(mStatus == Status.terminated){
            print("已结束");
            return;
        }
        sendBye(remoteUserId, joinInfo.getFromUUID(), 4);
        if(hasConntected){
            onHangup(209);
        }else{
            callFailed("onIceDisconnected", 209);
        }
    }

    // webrtc回调,关闭连接
    @Override
    void onPeerConnectionClosed() {
        print("onPeerConnectionClosed");
        if(mStatus == Status.terminated){
            print("已结束");
            return;
        }
        sendBye(remoteUserId, joinInfo.getFromUUID(), 4);
        if(hasConntected){
            onHangup(209);
        }else{
            callFailed("onIceDisconnected", 209);
        }
    }

    // webrtc回调,连接失败
    @Override
    void onPeerConnectionError(String arg) {
        print("onPeerConnectionError:"+arg);
        if(mStatus == Status.terminated){
            print("已结束");
            return;
        }
        if(isJoinResponsed){
            sendBye(remoteUserId, joinInfo.getFromUUID(), 4);
        }else{
            sendBye(remoteUserId, null, 4);
        }

        if(arg != null && (arg.equals("开启摄像头失败，应用未获得开启摄像头的权限") || arg.equals("Camera can not be started.")|| arg.equals("Failed to open camera"))){
            callFailed("onPeerConnectionError", 2011);
        }else{
            callFailed("onPeerConnectionError", 2010);
        }
    }

    // 呼叫超时回调
    @Override
    void onTimeout() {
        print("onTimeout");
        sendBye(remoteUserId, null, 3);
        callFailed("超时, 取消呼叫", 2005);
    }
}
