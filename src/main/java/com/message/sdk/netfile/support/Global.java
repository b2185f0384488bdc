/*
 * Protocol constants shared by Encoder and Tlv: the header magic bytes and length, record tags,
 * the largest allowed record length, and size limits.
 */
package com.message.sdk.netfile.support;

public class Global {
    public static final byte[] magicNum = new byte[] { 0x23, 0x4D, 0x53, 0x47, 0x53, 0x23 };
    public static final Integer headLength = 20;
    public static final Integer msgTypeTag = 1000;
    public static final Integer endTag = 99;
    public static final Integer tlvMaxLenght = 50000000;

    public static final Integer DEFAULT_ENCODED_SIZE = 200;

    public static final int MaxPdu = 1000;
}
