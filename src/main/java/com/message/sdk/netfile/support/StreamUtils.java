/*
 * Converts between byte arrays and input streams, and copies an input stream into a file. Each
 * method reads in fixed-size blocks until the stream yields no more data. None of them closes the
 * input stream it is given, so the caller still owns that stream.
 */
package com.message.sdk.netfile.support;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * 字节数组转换为输入流
     *
     * @param buf
     *            : 字节数组
     * @return： 输入流
     */
    public static final InputStream byte2Input(byte[] buf) {
        return new ByteArrayInputStream(buf);
    }

    /**
     * 输入流转换为字节
     */
    public static final byte[]  input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        // Copies up to 100 bytes per read and stops once read returns no bytes or -1 at end of
        // stream.
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }

    /**
     * 将输入流写入文件
     */
    public static final void  inputToFile(InputStream inStream,String filePath)
            throws IOException {
    File file = new File(filePath);
        // Missing parent directories and the file itself are created first. An existing file is
        // truncated when FileOutputStream opens it.
        if(!file.exists()){
            File parentDir = file.getParentFile();
            if(parentDir != null && !parentDir.exists()){
                parentDir.mkdirs();
            }
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {

        byte[] buffer = new byte[1024 * 4];
        int len;
        // Copies 4 KB blocks until read returns -1 at end of stream.
        while((len = inStream.read(buffer, 0, buffer.length)) != -1){
            fos.write(buffer, 0, len);
        }
        fos.flush();
        } finally {
            fos.close();
        }
    }
}
