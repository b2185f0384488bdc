package com.message.sdk.auth.mqtt.model;

import android.text.TextUtils;

import com.message.sdk.LinkApplication;
import com.message.sdk.MQTTConstants;
import com.message.sdk.auth.Connection;
import com.message.sdk.auth.UserInfo;
import com.message.sdk.auth.mqtt.MsgManager;
import com.message.sdk.utils.SystemUtils;

/**
 * Common fields of the MQTT requests. The msgId is made once per request, so the reply can be
 * matched to it.
 */
public class BaseRequestInfo {
    private final String msgId = MsgManager.createMsgId();

    public String getMsgId() {
        return msgId;
    }

    public String getAppCode() {
        return Connection.getInstance().getAppCode();
    }

    public String getUsername() {
        return UserInfo.getInstance().getUserId();
    }

    public String getClientId() {
        return UserInfo.getInstance().getClientId();
    }

    /**
     * The JSON text to publish; requests that build it in toString() send that.
     */
    public String getMessage() {
        return toString();
    }

    /**
     * The manifest meta-data PUSH_TITLE, or the default title when it is not set.
     */
    public String getPushTitle() {
        String title = SystemUtils.getMetaDataValue(LinkApplication.getContext(), MQTTConstants.META_DATA_PUSH_TITLE);
        return TextUtils.isEmpty(title) ? MQTTConstants.DEFAULT_PUSH_TITLE : title;
    }
}
