/*
 * Schedules and runs reconnects of the shared Connection for one user, doing all of the work on
 * the main thread. Calls from other threads are posted to a main-looper Handler as Messages, with
 * the username and the stored access code in a Bundle. delayConnect waits for an exponential
 * backoff based on loginCount, or no wait when keep_alive is set, by arming a one-shot Timer that
 * posts back to the handler. checkAndConnect connects at once if the connection is idle and the
 * network is up. connect increments loginCount and resetCount zeroes it, so the backoff grows only
 * across consecutive attempts.
 */
package com.message.library;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.message.sdk.LinkApplication;
import com.message.sdk.auth.Connection;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.utils.SystemUtils;

import java.util.Timer;
import java.util.TimerTask;

class ConnectManager2 {
    private final String TAG = ConnectManager2.class.getSimpleName();
    private static ConnectManager2 instance;
    public static final String MESSAGE_APPCODE = "MESSAGE_APPCODE";
    private String accessCode;
    private String username;
    /**
     * Attempts made since the last resetCount; delayConnectInMain uses it as the backoff exponent.
     */
    private int loginCount = 0;
    private Timer timer;
    /**
     * True while a Timer plan is armed; only cancelPlan sets it back to false.
     */
    private boolean planing = false;
    private TimerTask mTimerTask;
    /**
     * Backoff cap of 16000 ms.
     */
    private final long DELAY_LIMIT = 1000 * 16;
    /**
     * elapsedRealtime at which the armed plan fires; cancelPlan resets it to the current time.
     */
    private long executeTime = 0;

    private ConnectManager2() {
        // Bound to the main looper, so every queued message runs on the main thread whichever
        // thread posted it.
        mainHandler = new MainHandler(Looper.getMainLooper());
    }

    protected static synchronized ConnectManager2 getInstance() {
        if (instance == null) {
            instance = new ConnectManager2();
        }
        return instance;
    }

    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String username = data.getString(KEY_USERNAME);
            String accessCode = data.getString(KEY_ACCESS_CODE);
            switch (msg.what) {
                case HANDLER_WHAT_DELAY_CONNECT:
                    boolean keep_alive = data.getBoolean(KEY_KEEP_ALIVE);
                    print("HANDLER_WHAT_DELAY_CONNECT   " + username + "   " +
                            accessCode + "   keep alive:" + keep_alive);
                    if (!TextUtils.isEmpty(username)) {
                        delayConnectInMain(username, keep_alive);
                    }
                    break;
                case HANDLER_WHAT_EXECUTE_PLAN:
                    print("HANDLER_WHAT_EXECUTE_PLAN   " + username + "   " +
                            accessCode);
                    if (!TextUtils.isEmpty(username)) {
                        // A fired plan clears its timer state first, so executeTime and planing no
                        // longer describe a finished task.
                        clearPlan();
                        checkAndConnectInMain(username);
                    }
                    break;
                case HANDLER_WHAT_CHECK_AND_LOGIN:
                    print("HANDLER_WHAT_CHECK_AND_LOGIN   " + username + "   " +
                            accessCode);
                    if (!TextUtils.isEmpty(username)) {
                        checkAndConnectInMain(username);
                    }
                    break;
            }
        }
    }

    private final String KEY_USERNAME = "connect_username";
    private final String KEY_KEEP_ALIVE = "connect_keepalive";
    private final String KEY_ACCESS_CODE = "data_access_code";
    /**
     * These three codes tell the handler which of the three main-thread entry points to run.
     */
    private final int HANDLER_WHAT_DELAY_CONNECT = 10211;
    private final int HANDLER_WHAT_EXECUTE_PLAN = 10212;
    private final int HANDLER_WHAT_CHECK_AND_LOGIN = 10213;
    private MainHandler mainHandler;

    /**
     * Runs directly when already on the main thread; otherwise it posts so that the timer fields
     * are only touched from main.
     */
    protected void delayConnect(String username, boolean keep_alive) {
        if (SystemUtils.isMain()) {
            delayConnectInMain(username, keep_alive);
        } else {
            Message message = mainHandler.obtainMessage();
            message.what = HANDLER_WHAT_DELAY_CONNECT;
            Bundle data = message.getData();
            data.putString(KEY_USERNAME, username);
            data.putString(KEY_ACCESS_CODE, accessCode);
            data.putBoolean(KEY_KEEP_ALIVE, keep_alive);
            message.setData(data);
            mainHandler.sendMessage(message);
        }
    }


    private void delayConnectInMain(String username, boolean keep_alive) {
        long delayMS = 0;
        if (!keep_alive) {
            // Example: loginCount 3 gives 2^3 * 1000 = 8000 ms, while loginCount 5 gives 32000 ms,
            // which is capped to 16000 ms below.
            delayMS = (long) (Math.pow(2, loginCount) * 1000);
        }

        //当存在预设登录计划
        if (timer != null && mTimerTask != null && planing) {
            // An armed plan is kept; it is cut short only when its fire time has already passed.
            print("已有登录计划");
            //如果当前时间已经大于预设时间
            if (SystemClock.elapsedRealtime() > executeTime) {
                print("但是过了计划时间了,立刻执行");
                checkAndConnectInMain(username);
            }
        } else {
            //大于最大延迟时间
            if (delayMS > DELAY_LIMIT) delayMS = DELAY_LIMIT;
            print("延迟 " + (delayMS / 1000) + " 秒");
            long nowTime = SystemClock.elapsedRealtime();
            // If a stored executeTime is still ahead, the remaining time is reused instead of the
            // new delay, so rescheduling does not push the connect later.
            if (nowTime < executeTime) {
                clearPlan();
                plan(username, accessCode, executeTime - nowTime);
            } else {
                clearPlan();
                plan(username, accessCode, delayMS);
            }
        }
    }

    /**
     * Replaces any running Timer with a new one; the task runs on the Timer's own thread and only
     * posts EXECUTE_PLAN, so the connect itself still happens on main.
     */
    private void plan(final String username, final String accessCode, long delay) {

        print("开启计划:" + username + ", 延迟" + (delay / 1000) + "秒");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        planing = true;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mainHandler.obtainMessage();
                message.what = HANDLER_WHAT_EXECUTE_PLAN;
                Bundle data = message.getData();
                data.putString(KEY_USERNAME, username);
                data.putString(KEY_ACCESS_CODE, accessCode);
                message.setData(data);
                mainHandler.sendMessage(message);
            }
        };

        // executeTime is recorded alongside the schedule so delayConnectInMain can compare it with
        // elapsedRealtime.
        executeTime = SystemClock.elapsedRealtime() + delay;
        timer.schedule(mTimerTask, delay);
    }


    private void cancelPlan() {
        print("cancelPlan");
        planing = false;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        mTimerTask = null;
        // Setting executeTime to now makes the next delayConnectInMain take the fresh-delay branch
        // rather than reuse an old deadline.
        executeTime = SystemClock.elapsedRealtime();
    }

    private void clearPlan() {
        cancelPlan();
    }


    protected void checkAndConnect(String username) {
        if (SystemUtils.isMain()) {
            checkAndConnectInMain(username);
        } else {
            Message message = mainHandler.obtainMessage();
            message.what = HANDLER_WHAT_CHECK_AND_LOGIN;
            Bundle data = message.getData();
            data.putString(KEY_USERNAME, username);
            data.putString(KEY_ACCESS_CODE, accessCode);
            message.setData(data);
            mainHandler.sendMessage(message);
        }
    }

    /**
     * Returns early if the connection is connected or connecting. With no network nothing is
     * scheduled; ConnectReceiver calls back in when connectivity returns.
     */
    private synchronized void checkAndConnectInMain(String username) {
        if (Connection.getInstance().isConnectedOrConnecting()) {
            print("Connection.getInstance().getState():" + Connection.getInstance().getStateStr());
            return;
        }
        print("checkAndConnectInMain--username:" + username + ", accessCode:" + accessCode);
        this.username = username;
        if (SystemUtils.isNetworkAvailable(LinkApplication.getContext())) {
            print("网络可用，开始连接");
            connect();
        } else {
            print("checkAndConnect 网络不可用, 不登录, 等网络可用");
        }
    }

    protected synchronized void resetCount() {
        print("resetCount");
        loginCount = 0;
    }


    /**
     * loginCount is incremented before each attempt, so after resetCount the first connect makes
     * it 1 and a following failure waits 2^1 * 1000 = 2000 ms.
     */
    private synchronized void connect() {
        if (TextUtils.isEmpty(username)) {
            print("username or appCode is null");
            return;
        }
        if (planing) {
            cancelPlan();
        }
        loginCount++;
        Connection.getInstance().connect(username);
    }

    private void print(String msg) {
        LogUtil.print(TAG, msg);
    }
}
