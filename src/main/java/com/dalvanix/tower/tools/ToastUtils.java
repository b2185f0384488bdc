/*
 * Shows short centred toasts through one shared Toast that is reused across calls. A call from a
 * thread other than the main one is re-posted to the main looper. A new text replaces the shown
 * one, and the same text is shown again only if some milliseconds have passed.
 */
package com.dalvanix.tower.tools;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.dalvanix.tower.base.MyApplication;

public class ToastUtils {
    protected static Toast toast = null;
    private static long oneTime = 0;
    private static long twoTime = 0;
    private static String oldMsg;
    public static void showToast(String msg){
        // The upload tasks call this from their worker threads, where no toast can be made.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The message is re-posted to the main looper and handled there on a later loop pass.
            new Handler(Looper.getMainLooper()).post(() -> showToast(msg));
            return;
        }

        if(toast==null){
            toast=Toast.makeText(MyApplication.getInstance(),msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            oneTime=System.currentTimeMillis();
        }else{
            twoTime=System.currentTimeMillis();
            if(msg.equals(oldMsg)){
                if(twoTime-oneTime>0){
                    toast.show();
                }
            }else{
                oldMsg=msg;
                toast.setText(msg);
                toast.show();
            }
        }
        // On the first call twoTime is still 0, so oneTime becomes 0 and the next repeat passes
        // the time check.
        oneTime=twoTime;
    }
}
