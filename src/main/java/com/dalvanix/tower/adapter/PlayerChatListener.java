/*
 * Opens a one-to-one chat with a video's author when the chat control in a player row is tapped.
 * onClick builds an AspectJ join point from the class-wide static part and passes it to
 * onClickAdvice. The advice drops rapid repeat taps, sends users with no stored token to the login
 * screen, and only then runs onClickBody. The adapter and bean are fixed at construction, so each
 * listener acts on one row's data.
 */
package com.dalvanix.tower.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.annotation.AspectLoginIntercept;
import com.dalvanix.tower.annotation.LoginIntercept;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.PlayerBean;
import com.dalvanix.tower.tools.IMUtils;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PlayerChatListener implements View.OnClickListener {
     /**
      * Filled once by initPointcuts during class initialisation; this null initializer is written
      * above the static block, so it runs first and the block's assignment is the one that stays.
      */
     private static JoinPoint.StaticPart staticPart = null;
     final PlayerAdapter adapter;
     final PlayerBean playerBean;

     PlayerChatListener(PlayerAdapter adapter, PlayerBean playerBean) {
        this.adapter=adapter;
        this.playerBean=playerBean;

    }

    /**
     * Passes the author's tower id and name. The guards in onClickAdvice have already run; one's own
     * video opens no chat.
     */
    private static final void onClickBody(PlayerChatListener listener, View view, JoinPoint joinPoint) {
        // TextUtils.equals is null-safe: a missing stored id and a missing tower id compare equal,
        // so that case also opens no chat.
        if (!TextUtils.equals(SPUtils.getInstance().getString("me_id"), listener.playerBean.getTowerId())) {
            IMUtils.ToSmsActivity(listener.adapter.context, listener.playerBean.getTowerId(), listener.playerBean.getName());
        }
    }

    @Override
    @LoginIntercept
    public  void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(staticPart,  PlayerChatListener.this, this,  view);
        onClickAdvice( PlayerChatListener.this,  view, makeJP, AspectLoginIntercept.aspectOf(),(ProceedingJoinPoint) makeJP);
    }

    private static final Object onClickAdvice( PlayerChatListener listener, View view, JoinPoint joinPoint, AspectLoginIntercept aspectLoginIntercept, ProceedingJoinPoint proceedingJoinPoint) {
        if(MyUtils.isFastDoubleClick()){
            return null;
        }
        // TextUtils.isEmpty treats both null and "" as logged out; the tap is then dropped, not
        // replayed once login finishes.
        if(TextUtils.isEmpty(SPUtils.getInstance().getString("token"))){
            MyApplication.getInstance().startLoginActivity();
            return null;
        }
        onClickBody( listener, view, proceedingJoinPoint);
        return null;
    }

    static {
        initPointcuts();
    }

    /**
     * Builds a method-execution signature for onClick(View) returning void; every join point made
     * in onClick shares it.
     */
    private static void initPointcuts() {
        Factory factory = new Factory("PlayerAdapter.java",  PlayerChatListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.PlayerAdapter$15", "android.view.View", "v", "", "void"), 737);
    }
}
