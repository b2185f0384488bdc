/*
 * Opens MyFansActivity on click, but only for a logged-in user. onClick passes the click to
 * onClickAop, which creates an AspectJ JoinPoint for the listener and view. It hands that to
 * onClickAdvice, which drops fast repeat clicks, sends users without a stored token to login, and
 * otherwise calls onClickBody.
 */
package com.dalvanix.tower.adapter.diandi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.activity.MyFansActivity;
import com.dalvanix.tower.annotation.AspectLoginIntercept;
import com.dalvanix.tower.annotation.LoginIntercept;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FansClickListener implements View.OnClickListener {
    /**
     * Holds the Context used to start the activity; set once in the constructor.
     */
    final InfoAdapter adapter;

    FansClickListener(InfoAdapter adapter) {
        this.adapter = adapter;
    }

    @LoginIntercept
    @Override
    public void onClick(View v) {
        FansClickListener.onClickAop(this, v);
    }

    private static final void onClickBody(FansClickListener listener, View v, JoinPoint joinPoint) {

        // Runs only after onClickAdvice has found a non-empty token.
        listener.adapter.context.startActivity(new Intent(listener.adapter.context, MyFansActivity.class));
    }

    // Ignores double clicks and sends users without a token to the login screen
    private static final Object onClickAdvice(FansClickListener listener, View v, JoinPoint point,
                                              AspectLoginIntercept intercept, ProceedingJoinPoint point1) {
        if (MyUtils.isFastDoubleClick()) {

        } else {
            String token = SPUtils.getInstance().getString("token");
            // TextUtils.isEmpty makes a null token behave the same as an empty one.
            if (TextUtils.isEmpty(token)) {
                MyApplication.getInstance().startLoginActivity();
            } else {
                onClickBody(listener, v, point1);
            }
        }
        // onClickAop ignores this result.
        return null;
    }

    private static final void onClickAop(FansClickListener listener, View v) {
        // ajc$tjp_0 was already assigned by the static initializer when the class loaded.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, listener, listener, v);
        onClickAdvice(listener, v, joinPoint, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Must precede the static block so that its null initializer does not undo ajc$preClinit's
     * assignment.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("InfoAdapter.java", FansClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.diandi.InfoAdapter$6", "android.view.View", "v", "", "void"), 127);
    }

}
