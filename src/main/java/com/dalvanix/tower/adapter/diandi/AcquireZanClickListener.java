/*
 * Opens AcquireZanActivity when the view is clicked, behind a login check. onClick hands off to
 * onClickAop, which wraps the listener and view in an AspectJ JoinPoint and passes it to
 * onClickAdvice. The advice drops fast repeat clicks, sends users with no stored token to login,
 * and otherwise runs onClickBody.
 */
package com.dalvanix.tower.adapter.diandi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.activity.AcquireZanActivity;
import com.dalvanix.tower.annotation.AspectLoginIntercept;
import com.dalvanix.tower.annotation.LoginIntercept;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AcquireZanClickListener implements View.OnClickListener {
    /**
     * Supplies the Context that starts the activity.
     */
    final InfoAdapter adapter;

    AcquireZanClickListener(InfoAdapter adapter) {
        this.adapter = adapter;
    }

    @LoginIntercept
    @Override
    public void onClick(View v) {
        AcquireZanClickListener.onClickAop(this, v);
    }

    private static final void onClickBody(AcquireZanClickListener listener, View v, JoinPoint joinPoint) {


        // Reached only from onClickAdvice, after a non-empty token was read.
        listener.adapter.context.startActivity(new Intent(listener.adapter.context, AcquireZanActivity.class));
    }

    // Ignores double clicks and sends users without a token to the login screen
    private static final Object onClickAdvice(AcquireZanClickListener listener, View v, JoinPoint point,
                                              AspectLoginIntercept intercept, ProceedingJoinPoint point1) {
        if (MyUtils.isFastDoubleClick()) {

        } else {
            String token = SPUtils.getInstance().getString("token");
            // TextUtils.isEmpty treats a null and an empty token alike, so both lead to the login
            // screen.
            if (TextUtils.isEmpty(token)) {
                MyApplication.getInstance().startLoginActivity();
            } else {
                onClickBody(listener, v, point1);
            }
        }
        return null;
    }

    private static final void onClickAop(AcquireZanClickListener listener, View v) {
        // Needs ajc$tjp_0, which the static initializer sets; the listener is passed as both this
        // and target, with v as the only argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, listener, listener, v);
        onClickAdvice(listener, v, joinPoint, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Keep this above the static block: static initializers run in textual order, so a null
     * initializer after it would reset the value ajc$preClinit assigns.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("InfoAdapter.java", AcquireZanClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.diandi.InfoAdapter$3", "android.view.View", "v", "", "void"), 100);
    }
}
