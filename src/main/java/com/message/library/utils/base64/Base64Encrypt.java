/*
 * Wraps Base64Coder with null guards: each of the three helpers returns null for null input
 * instead of calling the coder, so callers must handle a null result.
 */
package com.message.library.utils.base64;

/**
 * 利用BASE64对字符串编码和解码
 *
 */
public class Base64Encrypt {

	/**
	 * 字符串转换为 BASE64 字符串
	 */
	public static String getBASE64(String string) {
		if (null == string) {
			return null;
		}
		return Base64Coder.encodeString(string);
	}

	/**
	 * 字节数组转换为 BASE64 字符串
	 */
	public static String getBASE64_byte(byte[] bc) {
		if (null == bc) {
			return null;
		}
		return new String(Base64Coder.encode(bc));
	}

	/**
	 * 从 BASE64 字符串转换为字节数组
	 */
	public static byte[] getByteArrFromBase64(String str) throws Exception {
		if (null == str) {
			return null;
		}
		return Base64Coder.decode(str);
	}
}
