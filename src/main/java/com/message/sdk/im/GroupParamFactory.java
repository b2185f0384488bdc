/*
 * Builds JSON publish strings for group chat: media messages (text, image, video, voice) and group
 * management actions (create, rename, add or remove members, delete, query). Media builders
 * combine a common content object from buildBaseContentJSON, an optional push object from
 * buildBasePushJSON and the envelope from buildGroupIMJSON. Management builders put an action
 * payload under a key named after the action and pass it to buildGroupJSON. Sender identity, app
 * code and push title are read from shared singletons at call time, so each string reflects
 * whichever user UserInfo and Connection hold at that moment.
 */
package com.message.sdk.im;

import android.text.TextUtils;

import com.message.sdk.LinkApplication;
import com.message.sdk.auth.Connection;
import com.message.sdk.auth.UserInfo;
import com.message.sdk.im.model.BaseChatInfo;
import com.message.sdk.im.model.GroupAction;
import com.message.sdk.im.model.GroupImageInfo;
import com.message.sdk.im.model.GroupInfo;
import com.message.sdk.im.model.GroupTextInfo;
import com.message.sdk.im.model.GroupUpdateAction;
import com.message.sdk.im.model.GroupVideoInfo;
import com.message.sdk.im.model.GroupVoiceInfo;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.utils.SystemUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupParamFactory {

	private static final String TAG = GroupParamFactory.class.getSimpleName();

	/**
	 * Returns the group text message JSON, or null if a JSONException is raised, which is logged.
	 * info.to is sent as groupId and info.members as the recipients.
	 */
	public static String buildIMText(String msgId, GroupTextInfo info) {
		try {
			JSONObject contentJSON = buildBaseContentJSON(info.owner, info.to, BaseChatInfo.MsgType.txt, 0);
			contentJSON.put("txt", info.content);

			JSONObject pushJSON = null;
			String pushBody = LinkApplication.getInstance().getString("receive_a_group_text_msg");
			// No push object is attached when the localized push body is missing or empty.
			if (!TextUtils.isEmpty(pushBody))
				pushJSON = buildBasePushJSON(pushBody);

			return buildGroupIMJSON(msgId, info.members, contentJSON, pushJSON);
		} catch (JSONException e) {
			LogUtil.print(TAG, e);
		}
		return null;
	}

	/**
	 * Same shape as buildIMText, with msgType pic and the file id in place of text; space is
	 * copied into content as a string.
	 */
	public static String buildIMImage(String msgId, GroupImageInfo info, int space) {
		try {
			JSONObject contentJSON = buildBaseContentJSON(info.owner, info.to, BaseChatInfo.MsgType.pic, space);
			contentJSON.put("fileId", info.fileId);

			JSONObject pushJSON = null;
			String pushBody = LinkApplication.getInstance().getString("receive_a_group_image_msg");
			if (!TextUtils.isEmpty(pushBody))
				pushJSON = buildBasePushJSON(pushBody);

			return buildGroupIMJSON(msgId, info.members, contentJSON, pushJSON);
		} catch (JSONException e) {
			LogUtil.print(TAG, e);
		}
		return null;
	}

	public static String buildIMVideo(String msgId, GroupVideoInfo info, int space) {
		try {
			JSONObject contentJSON = buildBaseContentJSON(info.owner, info.to, BaseChatInfo.MsgType.video, space);
			contentJSON.put("fileId", info.fileId);

			JSONObject pushJSON = null;
			String pushBody = LinkApplication.getInstance().getString("receive_a_group_vidio_msg");
			if (!TextUtils.isEmpty(pushBody))
				pushJSON = buildBasePushJSON(pushBody);

			return buildGroupIMJSON(msgId, info.members, contentJSON, pushJSON);
		} catch (JSONException e) {
			LogUtil.print(TAG, e);
		}
		return null;
	}

	/**
	 * Voice adds dura next to fileId; as with the other media builders, a JSONException yields
	 * null rather than a partial string.
	 */
	public static String buildIMVoice(String msgId, GroupVoiceInfo info, int space) {
		try {
			JSONObject contentJSON = buildBaseContentJSON(info.owner, info.to, BaseChatInfo.MsgType.audio, space);
			contentJSON.put("fileId", info.fileId);
			contentJSON.put("dura", info.dura);

			JSONObject pushJSON = null;
			String pushBody = LinkApplication.getInstance().getString("receive_a_group_audio_msg");
			if (!TextUtils.isEmpty(pushBody))
				pushJSON = buildBasePushJSON(pushBody);

			return buildGroupIMJSON(msgId, info.members, contentJSON, pushJSON);
		} catch (JSONException e) {
			LogUtil.print(TAG, e);
		}
		return null;
	}

	private static JSONObject buildBasePushJSON(String pushBody) throws JSONException {
		JSONObject pushJSON = new JSONObject();
		pushJSON.put("title", getPushTitle());
		pushJSON.put("body", pushBody);
		pushJSON.put("sound", "default");
		return pushJSON;
	}

	/**
	 * members must be non-null, since the for-each throws NullPointerException on null. Null
	 * entries are skipped, so {"a", null, "b"} yields toUsers ["a","b"] in set iteration order.
	 * needResponse is always 1 here.
	 */
	private static String buildGroupIMJSON(String msgId, Set<String> members, JSONObject contentJSON, JSONObject pushJSON) throws JSONException {
		JSONObject publishInfo = new JSONObject();
		// The sender id is read once so that frU and the device looked up for frD belong to the
		// same user.
		String username = getUserId();
		publishInfo.put("msgId", msgId);
		publishInfo.put("appCode", getAppCode());
		publishInfo.put("frU", username);
		publishInfo.put("frD", getClientId(username));
		JSONArray array = new JSONArray();
		for(String to : members){
			if(to!=null){
				array.put(to);
			}
		}
		publishInfo.put("toUsers",array);
		publishInfo.put("needResponse", 1);
		publishInfo.put("content", contentJSON);
		if (pushJSON != null)
			publishInfo.put("push", pushJSON);
		return publishInfo.toString();
	}

	/**
	 * groupId takes the caller's group id; space is stored as text, so space 3 becomes "3", and
	 * text messages pass 0.
	 */
	private static JSONObject buildBaseContentJSON(String owner, String groupId, BaseChatInfo.MsgType msgType, int space) throws JSONException {
		JSONObject contentJSON = new JSONObject();
		contentJSON.put("mode", "mode_im");
		contentJSON.put("appCode", getAppCode());
		contentJSON.put("owner", owner);
		contentJSON.put("sendUser", getUserId());
		contentJSON.put("groupId", groupId);
		contentJSON.put("sendType", "group");
		contentJSON.put("msgType", msgType.name());
		contentJSON.put("space", String.valueOf(space));
		contentJSON.put("createTime", System.currentTimeMillis());
		return contentJSON;
	}

	/**
	 * Rename request: content.update holds {title}. The current member list receives it, and a
	 * JSONException on the title leaves content.update as an empty object.
	 */
	public static String changeGroupName(String msgId, String title, GroupInfo info) {
		String action = GroupAction.update.name();
		JSONObject actionJSON = new JSONObject();
		try {
			actionJSON.put(GroupUpdateAction.title.name(), title);
		} catch (JSONException e) {
		}
		return buildGroupJSON(msgId, true, info.getMembers(), info.getOwner(), info.getGroupId(), action, actionJSON, null);
	}

	/**
	 * Removal request: each removeList entry is converted with toString into
	 * content.update.removeUsers, so removeList must be non-null. The recipients passed on are
	 * info.getMembers().
	 */
	public static String outOfGroup(String msgId, GroupInfo info, List<?> removeList) {
		String action = GroupAction.update.name();
		JSONObject actionJSON = new JSONObject();
		Set<String> members = new HashSet<>();
		members.addAll(info.getMembers());
		try {
			JSONArray array = new JSONArray();
			for (Object object : removeList) {
				String id = object.toString();
				array.put(id);
				members.add(id);
			}
			actionJSON.put(GroupUpdateAction.removeUsers.name(), array);
		} catch (JSONException e) {
		}
		return buildGroupJSON(msgId, true, info.getMembers(), info.getOwner(), info.getGroupId(), action, actionJSON, null);
	}

	/**
	 * Add request: the recipients are the union of the current members and the added ids, so new
	 * members are addressed too; for members {a, b} and addList [c], toUsers holds a, b and c in
	 * set order. The group name is resent as title alongside addUsers.
	 */
	public static String addMember(String msgId, GroupInfo info, List<?> addList) {
		String action = GroupAction.update.name();
		JSONObject actionJSON = new JSONObject();
		Set<String> members = new HashSet<>();
		members.addAll(info.getMembers());
		try {
			JSONArray array = new JSONArray();
			for (Object object : addList) {
				String id = object.toString();
				array.put(id);
				members.add(id);
			}
			actionJSON.put(GroupUpdateAction.addUsers.name(), array);
			actionJSON.put(GroupUpdateAction.title.name(), info.getName());
		} catch (JSONException e) {
		}
		return buildGroupJSON(msgId, true, members, info.getOwner(), info.getGroupId(), action, actionJSON, null);
	}

	/**
	 * Delete request: content.remove is the number 1 rather than an object, which is why
	 * buildGroupJSON takes the action payload as Object.
	 */
	public static String removeGroup(String msgId, GroupInfo info) {
		String action = GroupAction.remove.name();
		return buildGroupJSON(msgId, true, info.getMembers(), info.getOwner(), info.getGroupId(), action, 1, null);
	}

	/**
	 * Query request: the null members, owner and groupId make buildGroupJSON write an empty
	 * toUsers array and leave out owner and groupId; the user to look up goes in
	 * content.query.username.
	 */
	public static String queryGroup(String msgId, String username) {
		String action = GroupAction.query.name();
		JSONObject actionJSON = new JSONObject();
		try {
			actionJSON.put("username", username);
		} catch (JSONException e) {
		}
		return buildGroupJSON(msgId, true, null, null, null, action, actionJSON, null);
	}

	/**
	 * Create request with the current user as owner and no groupId. members must be non-null and
	 * becomes both content.createAndSave.users and the recipients. A push object is built only
	 * when mesContent is non-empty.
	 */
	public static String createGroup(String msgId, boolean needResponse, Set<String> members, String title, String mesContent) {
		String action = GroupAction.createAndSave.name();
		String owner = getUserId();
		JSONObject actionJSON = new JSONObject();
		try {
			actionJSON.put("title", title);
			JSONArray array = new JSONArray();
			for (String username : members) {
				array.put(username);
			}
			actionJSON.put("users", array);
		} catch (JSONException e) {
		}
		JSONObject pushJSON = null;
		if (!TextUtils.isEmpty(mesContent)) {
			pushJSON = new JSONObject();
			try {
				pushJSON.put("title", getPushTitle());
				pushJSON.put("sound", "default");
				pushJSON.put("body", mesContent);
			} catch (JSONException e) {
			}
		}
		return buildGroupJSON(msgId, needResponse, members, owner, null, action, actionJSON, pushJSON);
	}

	/**
	 * Common envelope for management requests. Unlike the media builders it never returns null: on
	 * a JSONException, whatever was already put is serialized. owner and groupId are written only
	 * when non-empty.
	 */
	private static String buildGroupJSON(String msgId, boolean needResponse, Set<String> members, String owner, String groupId, String actionStr, Object actionJSON, JSONObject pushJSON) {
		JSONObject publishInfo = new JSONObject();
		try {
			publishInfo.put("msgId", msgId);
			publishInfo.put("needResponse", needResponse ? 1 : 0);
			String appCode = getAppCode();
			publishInfo.put("appCode", appCode);
			String loginId = getUserId();
			publishInfo.put("frU", loginId);
			publishInfo.put("frD", getClientId(loginId));
			// A null set is treated as no recipients, giving toUsers [].
			if (members == null) {
				members = new HashSet<>();
			}
			JSONArray array = new JSONArray();
			for(String to : members){
				if(to!=null){
					array.put(to);
				}
			}
			publishInfo.put("toUsers", array);

			if (pushJSON != null) {
				publishInfo.put("push", pushJSON);
			}

			JSONObject contentJSON = new JSONObject();
			contentJSON.put("mode", "mode_im");
			contentJSON.put("appCode", appCode);
			if(!TextUtils.isEmpty(owner)){
				contentJSON.put("owner", owner);
			}
			contentJSON.put("sendUser", loginId);
			if(!TextUtils.isEmpty(groupId)){
				contentJSON.put("groupId", groupId);
			}

			contentJSON.put("sendType", "group");
			// The action name is the content key, e.g. update, remove, query or createAndSave, and
			// it maps to that action's payload.
			contentJSON.put(actionStr, actionJSON);
			publishInfo.put("content", contentJSON);
		} catch (JSONException e) {
		}
		return publishInfo.toString();
	}

	private static String getAppCode() {
		return Connection.getInstance().getAppCode();
	}

	private static String getUserId() {
		return UserInfo.getInstance().getUserId();
	}

	private static String getClientId(String userId) {
		return UserInfo.getInstance().getClientIdForUser(userId);
	}

	private static String getNickname() {
		String name = Connection.getInstance().getNickname();
		return TextUtils.isEmpty(name) ? getUserId() : name;
	}

	/**
	 * Reads PUSH_TITLE through SystemUtils.getMetaDataValue on the application context; every
	 * builder that attaches a push uses it as the push title.
	 */
	private static String getPushTitle() {
		return SystemUtils.getMetaDataValue(LinkApplication.getContext(), "PUSH_TITLE");
	}
}
