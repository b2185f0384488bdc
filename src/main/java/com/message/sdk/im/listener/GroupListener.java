/*
 * Receives BaseResponse results of IMService member additions and removals.
 */
package com.message.sdk.im.listener;

import com.message.sdk.auth.mqtt.BaseResponse;

public interface GroupListener {

	public void callback(BaseResponse response);

}
