/*
 * Writes a range of bytes to a DataOutputStream in chunks of at most MaxPdu bytes, then flushes
 * once at the end.
 */
package com.message.sdk.netfile.support;

import java.io.DataOutputStream;

public class SocketSender {

	private static final int MaxPdu = 1000;

	public static void send(DataOutputStream dos, byte[] data,int start,int length) throws Exception{
		// A null or empty array returns at once, without writing or flushing.
		if(data==null||data.length<=0){
			return;
		}
		while(length>0){
			// For example, length 2500 from start 0 writes 1000 bytes at 0, then 1000 at 1000,
			// then 500 at 2000.
			if(length>MaxPdu){
				dos.write(data,start,MaxPdu);
				length = length -MaxPdu;
				start = start + MaxPdu;
			}
			else{
				dos.write(data, start, length);
				length = length-length;
				start = start+0;
			}
		}
		dos.flush();
	}

    public static void send(DataOutputStream dos, byte[] data) throws Exception{
        send(dos,data,0,data.length);
    }
}
