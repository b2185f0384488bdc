/*
 * Callbacks through which the IM layer hands incoming user info, group info, group change events
 * and third-party JSON messages to the app.
 */
package com.message.sdk.im;

import com.message.sdk.im.model.BaseChatGroupInfo;
import com.message.sdk.im.model.BaseChatUserInfo;
import com.message.sdk.im.model.GroupChangeInfo;

import org.json.JSONObject;

public interface IMListener {

	void receiveUserInfo(BaseChatUserInfo userInfo);
	void receiveGroupInfo(BaseChatGroupInfo groupInfo);
	void onGroupChanged(GroupChangeInfo groupChangeInfo);
	void onThirdPartyMsg(JSONObject msg);
}
