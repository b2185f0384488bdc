/*
 * Each check compares Build.MANUFACTURER with one fixed lowercase name and reports whether the two
 * match.
 */
package com.message.sdk.utils;

import android.os.Build;

public class DeviceUtils {
    /**
     * 华为
     */
    public static boolean isHuawei(){
        // The comparison ignores case, so an upper-case or mixed-case manufacturer string still
        // matches.
        if(Build.MANUFACTURER.equalsIgnoreCase("huawei")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 小米
     */
    public static boolean isXiaoMi(){
        if(Build.MANUFACTURER.equalsIgnoreCase("xiaomi")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 魅族
     */
    public static boolean isMeiZu(){
        if(Build.MANUFACTURER.equalsIgnoreCase("meizu")){
            return true;
        }else{
            return false;
        }
    }
}
