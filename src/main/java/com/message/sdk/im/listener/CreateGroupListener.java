/*
 * Receives the CreateGroupResponse that IMService.createGroup builds for every outcome.
 */
package com.message.sdk.im.listener;

import com.message.sdk.im.response.CreateGroupResponse;

public interface CreateGroupListener {
	public void callback(CreateGroupResponse response);
}
