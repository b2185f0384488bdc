/*
 * Holds process-wide logging switches and a network check. Both print overloads do nothing until
 * setDebug turns debugging on. Then each pads the tag, adds the current thread id, and logs at
 * warning or info level depending on warningLevel. Each also writes the same line through
 * LogService. getNetworkType reports the active connected network's type, or -1.
 */
package org.fenvavia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Utils {
	private static final String TAG = "linkussdk";
    /**
     * Shared by every caller. Both switches start off, so nothing is logged until setDebug(true).
     */
    private static boolean debug = false;
    private static boolean warningLevel = false;
    
    public static boolean isDebug() {
		return debug;
	}

	/**
	 * Leaves warningLevel as it was.
	 */
	public static void setDebug(boolean debug) {
		Utils.debug = debug;
	}
	
	public static void setDebug(boolean debug, boolean warningLevel) {
		Utils.debug  = debug;
		Utils.warningLevel = warningLevel;
	}

	public static void print(String tag, String str) {
		if (debug) {
		    if(tag == null) tag = "";
            // pad the tag to a fixed width of 20 characters
            if(tag.length() < 20){
                // A 5-character tag gets 15 spaces; tags of 20 or more characters are kept whole,
                // not cut.
                int padding = 20 - tag.length();
                for(int i=0; i<padding; i++){
                    tag += " ";
                }
            }
            // This is the Java thread id, labelled pid in the output.
            long pid = Thread.currentThread().getId();
            if(warningLevel) {
                Log.w(TAG, "\tpid:"+pid+"\t" + tag + "\t" + str);
            } else {
                Log.i(TAG, "\tpid:"+pid+"\t" + tag + "\t" + str);
            }
            LogService.getInstance().write("pid:"+pid+"   " + tag + "\t" + str + "\n");
		}
	}

	public static void print(String tag, Exception e) {
		if (debug) {
			if(tag == null) tag = "";
            // pad the tag to a fixed width of 20 characters
            if(tag.length() < 20){
                int padding = 20 - tag.length();
                for(int i=0; i<padding; i++){
                    tag += " ";
                }
            }
            StringBuffer sb = new StringBuffer();
            sb.append("\r");
			sb.append("\t"+e.getClass().getCanonicalName()+":"+e.getMessage());
            StackTraceElement []stes = e.getStackTrace();
            for(int i=0; i<stes.length; i++){
                sb.append("\r");
                sb.append("\tat "+stes[i].toString());
            }
            sb.append("\r");
            // The label is appended even when there is no cause; for a cause only its frames are
            // listed, not its message.
            sb.append("cause by:");
            Throwable cause = e.getCause();
            if(cause != null){
                stes = cause.getStackTrace();
                for(int i=0; i<stes.length; i++){
                    sb.append("\r");
                    sb.append("\t"+stes[i].toString());
                }
            }
            long pid = Thread.currentThread().getId();
            if(warningLevel) {
                Log.w(TAG, "\tpid:"+pid+"\t" + tag + "\t" + sb.toString());
            } else {
                Log.i(TAG, "\tpid:"+pid+"\t" + tag + "\t" + sb.toString());
            }
            LogService.getInstance().write("pid:"+pid+"   " + tag + "\t" + sb.toString() + "\n");
		}
	}

    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null result means no active network; one that exists but is not connected also yields
        // -1.
        if (networkInfo != null && networkInfo.isConnected()) {
            // A ConnectivityManager TYPE_ constant such as TYPE_WIFI.
            return networkInfo.getType();
        }
        return -1;
    }
}
