/*
 * Stand-in for the Doubango NGN stack's Application class (renamed org.fenvavia.ngn), a native SIP
 * library that no registry serves. Only the members this project calls.
 */
package org.fenvavia.ngn;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class NgnApplication extends Application {
    private static NgnApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Context getContext() {
        return sInstance == null ? null : sInstance.getApplicationContext();
    }

    public static Display getDefaultDisplay() {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public static boolean isZTEN983() {
        return "ZTE".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null && Build.MODEL.contains("N983");
    }
}
