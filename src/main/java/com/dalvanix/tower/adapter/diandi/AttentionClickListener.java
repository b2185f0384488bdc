/*
 * Opens MyAttentionActivity on click, but only for a logged-in user. onClick forwards to
 * onClickAop, which builds an AspectJ JoinPoint from the class's static part, the listener and the
 * view. It then calls onClickAdvice, which ignores fast repeat clicks, opens login when no token
 * is stored, and otherwise calls onClickBody to start the activity.
 */
package com.dalvanix.tower.adapter.diandi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.activity.MyAttentionActivity;
import com.dalvanix.tower.annotation.AspectLoginIntercept;
import com.dalvanix.tower.annotation.LoginIntercept;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AttentionClickListener implements View.OnClickListener {
    /**
     * Holds the Context used to start the activity; set once in the constructor.
     */
    final InfoAdapter adapter;

    AttentionClickListener(InfoAdapter adapter) {
        this.adapter = adapter;
    }


    @LoginIntercept
    @Override
    public void onClick(View v) {

        AttentionClickListener.onClickAop(this, v);




    }

    private static final void onClickBody(AttentionClickListener listener, View v, JoinPoint joinPoint) {

        // Runs only when the advice found a token and the click was not a fast repeat.
        listener.adapter.context.startActivity(new Intent(listener.adapter.context, MyAttentionActivity.class));
    }

    // Ignores double clicks and sends users without a token to the login screen
    private static final Object onClickAdvice(AttentionClickListener listener, View v, JoinPoint point,
                                              AspectLoginIntercept intercept, ProceedingJoinPoint point1) {
        if (MyUtils.isFastDoubleClick()) {

        } else {
            String token = SPUtils.getInstance().getString("token");
            // A null or empty token both count as logged out.
            if (TextUtils.isEmpty(token)) {
                MyApplication.getInstance().startLoginActivity();
            } else {
                onClickBody(listener, v, point1);
            }
        }
        // onClickAop discards this return value.
        return null;
    }

    private static final void onClickAop(AttentionClickListener listener, View v) {
        // Uses ajc$tjp_0, assigned during class initialisation and so always set before any
        // instance can be clicked.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, listener, listener, v);
        onClickAdvice(listener, v, joinPoint, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Must stay declared before the static block, or its null initializer would run after
     * ajc$preClinit and clear the field.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("InfoAdapter.java", AttentionClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.diandi.InfoAdapter$5", "android.view.View", "v", "", "void"), 118);
    }
}
