/*
 * Stores the host and port of the main server and of the file server, each in a static field and
 * also in the private "sp_config" SharedPreferences file. Setters ignore an empty host or a zero
 * port; otherwise they write both the field and the file. Getters return the field when it is set
 * and otherwise fall back to the saved value, so settings survive a process restart. The file is
 * opened through LinkApplication.getContext(), so file access fails before that application
 * exists.
 */
package com.message.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.message.sdk.utils.LogUtil;

/**
 * url配置，单例
 * 
 */
public class UrlConfig {

    private static final String TAG = "UrlConfig";
    /**
     * Static, so shared by every caller even though access goes through the singleton; an empty
     * host or a zero port means not yet set in this process.
     */
    private static String HOST;
    private static int PORT;
    private static String FILE_HOST; 
    private static int FILE_PORT;
    private final static String FILE_NAME = "sp_config";
    private final static String URL_HOST = "host";
    private final static String URL_PORT = "port";
    private final static String URL_FILE_HOST = "filehost";
    private final static String URL_FILE_PORT = "fileport";

    private UrlConfig() {
    }

    private static final UrlConfig instance = new UrlConfig();

    public static UrlConfig getInstance() {
        return instance;
    }

    public void setHostAndPort(String host, int port) {
        setHost(host);
        setPort(port);
    }
    
    public void setFileHostAndPort(String host,int port){
    	setFileHost(host);
    	setFilePort(port);
    }

    public void setHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            LogUtil.print(TAG, "设置的服务器地址：" + host);
            HOST = host;
            SharedPreferences sp = LinkApplication.getContext().getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(URL_HOST, host);
            // apply() writes asynchronously, but HOST is already set above, so a getHost() right
            // after this sees the new value without reading the file.
            editor.apply();
        } else {
            LogUtil.print(TAG, "设置的服务器地址为空：host=" + host);
        }
    }

    public void setPort(int port) {
        LogUtil.print(TAG, "设置的服务器的端口是：" + port);
        // Zero is the unset marker for ports, so it is never stored; for example, setPort(0) logs,
        // then keeps the earlier port both in memory and on disk.
        if (port == 0) {
            return;
        }
        PORT = port;
        SharedPreferences sp = LinkApplication.getContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(URL_PORT, port);
        editor.apply();
    }
    
    public void setFileHost(String host)
    {
    	if (!TextUtils.isEmpty(host)) {
    		LogUtil.print(TAG, "设置的文件服务器地址：" + host);
    		FILE_HOST = host;
    		SharedPreferences sp = LinkApplication.getContext().getSharedPreferences(FILE_NAME,
    				Context.MODE_PRIVATE);
    		Editor editor = sp.edit();
    		editor.putString(URL_FILE_HOST, host);
    		editor.apply();
    	} else {
    		LogUtil.print(TAG, "设置的文件服务器地址为空：host=" + host);
    	}
    }
    
    public void setFilePort(int port) {
    	LogUtil.print(TAG, "设置的文件服务器的端口是：" + port);
    	if (port == 0) {
    		return;
    	}
    	FILE_PORT = port;
    	SharedPreferences sp = LinkApplication.getContext().getSharedPreferences(FILE_NAME,
    			Context.MODE_PRIVATE);
    	Editor editor = sp.edit();
    	editor.putInt(URL_FILE_PORT, port);
    	editor.apply();
    }

    public String getHost() {
        if (!TextUtils.isEmpty(HOST)) {
            return HOST;
        }
        SharedPreferences sp = LinkApplication.getContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Returns "" when nothing was ever saved; the value read is not copied into HOST, so each
        // call made while HOST is empty reads the file again.
        return sp.getString(URL_HOST, "");
    }

    public int getPort() {
        if (PORT != 0) {
            return PORT;
        }
        SharedPreferences sp = LinkApplication.getContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Returns 0 when no port was ever saved, which is the same value the setters treat as
        // unset.
        return sp.getInt(URL_PORT, 0);
    }
    
    public String getFileHost()
    {
    	if (!TextUtils.isEmpty(FILE_HOST)) {
    		return FILE_HOST;
    	}
    	SharedPreferences sp = LinkApplication.getContext().getSharedPreferences(FILE_NAME,
    			Context.MODE_PRIVATE);
    	return sp.getString(URL_FILE_HOST, "");
    }
    
    public int getFilePort()
    {
    	if(FILE_PORT != 0)
    	{
    		return FILE_PORT;
    	}
    	SharedPreferences sp = LinkApplication.getContext().getSharedPreferences(FILE_NAME,
    			Context.MODE_PRIVATE);
		return sp.getInt(URL_FILE_PORT, 0);
    }
}
