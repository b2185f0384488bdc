/*
 * Required callback for IMService.queryGroup, receiving parsed results or error codes.
 */
package com.message.sdk.im.listener;

import com.message.sdk.im.response.QueryGroupResponse;

public interface QueryGroupListener {

	void callback(QueryGroupResponse response);

}
