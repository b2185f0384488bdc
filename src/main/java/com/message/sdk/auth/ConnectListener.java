package com.message.sdk.auth;

/**
 * 连接状态监听
 */
public interface ConnectListener {

	/**
	 * 连接成功
	 */
	void onConnectionSuccessful();

	/**
	 * 连接失败
	 *
	 * @param i 错误状态ID : 1001：user Name错误  1002：appCode为空
	 *          1003:mqtt基层错误  其他为mqtt连接回调的错误码
	 */
	void onConnectionFailed(int i);


	/**
	 * 连接断开
	 *
	 * @param i 错误状态ID，1005：主动注销
	 */
	void onDisconnect(int i);

}
