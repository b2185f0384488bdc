/*
 * Writes a message into a caller-supplied ByteBuffer, starting at its current position.
 * encodeMagicNum writes a fixed header: the shared magic bytes, then zero padding up to
 * headLength. Each field encoder wraps its value in a Tlv and passes it to encodeTlv, which writes
 * the tag, then the length, then the value bytes. encodeEndDiv writes a record that has the end
 * tag and no value. Fields appear in the buffer in the order the methods are called, and put
 * throws if the buffer runs out of room.
 */
package com.message.sdk.netfile.support;

import java.nio.ByteBuffer;

public class Encoder
{
    public static final byte[] magicNum = Global.magicNum;
    public static final Integer headLength = Global.headLength;
    public static final Integer msgTypeTag = Global.msgTypeTag;

    public static void encodeMagicNum(ByteBuffer buff)
    {
        // magicNum
        buff.put(magicNum);

        // With headLength 20 and a 6-byte magic number this writes 14 zero bytes, so the header
        // takes exactly headLength bytes.
        buff.put(new byte[headLength-magicNum.length]);
    }

    public static void encodeEndDiv(ByteBuffer buff) throws Exception
    {
        Tlv tlv = new Tlv();

        tlv.setTag(Tlv.endTag);

        tlv.setLength(0);

        encodeTlv(buff, tlv);
    }

    /**
     * A null value writes nothing, so the field is simply absent. Types are matched by exact
     * class: a String, Integer or byte[] is encoded, and any other type throws with its class name
     * in the message.
     */
    public static void encodeObject(ByteBuffer buff, Integer tag, Object value) throws Exception
    {
        if (value != null)
        {
            if (value.getClass() == String.class)
            {
                Encoder.encodeString(buff, tag, (String) value);
            }
            else if (value.getClass() == int.class)
            {
                Encoder.encodeInt32(buff, tag, (Integer) value);
            }
            else if (value.getClass() == Integer.class)
            {
                Encoder.encodeInt32(buff, tag, (Integer) value);
            }
            else if (value.getClass() == byte[].class)
            {
                Encoder.encodeByteBuffer(buff, tag, (byte[]) value);
            }
            else
            {
                throw new Exception("：" + value.getClass().getName());
            }
        }
    }

    public static void encodeInt32(ByteBuffer buff, Integer tag, int value) throws Exception
    {
        Tlv tlv = new Tlv();

        tlv.setTag(tag);

        byte[] byteValue = BytesUtils.int32ToByte(value);

        tlv.setLength(byteValue.length);

        tlv.setValue(byteValue);

        encodeTlv(buff, tlv);
    }

    public static void encodeByteBuffer(ByteBuffer buff, Integer tag, byte[] value) throws Exception
    {
        Tlv tlv = new Tlv();

        tlv.setTag(tag);

        tlv.setLength(value.length);

        // The Tlv keeps its own copy rather than holding the caller's array.
        byte[] valueTmp = new byte[value.length];

        System.arraycopy(value, 0, valueTmp, 0, value.length);

        tlv.setValue(valueTmp);

        encodeTlv(buff, tlv);
    }

    public static void encodeString(ByteBuffer buff, Integer tag, String strValue) throws Exception
    {
        Tlv tlv = new Tlv();

        tlv.setTag(tag);

        byte[] valueTmp = BytesUtils.stringToBytes(strValue);

        tlv.setLength(valueTmp.length);

        tlv.setValue(valueTmp);

        encodeTlv(buff, tlv);
    }

    public static void encodeTlv(ByteBuffer buff,Tlv tlv) throws Exception
    {
        // The tag and the length are each converted by BytesUtils.int32ToByte.
        buff.put(BytesUtils.int32ToByte(tlv.getTag()));

        buff.put(BytesUtils.int32ToByte(tlv.getLength()));

        // A null or empty value, as in the end record, leaves only the tag and length in the
        // buffer.
        if (tlv.getValue() != null && tlv.getValue().length > 0)
        {
            buff.put(tlv.getValue());
        }
    }
}
