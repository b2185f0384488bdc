/*
 * Tracks the callee side of one call, from ringing until it ends. The constructor copies caller
 * details into the CallSession fields and starts the timer. acceptCall publishes a join request.
 * receiveJoinMsg and receiveSdp handle the server's replies and pass the remote SDP to the base
 * class through setSdp. CallSession then calls back onLocalDescription, onIceCandidate and the ICE
 * and peer-connection hooks, which send the answer, forward candidates or end the call. Every
 * handler reads and writes the shared status field. Once status is terminated, later callbacks
 * return at once, and callFailed, onHangup and hangup each run destroy only on that first switch.
 */
package com.message.sdk.voip;

import com.message.sdk.auth.Connection;
import com.message.sdk.auth.UserInfo;
import com.message.sdk.auth.mqtt.BaseResponse;
import com.message.sdk.auth.mqtt.RequestUtils;
import com.message.sdk.auth.mqtt.listener.PublishListener;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.voip.model.ByeInfo;
import com.message.sdk.voip.model.CallInfo;
import com.message.sdk.voip.model.CallReponse;
import com.message.sdk.voip.model.JoinResInfo;
import com.message.sdk.voip.model.SdpInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

/**
 * 被叫任务, 将一次通话的状态信息封装
 * 
 **/

public class ReceiveTask extends CallSession {
	private static final String TAG = ReceiveTask.class.getSimpleName();
	/**
	 * Starts as none, but the constructor sets it to ring straight away. Nearly every handler
	 * checks for terminated first, so responses that arrive after the call ended do nothing.
	 */
	private Status status = Status.none;// 通话状态

	private CallListener callListener;
	private CallInfo callInfo;

	/**
	 * callInfo must be non-null, because its ids are read here to fill callId, remoteUserId and
	 * remoteDeviceId.
	 */
	public ReceiveTask(CallInfo callInfo,
			CallListener callListener) {
		super();
		status = ReceiveTask.Status.ring;
		this.callId = callInfo.getCallId();
		this.remoteUserId = callInfo.getfromUserName();
		this.remoteDeviceId = callInfo.getFromUUID();
		this.outgoing = false;
		// isVideo is true only when the incoming call type is p2pVideo.
		this.isVideo = callInfo.getCallType() == MediaType.p2pVideo;
		this.callInfo = callInfo;
		this.callListener = callListener;

		// The timer runs until onIceConnected or destroy cancels it. If it fires first, onTimeout
		// ends the call.
		startTimer();
	}

	/** My client id. */
	private String myClientId() {
		return UserInfo.getInstance().getClientId();
	}

	/** To user id. */
	private String getToUserId() {
		return callInfo.getfromUserName();
	}

	/**
	 * Holds the parsed join reply, whose TURN address, user and password are handed to setTurnUri.
	 */
	private CallReponse mCallReponse;

	/** Call failed. */
	private void callFailed(String description, int code) {
		print("建立通话失败:" + description);

		// This guard means callListener.callFailed fires at most once per session, even when
		// several failure callbacks race.
		if (status == Status.terminated) {
			print("已经结束了");
			return;
		}
		status = Status.terminated;

		if (callListener != null) {
			callListener.callFailed(callId, code);
		} else {
			print("callListener null");
		}
		destroy();
	}

	/**
	 * Callers set status to terminated before calling this, so later handlers return before they
	 * can touch the nulled callInfo.
	 */
	private void destroy() {
		cancelTimer();
		disconnect();
		callInfo = null;
		callListener = null;
	}

	/** 接听电话 */
	public boolean acceptCall() {
		if (status == Status.terminated) {
			print("已结束");
			return false;
		}
		// Without an MQTT connection the session ends on the spot and returns false, with no
		// callListener notification and no bye.
		if (!Connection.getInstance().isConnected()) {
			print("未登录mqtt");
			status = Status.terminated;
			destroy();
			return false;
		}

		status = Status.connecting_sendJoin;

		String callInfoId = callId;
		// seq is bumped before each outgoing request (join, sdp, inCall), giving each one a new
		// sequence number.
		seq++;
		PublishListener publishListener = new PublishListener() {

			@Override
			public void response(String response) {
				print("publishJoin response");

				if (status == Status.terminated) {
					print("已结束");
					return;
				}

				try {
					mCallReponse = new CallReponse(response);
					if (mCallReponse.success()) {

						// A successful publish only moves the call on to wait for the JoinRes
						// message. The TURN credentials from the reply are stored first.
						status = Status.connecting_waitJoinRes;
						setTurnUri(mCallReponse.getT_ip(),mCallReponse.getT_user(),mCallReponse.getT_pwd());
					} else {
						// The caller is sent bye reason 4, and the listener gets code 10003. The
						// same pair is used for every signalling failure in this class.
						sendBye(callInfo.getfromUserName(), null, 4);
						callFailed("请求join,服务端回复不成功", 10003);
					}
				} catch (JSONException e) {
					LogUtil.print(TAG, e);
					sendBye(callInfo.getfromUserName(), null, 4);
					callFailed("解析失败", 10003);
				}
			}

			@Override
			public void publishFailed(int code) {
				print("publishJoin publishFailed");

				if (status == Status.terminated) {
					print("已结束");
					return;
				}

				sendBye(callInfo.getfromUserName(), null, 4);
				callFailed("publishJoin failed, code:" + code, 10003);
			}
		};
		RequestUtils.join(callInfoId, seq, callInfo.getfromUserName(),
				callInfo.getFromUUID(), publishListener);

		// true means only that the join was published, not that the call is connected.
		return true;
	}

	/** 主动挂断电话 */
	public boolean hangup(int endReason) {
		if (status == Status.terminated) {
			print("已结束");
			return true;
		}
		status = Status.terminated;

		// A bye goes to the caller only for reasons 1 to 9. For example, 0 or 209 ends the call
		// locally without telling the caller.
		if (endReason > 0 && endReason < 10) {
			sendBye(callInfo.getfromUserName(), null, endReason);
		}
		destroy();
		return true;
	}


	/** 正在连接的状态. */
	private boolean isConnecting() {
		// This depends on the enum names. The four connecting_ states match, while ring and
		// connected do not, so a JoinRes in the ring state is ignored.
		return status.toString().startsWith("connecting_");
	}

	/** 收到JoinResMsg */
	public void receiveJoinMsg(JoinResInfo joinResInfo) {
		print("收到JoinRes");
		if (joinResInfo == null) {
			return;
		}

		// Status 1 (expired, 2006) and status 2 (answered elsewhere, 2007) fail the call only
		// while connecting. Status 0 with another device's UUID fails with 2008 in any state that
		// is not already terminated.
		switch (joinResInfo.getJoinStatus()) {
		case 1:
			if (isConnecting()) {
				callFailed("接听失败通话已过期", 2006);
			}
			break;
		case 0:
			String joinedUUID = joinResInfo.getJoinedUUID();
			// The join counts as ours only when the joined UUID equals this client's id.
			if (joinedUUID != null && joinedUUID.equals(myClientId())) {
				if (status != Status.terminated) {
					status = Status.connecting_waitProcess;
				}
			} else {
				callFailed("其他终端接听了", 2008);
			}
			break;
		case 2:
			if (isConnecting()) {
				callFailed("其他终端已接听", 2007);
			}
			break;
		}
	}

	/** 发送answerSdp. */
	private void sendSdp(String answerSdp) {
		seq++;
		String sdp = null;
		// The answer is sent as a JSON object with the keys sdp and type, where type is "answer".
		JSONObject sdpObj = new JSONObject();
		try {
			sdpObj.put("sdp", answerSdp);
			sdpObj.put("type", "answer");
			sdp = sdpObj.toString();
		} catch (JSONException e1) {
		}
		PublishListener publishListener = new PublishListener() {

			@Override
			public void response(String response) {
				print("publishSendSdp response");

				if (status == Status.terminated) {
					print("已结束");
					return;
				}

				try {
					BaseResponse baseResponse = new BaseResponse(response);
					if (baseResponse.success()) {
						print("发送sdp成功");
					} else {
						sendBye(callInfo.getfromUserName(), null, 4);
						callFailed("发送sdp, response失败", 10003);
					}
				} catch (JSONException e) {
					LogUtil.print(TAG, e);
					sendBye(callInfo.getfromUserName(), null, 4);
					callFailed("publishSendSdp publishFailed", 10003);
				}
			}

			@Override
			public void publishFailed(int code) {
				print("publishSendSdp publishFailed");

				if (status == Status.terminated) {
					print("已结束");
					return;
				}

				sendBye(callInfo.getfromUserName(), null, 4);
				callFailed("publishSendSdp failed, code:" + code, 10003);
			}
		};
		RequestUtils.sendSdp(callId, seq, callInfo.getfromUserName(),
				callInfo.getFromUUID(), sdp, publishListener);
	}

	/** On hangup. */
	private void onHangup(int endReason) {
		print("onHangup");

		if (status == Status.terminated) {
			print("已结束");
			return;
		}
		status = Status.terminated;

		if (callListener != null) {
			callListener.onHangup(callId, endReason);
		}
		destroy();
	}

	/** 主叫取消呼叫, 或挂断通话, 收到BYE消息 */
	public void receiveByeMsg(ByeInfo byeInfo) {
		print("receiveByeMsg");

		if (status == Status.terminated) {
			print("已结束");
			return;
		}

		// A bye from any device other than the calling one is ignored, so the call keeps going.
		if (callInfo != null
				&& byeInfo.getFromUUID().equals(callInfo.getFromUUID())) {
			print("主叫发来bye消息");
			onHangup(byeInfo.getEndReason());
		}
	}

	/** 收到SdpMsg, 与peerConnection进行交换. */
	public void receiveSdp(SdpInfo sdpInfo) {
		if (status == Status.terminated) {
			print("已结束");
			return;
		}

		status = Status.connecting_sendProcess;
		// The base class takes the caller's offer from here. The answer comes back later through
		// onLocalDescription.
		setSdp(sdpInfo.getSdp());
	}

	@Override
	String getTag() {
		return TAG;
	}

	@Override
	void onLocalDescription(String answerSdp) {
		print("onLocalDescription");

		if (status == Status.terminated) {
			print("已结束");
			return;
		}

		// sdpCreated is set before addCandidateIfNecessary runs, and the answer SDP is sent after
		// both.
		sdpCreated = true;
		addCandidateIfNecessary();
		sendSdp(answerSdp);
	}

	@Override
	void onIceCandidate(IceCandidate candidate) {
		print("onIceCandidate");

		if (status == Status.terminated) {
			print("已结束");
			return;
		}

		// Each local candidate is sent as soon as it appears, on its own in a one-element list.
		List<IceCandidate> candidateList = new ArrayList<>();
		candidateList.add(candidate);
		sendCandidate(candidateList, callInfo.getfromUserName(),
				callInfo.getFromUUID());
	}

	@Override
	void onIceConnected() {
		print("onIceConnected");

		if (status == Status.terminated) {
			print("已结束");
			return;
		}

		status = Status.connected;
		// hasConntected decides later whether losing ICE counts as a hangup (onHangup) or a setup
		// failure (callFailed).
		hasConntected = true;
		cancelTimer();
		if (callListener != null) {
			callListener.connected(callId);
		}

		// 通知主叫
		seq++;
		// The caller is told the call is in progress. The listener is null, so no reply is
		// handled.
		RequestUtils.inCall(callId, seq, getToUserId(),
				callInfo.getFromUUID(), true, null);

	}

	@Override
	void onIceDisconnected() {
		print("onIceDisconnected");

		if (status == Status.terminated) {
			print("已结束");
			return;
		}

		// Reason 4 goes to the caller. The local code is 209 whether or not the call had
		// connected.
		sendBye(getToUserId(), null, 4);
		if (hasConntected) {
			onHangup(209);
		} else {
			callFailed("onIceDisconnected", 209);
		}
	}

	@Override
	void onPeerConnectionClosed() {
		print("onPeerConnectionClosed");

		if (status == Status.terminated) {
			print("已结束");
			return;
		}

		sendBye(getToUserId(), null, 4);
		if (hasConntected) {
			onHangup(209);
		} else {
			callFailed("onIceDisconnected", 209);
		}
	}

	@Override
	void onPeerConnectionError(String description) {
		print("onPeerConnectionError:" + description);

		if (status == Status.terminated) {
			print("已结束");
			return;
		}

		sendBye(getToUserId(), null, 4);
		// Camera errors that exactly match one of these three messages map to 2011. Any other
		// error, including null, maps to 2010.
		if (description != null
				&& (description.equals("开启摄像头失败，应用未获得开启摄像头的权限")
						|| description.equals("Camera can not be started.") || description
							.equals("Failed to open camera"))) {
			callFailed("onPeerConnectionError", 2011);
		} else {
			callFailed("onPeerConnectionError", 2010);
		}
	}

	@Override
	void onTimeout() {
		print("onTimeout");

		if (status == Status.terminated) {
			print("已结束");
			return;
		}

		// On timeout the caller gets reason 3 and the listener gets 2005.
		sendBye(getToUserId(), null, 3);
		callFailed("超时, 取消呼叫", 2005);
	}

	/** ReceiveTask的状态. */
	private enum Status {
		none, // 还未建立连接
		ring, // 响铃中
		connecting_sendJoin, connecting_waitJoinRes, connecting_waitProcess, connecting_sendProcess, connected, // 通话中
		terminated// 已停止
	}

}
