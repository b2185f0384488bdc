/*
 * Holds int constants for SDK failure and reason codes, grouped by number range: 1xxx for login
 * and connection, 2xxx mostly for calls, 3xxx for conferences, 5001 for groups and 1000x for
 * general failures.
 */
package com.message.sdk;

/**
 * 错误码类
 *
 */
public class Code {
	/**
	 * Belongs to the 1000x general block together with JSON_ERROR (10002) and REQUEST_FAILED
	 * (10003) further down; all failure codes in this class have distinct values.
	 */
	public static final int NOT_CONNECTED = 10001;

	public static final int LOGIN_FAILED_USERID_NULL = 1001;
	public static final int LOGIN_FAILED_APPCODE_NULL = 1002;
	public static final int LOGIN_FAILED_CONNECTION_FAILED = 1003;
	public static final int CONNECTION_LOST = 1004;
	public static final int CONNECTION_LOST_UNREGISTER = 1005;

	public static final int CALL_FAILED_NOT_CONNECTED = 2001;
	public static final int CALL_FAILED_CLIENT_ERROR = 2002;
	public static final int CALL_FAILED_SERVER_ERROR = 2003;
	public static final int CALL_TERMINATED_DISCONNECT = 209;
	public static final int CALL_FAILED_TIMEOUT = 2005;
	public static final int RECEIVE_FAILED_INVALID = 2006;
	public static final int RECEIVE_FAILED_OTHER = 2007;
	public static final int CALL_TERMINATED_OTHER_ACCEPT = 2008;
	public static final int CALL_TERMINATED_PEER_ERROR = 2010;
	public static final int CALL_TERMINATED_OPEN_CAMERA_FAILED = 2011;

	public static final int CONF_NOT_CONNECTED = 3001;
	public static final int CONF_REGISTER_MEDIA_SERVER_FALIED = 3003;
	public static final int CONF_ADD2CONF_FALIED_NO_CONFID = 3004;
	public static final int CONF_ADD2CONF_FALIED_REQUEST = 3005;

	/**
	 * End reasons are the small values 1 to 3, which reuse the numbers of the call hangup reasons
	 * below, so a value is only meaningful together with the kind of event that carried it.
	 */
	public static final int CONF_END_REASON_HANGUP = 1;
	public static final int CONF_END_REASON_NO_RESPONSE = 2;
	public static final int CONF_END_REASON_HANGUP_BUSY = 3;

	/**
	 * Hangup reasons run 1 to 9 in sequence; they overlap the conference end reasons but none of
	 * the failure ranges.
	 */
	public static final int CALL_HANGUP_REASON_CALLED_BUSY = 1;
	public static final int CALL_HANGUP_REASON_CALLED_DECLINE = 2;
	public static final int CALL_HANGUP_REASON_CALLED_NO_RESPONSE = 3;
	public static final int CALL_HANGUP_REASON_NETWORK_ERROR = 4;
	public static final int CALL_HANGUP_REASON_CALLER_CANCEL = 5;
	public static final int CALL_HANGUP_REASON_CALLER_HANGUP = 6;
	public static final int CALL_HANGUP_REASON_CALLED_HANGUP = 7;
	public static final int CALL_HANGUP_REASON_SYSTEM_CALL = 8;
	public static final int CALL_HANGUP_REASON_OFFLINE = 9;// 离线

	public static final int GROUP_NO_MEMBER = 5001;// 群组没有人了

	public static final int REQUEST_FAILED = 10003;
	public static final int JSON_ERROR = 10002;

}
