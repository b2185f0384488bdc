/*
 * Order codes that identify an upload request or a download request.
 */
package com.message.sdk.netfile.support;

public class NetFileClient {
	/**
	 * 上传
	 */
	public static final int ORDER_UPLOAD = 1001;
	
	/**
	 * 下载
	 */
	public static final int ORDER_DOWNLOAD = 2001;
	
}
