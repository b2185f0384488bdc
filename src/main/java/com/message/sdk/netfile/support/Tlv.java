/*
 * Holds one tag-length-value record in memory. Tag and length are boxed integers that stay null
 * until set, and value holds the raw bytes. The value can be read back as an integer or a string
 * through BytesUtils. isEndedDTlv detects the closing record, and validCheck checks that the
 * length agrees with the value.
 */
package com.message.sdk.netfile.support;

public class Tlv
{
    public static final Integer endTag = Global.endTag;
    public static final Integer maxLength = Global.tlvMaxLenght;

    private Integer tag;
    private Integer length;
    private byte[] value;

    public Integer getTag()
    {
        return tag;
    }
    public void setTag(Integer tag)
    {
        this.tag = tag;
    }
    public Integer getLength()
    {
        return length;
    }
    public void setLength(Integer length)
    {
        this.length = length;
    }
    public byte[] getValue()
    {
        return value;
    }
    public void setValue(byte[] value)
    {
        this.value = value;
    }

    public Integer getIntegerValue() throws Exception
    {
        return BytesUtils.byteToInt32(value);
    }

    public String getStrValue() throws Exception{
        return BytesUtils.bytesToString(value);
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("Tlv [tag=");
        sb.append(tag);
        sb.append(", length=");
        sb.append(length);
        sb.append(", value=");
        sb.append(BytesUtils.toHexString(getValue()));
        sb.append("]");

        return sb.toString();
    }

    /**
     * A record with no tag counts as ended. Otherwise equals compares the tag's numeric value with
     * endTag.
     */
    public boolean isEndedDTlv()
    {
        if (tag != null){
            return tag.equals(endTag);
        }

        return true;
    }

    /**
     * A non-empty value must have exactly length bytes, and a null or empty value needs length 0.
     * For example, length 3 with a 3-byte value passes, while length 4 with a 5-byte value throws.
     */
    public void validCheck() throws Exception
    {
        if(getLength() == null || getTag() == null){
            throw new Exception("tlv 不合法：" + toString());
        }

        if(getValue() != null && getValue().length !=0 ){
            if(getValue().length != getLength()){
                throw new Exception("tlv 不合法,value 和 lenght不一致：" + toString());
            }
        } else{
            if (getLength() != 0){
                throw new Exception("tlv 不合法,value 和 lenght不一致：" + toString());
            }
        }
    }
}
