/*
 * Serves as the single entry point for instant messaging, in two directions. Outgoing group
 * management and message sends first check Connection, answer an offline state at once, and
 * otherwise hand the work to IMRequest, turning PublishListener replies into typed responses for
 * the caller's listener. Incoming JSON from onMessage is read by its sendType and msgType, built
 * into chat or group info objects, and passed to every registered IMListener. The shared state is
 * one lazily created instance and a synchronized listener set; each dispatch iterates over an
 * array copy of that set.
 */
package com.message.sdk.im;

import android.text.TextUtils;

import com.message.sdk.auth.Connection;
import com.message.sdk.auth.mqtt.BaseResponse;
import com.message.sdk.auth.mqtt.listener.PublishListener;
import com.message.sdk.im.listener.CreateGroupListener;
import com.message.sdk.im.listener.GroupListener;
import com.message.sdk.im.listener.QueryGroupListener;
import com.message.sdk.im.model.BaseChatGroupInfo;
import com.message.sdk.im.model.BaseChatInfo;
import com.message.sdk.im.model.BaseChatUserInfo;
import com.message.sdk.im.model.ChatImageInfo;
import com.message.sdk.im.model.ChatLocationInfo;
import com.message.sdk.im.model.ChatTextInfo;
import com.message.sdk.im.model.ChatVideoInfo;
import com.message.sdk.im.model.ChatVoiceInfo;
import com.message.sdk.im.model.GroupChangeInfo;
import com.message.sdk.im.model.GroupImageInfo;
import com.message.sdk.im.model.GroupInfo;
import com.message.sdk.im.model.GroupLocationInfo;
import com.message.sdk.im.model.GroupTextInfo;
import com.message.sdk.im.model.GroupVideoInfo;
import com.message.sdk.im.model.GroupVoiceInfo;
import com.message.sdk.im.response.CreateGroupResponse;
import com.message.sdk.im.response.QueryGroupResponse;
import com.message.sdk.utils.JSONUtils;
import com.message.sdk.utils.LogUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMService {
	private static final String TAG = IMService.class.getSimpleName();
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static IMService instance;
	/**
	 * Receivers of incoming messages; dispatch loops copy this set to an array first, so a
	 * listener that adds or removes listeners inside its callback does not disturb the loop in
	 * progress.
	 */
	private Set<IMListener> listeners = Collections.synchronizedSet(new HashSet<IMListener>());

	/**
	 * Private so that instances come only from getInstance.
	 */
	private IMService() {

	}

	public static IMService getInstance() {
		if (instance == null) {
			instance = new IMService();
		}
		return instance;
	}

	/**
	 * Registering the same listener twice has no effect because the set is hash based; sameness
	 * follows the listener's equals and hashCode.
	 */
	public synchronized void addIMListener(IMListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeIMListener(IMListener listener) {
		listeners.remove(listener);
	}


	/**
	 * Creates the group with no icon by passing null for it.
	 */
	public void createGroup(final String groupName, final Set<String> list, final CreateGroupListener listener) {
		createGroup(groupName, list, null, listener);
	}

	/**
	 * Checks run in a fixed order, connection first and then members, and each failure reports its
	 * code (10001, then 5001) and returns without publishing. A null listener is accepted, and
	 * results are then dropped.
	 */
	public void createGroup(final String groupName, final Set<String> members, final String icon, final CreateGroupListener listener) {
		if (!Connection.getInstance().isConnected()) {
			if (null != listener) {
				listener.callback(new CreateGroupResponse(10001));
			}
			return;
		}

		if (null == members || members.size() == 0) {
			if (null != listener) {
				listener.callback(new CreateGroupResponse(5001));
			}
			return;
		}
		// Makes sure the current user is a member: members {"a","b"} sent by user "u" become
		// {"a","b","u"}. The add is made on the caller's own set, so the caller sees the change.
		String userId = Connection.getInstance().getUserId();
		if (!members.contains(userId)) {
			members.add(userId);
		}

		// A reply is parsed into CreateGroupResponse, unparseable JSON becomes code 10002, and any
		// publish failure becomes 10003 whatever errorCode arrived.
		IMRequest.createGroup(groupName, members, icon, new PublishListener() {
			@Override
			public void response(String content) {
				if (null != listener) {
					try {
						CreateGroupResponse response = new CreateGroupResponse(content);
						listener.callback(response);
					} catch (JSONException e) {
						listener.callback(new CreateGroupResponse(10002));
					}
				}
			}

			@Override
			public void publishFailed(int errorCode) {
				if (null != listener) {
					listener.callback(new CreateGroupResponse(10003));
				}
			}
		});
	}

	/**
	 * Uses the same offline check and reply mapping as createGroup, but does not validate the
	 * member list; the group and the list go to IMRequest as given.
	 */
	public void addMembers(final GroupInfo groupInfo, final List<?> list, final GroupListener listener) {
		if (!Connection.getInstance().isConnected()) {
			if (null != listener) {
				listener.callback(new BaseResponse(10001));
			}
			return;
		}

		IMRequest.addMembers(groupInfo, list, new PublishListener() {
			@Override
			public void response(String content) {
				if (null != listener) {
					try {
						BaseResponse response = new BaseResponse(content);
						listener.callback(response);
					} catch (JSONException e) {
						listener.callback(new QueryGroupResponse(10002));
					}
				}
			}

			@Override
			public void publishFailed(int errorCode) {
				if (null != listener) {
					listener.callback(new QueryGroupResponse(10003));
				}
			}
		});
	}

	/**
	 * Unlike the other group calls, this one needs a listener: with null nothing is sent and only
	 * a log line is written.
	 */
	public void queryGroup(final QueryGroupListener listener) {
		if (null == listener) {
			print("QueryGroupListener null, cancel");
			return;
		}
		if (!Connection.getInstance().isConnected()) {
			listener.callback(new QueryGroupResponse(10001));
			return;
		}

		// A reply is parsed into QueryGroupResponse; parse and publish failures map to 10002 and
		// 10003.
		IMRequest.queryGroups(new PublishListener() {
			@Override
			public void response(String content) {
				try {
					QueryGroupResponse response = new QueryGroupResponse(content);
					listener.callback(response);
				} catch (JSONException e) {
					listener.callback(new QueryGroupResponse(10002));
				}
			}

			@Override
			public void publishFailed(int errorCode) {
				listener.callback(new QueryGroupResponse(10003));
			}
		});
	}

	/**
	 * The caller's PublishListener goes straight to IMRequest, so the raw reply or failure code
	 * reaches it unchanged; only the offline case is answered here, with publishFailed(10001).
	 */
	public void changeGroupName(final String groudName, final GroupInfo groupInfo, final PublishListener listener) {
		if (!Connection.getInstance().isConnected()) {
			if (null != listener) {
				listener.publishFailed(10001);
			}
			return;
		}
		IMRequest.changeGroupName(groudName, groupInfo, listener);
	}

	/**
	 * Handled the same way as changeGroupName: offline gives publishFailed(10001), and otherwise
	 * the caller's listener is passed through.
	 */
	public void removeGroup(GroupInfo groupInfo, final PublishListener listener) {
		if (!Connection.getInstance().isConnected()) {
			if (null != listener) {
				listener.publishFailed(10001);
			}
			return;
		}
		IMRequest.removeGroup(groupInfo, listener);
	}

	/**
	 * Mirrors addMembers: replies are parsed as BaseResponse, with 10002 for bad JSON and 10003
	 * for a failed publish.
	 */
	public void removeMembers(GroupInfo groupInfo, List<?> list, final GroupListener listener) {
		if (!Connection.getInstance().isConnected()) {
			if (null != listener) {
				listener.callback(new BaseResponse(10001));
			}
			return;
		}

		IMRequest.removeMembers(groupInfo, list, new PublishListener() {
			@Override
			public void response(String content) {
				if (null != listener) {
					try {
						BaseResponse response = new BaseResponse(content);
						listener.callback(response);
					} catch (JSONException e) {
						listener.callback(new QueryGroupResponse(10002));
					}
				}
			}

			@Override
			public void publishFailed(int errorCode) {
				if (null != listener) {
					listener.callback(new QueryGroupResponse(10003));
				}
			}
		});
	}

	public GroupInfo queryMembers(String groupId) {
		return null;
	}

	/**
	 * Every send method expects a non-null listener, because the offline branch calls
	 * publishFailed on it directly.
	 */
	public void sendText(final GroupTextInfo groupTextInfo, final PublishListener publishListener) {
		if (!Connection.getInstance().isConnected()) {
			publishListener.publishFailed(10001);
			return;
		}
		IMRequest.sendGroupSMSText(groupTextInfo, publishListener);
	}

	/**
	 * The orientation value is forwarded unchanged; no check is made on it here.
	 */
	public void sendImage(final GroupImageInfo imgInfo, int orientation, final PublishListener publishListener) {
		if (!Connection.getInstance().isConnected()) {
			publishListener.publishFailed(10001);
			return;
		}
		IMRequest.sendGroupSMSImage(imgInfo, orientation, publishListener);
	}

	public void sendLocation(final GroupLocationInfo locationInfo, final PublishListener publishListener) {
		if (!Connection.getInstance().isConnected()) {
			publishListener.publishFailed(10001);
			return;
		}
		IMRequest.sendGroupSMSLocation(locationInfo, publishListener);
	}

	public void sendVideo(final GroupVideoInfo videoInfo, int orientation, final PublishListener publishListener) {
		if (!Connection.getInstance().isConnected()) {
			publishListener.publishFailed(10001);
			return;
		}
		IMRequest.sendGroupSMSVideo(videoInfo, orientation, publishListener);
	}

	public void sendVoice(final GroupVoiceInfo voiceInfo, int orientation, final PublishListener publishListener) {
		if (!Connection.getInstance().isConnected()) {
			publishListener.publishFailed(10001);
			return;
		}
		IMRequest.sendGroupSMSVoice(voiceInfo, orientation, publishListener);
	}

	/**
	 * One-to-one sends unpack the info object's fields (recipient, text or file id) into IMRequest
	 * arguments, whereas group sends hand over the whole info object.
	 */
	public void sendText(final ChatTextInfo chatTextInfo, final PublishListener publishListener) {
		if (!Connection.getInstance().isConnected()) {
			publishListener.publishFailed(10001);
			return;
		}
		IMRequest.sendSMSText(chatTextInfo.to, chatTextInfo.content, publishListener);
	}

	public void sendImage(final ChatImageInfo imgInfo, int orientation, final PublishListener publishListener) {
		if (!Connection.getInstance().isConnected()) {
			publishListener.publishFailed(10001);
			return;
		}
		IMRequest.sendSMSImage(imgInfo.to, imgInfo.fileId, orientation, publishListener);
	}

	public void sendVoice(final ChatVoiceInfo voiceInfo, int orientation, final PublishListener publishListener) {
		if (!Connection.getInstance().isConnected()) {
			publishListener.publishFailed(10001);
			return;
		}
		// Of the one-to-one sends, only voice also forwards the duration field dura.
		IMRequest.sendSMSVoice(voiceInfo.to, voiceInfo.fileId, orientation, voiceInfo.dura, publishListener);
	}

	public void sendVideo(final ChatVideoInfo videoInfo, int orientation, final PublishListener publishListener) {
		if (!Connection.getInstance().isConnected()) {
			publishListener.publishFailed(10001);
			return;
		}
		IMRequest.sendSMSVideo(videoInfo.to, videoInfo.fileId, orientation, publishListener);
	}

	public void sendLocation(final ChatLocationInfo locationInfo, final PublishListener publishListener) {
		if (!Connection.getInstance().isConnected()) {
			publishListener.publishFailed(10001);
			return;
		}
		IMRequest.sendSMSLocation(locationInfo.to, locationInfo.longitude, locationInfo.latitude, locationInfo.address, publishListener);
	}

	/**
	 * Passes the raw JSON to every listener's onThirdPartyMsg without parsing it or checking it
	 * for null.
	 */
	public void onThridMessage(JSONObject message) {
		if (null == listeners) {
			return;
		}
		IMListener[] listenersArray = listeners.toArray(new IMListener[0]);
		for (IMListener listener : listenersArray) {
			listener.onThirdPartyMsg(message);
		}
	}

	/**
	 * Drops null messages, and catches and logs any exception thrown while parsing or from a
	 * listener callback, so none reaches the caller.
	 */
	public void onMessage(JSONObject message) {
		if (null == listeners || message == null) {
			return;
		}
		print("receive im message :" + message);
		try {
			handleMsg(message);
		} catch (Exception e) {
			print(e);
		}
	}

	private void print(String text) {
		LogUtil.print(TAG, text);
	}

	/**
	 * A null exception is ignored; the log label "onMessage" is fixed because onMessage is the
	 * only caller here.
	 */
	private void print(Exception e) {
		if (e != null) {
			LogUtil.print(TAG, "onMessage", e);
		}
	}

	/**
	 * Routing depends on content.sendType ("p2p" or "group") and on content.msgType, and any other
	 * sendType is ignored. The info objects are built from the whole message, not from content
	 * alone.
	 */
	private void handleMsg(JSONObject message) throws Exception {
		if (null == listeners || listeners.size() == 0) {
			return;
		}
		JSONObject content = JSONUtils.getJSONObject(message, "content");
		if (content != null) {
			String msgType = JSONUtils.getString(content, "msgType", "");
			String sendType = JSONUtils.getString(content, "sendType", "");
			// The snapshot is taken once, so every listener receives the same parsed object
			// instance for this message.
			IMListener[] listenersArray = this.listeners.toArray(new IMListener[0]);
			int length = listenersArray.length;
			if (sendType.equals("p2p")) {
				if (TextUtils.isEmpty(msgType)) {
					return;
				}
				BaseChatUserInfo chatUserInfo = null;
				// valueOf throws IllegalArgumentException for a msgType that is not a MsgType
				// constant name; onMessage then logs it and no listener is called.
				switch (BaseChatInfo.MsgType.valueOf(msgType)) {
				case txt:
					ChatTextInfo chatTextInfo = new ChatTextInfo(message);
					chatUserInfo = chatTextInfo;
					break;
				case pic:
					ChatImageInfo chatImgInfo = new ChatImageInfo(message);
					chatUserInfo = chatImgInfo;
					break;
				case location:
					ChatLocationInfo chatLocationInfo = new ChatLocationInfo(message);
					chatUserInfo = chatLocationInfo;
					break;
				case video:
					ChatVideoInfo chatVideoInfo = new ChatVideoInfo(message);
					chatUserInfo = chatVideoInfo;
					break;
				case audio:
					ChatVoiceInfo chatVoiceInfo = new ChatVoiceInfo(message);
					chatUserInfo = chatVoiceInfo;
					break;
				}
				// Stays null when the type matched no case above, and the message is then dropped.
				if (null == chatUserInfo) {
					return;
				}
				for (int i = 0; i < length; i++) {
					listenersArray[i].receiveUserInfo(chatUserInfo);
				}
			} else if (sendType.equals("group")) {
				// a group message without msgType announces a change of the group itself
				if (TextUtils.isEmpty(msgType)) {
					// toUsers is read from the outer message, while the change details come from
					// content.
					JSONArray toUsers = JSONUtils.getJSONArray(message, "toUsers");
					GroupChangeInfo groupChangeInfo = new GroupChangeInfo(content, toUsers);
					for (int i = 0; i < length; i++) {
						listenersArray[i].onGroupChanged(groupChangeInfo);
					}
				} else {
					BaseChatGroupInfo chatGroupInfo = null;

					// Uses the same type mapping as the p2p branch, but builds group info objects
					// that are delivered through receiveGroupInfo.
					switch (BaseChatInfo.MsgType.valueOf(msgType)) {
					case txt:
						GroupTextInfo groupTextInfo = new GroupTextInfo(message);
						chatGroupInfo = groupTextInfo;
						break;
					case pic:
						GroupImageInfo groupImageInfo = new GroupImageInfo(message);
						chatGroupInfo = groupImageInfo;
						break;
					case location:
						GroupLocationInfo groupLocationInfo = new GroupLocationInfo(message);
						chatGroupInfo = groupLocationInfo;
						break;
					case video:
						GroupVideoInfo groupVideoInfo = new GroupVideoInfo(message);
						chatGroupInfo = groupVideoInfo;
						break;
					case audio:
						GroupVoiceInfo groupVoiceInfo = new GroupVoiceInfo(message);
						chatGroupInfo = groupVoiceInfo;
						break;
					}
					if (null == chatGroupInfo) {
						return;
					}
					for (int i = 0; i < length; i++) {
						listenersArray[i].receiveGroupInfo(chatGroupInfo);
					}
				}

			}

		} else {
			// Runs only when content is absent, so the text logged here is always "contentnull".
			print("content" + content);
		}
	}
}
