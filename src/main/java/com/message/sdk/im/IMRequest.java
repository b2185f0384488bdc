/*
 * Static entry points that turn IM operations into published messages. Group management and group
 * media calls first draw a fresh id from MsgManager.createMsgId and build the JSON with
 * GroupParamFactory using that id. They then pass the string and the same id to
 * RequestUtils.publishGroupInfo or publishGroupIMInfo along with the caller's listener. One-to-one
 * messages instead wrap a single recipient in a RequestIMInfo, log it and hand it to
 * RequestUtils.publishSendIM. The methods keep no state between calls.
 */
package com.message.sdk.im;

import com.message.sdk.auth.Connection;
import com.message.sdk.auth.mqtt.MsgManager;
import com.message.sdk.auth.mqtt.RequestUtils;
import com.message.sdk.auth.mqtt.listener.PublishListener;
import com.message.sdk.auth.mqtt.model.RequestIMInfo;
import com.message.sdk.im.model.GroupImageInfo;
import com.message.sdk.im.model.GroupInfo;
import com.message.sdk.im.model.GroupLocationInfo;
import com.message.sdk.im.model.GroupTextInfo;
import com.message.sdk.im.model.GroupVideoInfo;
import com.message.sdk.im.model.GroupVoiceInfo;
import com.message.sdk.utils.LogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IMRequest {

	private static final String TAG = IMRequest.class.getSimpleName();

	/**
	 * The msgId is created before building, so the msgId inside the payload and the one given to
	 * the publisher match.
	 */
	protected static void removeGroup(GroupInfo groupInfo, PublishListener publishListener) {
		String msgId = MsgManager.createMsgId();
		String pubInfo = GroupParamFactory.removeGroup(msgId, groupInfo);
		RequestUtils.publishGroupInfo(pubInfo, msgId, publishListener);
	}

	protected static void removeMembers(GroupInfo groupInfo, List<?> removeList, PublishListener publishListener) {
		String msgId = MsgManager.createMsgId();
		String pubInfo = GroupParamFactory.outOfGroup(msgId, groupInfo, removeList);
		RequestUtils.publishGroupInfo(pubInfo, msgId, publishListener);
	}

	protected static void addMembers(GroupInfo groupInfo, List<?> addList, PublishListener publishListener) {
		String msgId = MsgManager.createMsgId();
		String pubInfo = GroupParamFactory.addMember(msgId, groupInfo, addList);
		RequestUtils.publishGroupInfo(pubInfo, msgId, publishListener);
	}

	protected static void changeGroupName(String title, GroupInfo groupInfo, PublishListener publishListener) {
		String msgId = MsgManager.createMsgId();
		String pubInfo = GroupParamFactory.changeGroupName(msgId, title, groupInfo);
		RequestUtils.publishGroupInfo(pubInfo, msgId, publishListener);
	}

	/**
	 * Queries the groups of the user id held by Connection, while the sender fields in the payload
	 * come from UserInfo.
	 */
	protected static void queryGroups(PublishListener publishListener) {
		String msgId = MsgManager.createMsgId();
		String pubInfo = GroupParamFactory.queryGroup(msgId, Connection.getInstance().getUserId());
		RequestUtils.publishGroupInfo(pubInfo, msgId, publishListener);
	}

	/**
	 * needResponse is derived from the listener: a null listener builds a request with
	 * needResponse 0, and a non-null one gives 1.
	 */
	protected static void createGroup(String title, Set<String> userSet, String pushBody,
			PublishListener publishListener) {
		String msgId = MsgManager.createMsgId();
		String pubInfo = GroupParamFactory.createGroup(msgId, publishListener != null, userSet, title, pushBody);
		RequestUtils.publishGroupInfo(pubInfo, msgId, publishListener);
	}

	/**
	 * GroupParamFactory returns null if JSON building fails, and that null is what reaches
	 * publishGroupIMInfo.
	 */
	protected static void sendGroupSMSText(GroupTextInfo groupTextInfo, PublishListener publishListener) {
		String msgId = MsgManager.createMsgId();
		String message = GroupParamFactory.buildIMText(msgId, groupTextInfo);
		RequestUtils.publishGroupIMInfo(message, msgId, publishListener);
	}

	/**
	 * space is forwarded unchanged and ends up in the content's space field as text.
	 */
	protected static void sendGroupSMSImage(GroupImageInfo imageInfo, int space, PublishListener publishListener) {
		String msgId = MsgManager.createMsgId();
		String message = GroupParamFactory.buildIMImage(msgId, imageInfo, space);
		RequestUtils.publishGroupIMInfo(message, msgId, publishListener);
	}

	protected static void sendGroupSMSVideo(GroupVideoInfo videoInfo, int space, PublishListener publishListener) {
		String msgId = MsgManager.createMsgId();
		String message = GroupParamFactory.buildIMVideo(msgId, videoInfo, space);
		RequestUtils.publishGroupIMInfo(message, msgId, publishListener);
	}

	protected static void sendGroupSMSVoice(GroupVoiceInfo voiceInfo, int space, PublishListener publishListener) {
		String msgId = MsgManager.createMsgId();
		String message = GroupParamFactory.buildIMVoice(msgId, voiceInfo, space);
		RequestUtils.publishGroupIMInfo(message, msgId, publishListener);
	}

	/**
	 * Each one-to-one sender wraps the single recipient in a new set with send type p2p; text uses
	 * msgType txt with the content, no file id and 0 as the last argument.
	 */
	protected static void sendSMSText(String to, String content, PublishListener publishListener) {
		Set<String> toSet = new HashSet<String>();
		toSet.add(to);
		RequestIMInfo requestIMInfo = new RequestIMInfo("p2p", toSet, content, "txt", null, null, null, 0);
		LogUtil.print(TAG, requestIMInfo.toString());
		RequestUtils.publishSendIM(requestIMInfo, publishListener);
	}

	/**
	 * Image passes null where text passes its content, plus the file id and size, with msgType
	 * pic.
	 */
	protected static void sendSMSImage(String to, String fileId, int size, PublishListener publishListener) {
		Set<String> toSet = new HashSet<String>();
		toSet.add(to);
		RequestIMInfo requestIMInfo = new RequestIMInfo("p2p", toSet, null, "pic", fileId, null, null, size);
		LogUtil.print(TAG, requestIMInfo.toString());
		RequestUtils.publishSendIM(requestIMInfo, publishListener);
	}

	/**
	 * Voice adds dura as the seventh argument alongside the file id and size, with msgType audio.
	 */
	protected static void sendSMSVoice(String to, String fileId, int size, String dura, PublishListener publishListener) {
		Set<String> toSet = new HashSet<String>();
		toSet.add(to);
		RequestIMInfo requestIMInfo = new RequestIMInfo("p2p", toSet, null, "audio", fileId, null, dura, size);
		LogUtil.print(TAG, requestIMInfo.toString());
		RequestUtils.publishSendIM(requestIMInfo, publishListener);
	}

	/**
	 * Video mirrors the image call, with msgType video.
	 */
	protected static void sendSMSVideo(String to, String fileId, int size, PublishListener publishListener) {
		Set<String> toSet = new HashSet<String>();
		toSet.add(to);
		RequestIMInfo requestIMInfo = new RequestIMInfo("p2p", toSet, null, "video", fileId, null, null, size);
		LogUtil.print(TAG, requestIMInfo.toString());
		RequestUtils.publishSendIM(requestIMInfo, publishListener);
	}

	/**
	 * Location uses the six-argument RequestIMInfo constructor with the caller's msgType, content
	 * and file id, and 0 as the last argument.
	 */
	protected static void sendSMSLocation(String to, String msgType, String fileId, String content, PublishListener publishListener) {
		Set<String> toSet = new HashSet<String>();
		toSet.add(to);
		RequestIMInfo requestIMInfo = new RequestIMInfo("p2p", toSet, content, msgType, fileId, 0);
		LogUtil.print(TAG, requestIMInfo.toString());
		RequestUtils.publishSendIM(requestIMInfo, publishListener);
	}

	protected static String sendGroupSMSLocation(GroupLocationInfo locationInfo, PublishListener publishListener) {
		return null;
	}
}
