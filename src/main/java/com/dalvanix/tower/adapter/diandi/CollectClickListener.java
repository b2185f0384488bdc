/*
 * Opens CollectActivity on click, but only for a logged-in user. onClick delegates to onClickAop,
 * which wraps the listener and view in an AspectJ JoinPoint. It then calls onClickAdvice, which
 * skips fast repeat clicks, starts login when the stored token is empty, and otherwise calls
 * onClickBody.
 */
package com.dalvanix.tower.adapter.diandi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.activity.CollectActivity;
import com.dalvanix.tower.annotation.AspectLoginIntercept;
import com.dalvanix.tower.annotation.LoginIntercept;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CollectClickListener implements View.OnClickListener {
    /**
     * Provides the Context for the activity; set once by the constructor.
     */
    final InfoAdapter adapter;

    CollectClickListener(InfoAdapter adapter) {
        this.adapter = adapter;
    }

    @LoginIntercept
    @Override
    public void onClick(View v) {

        CollectClickListener.onClickAop(this, v);

    }

    private static final void onClickBody(CollectClickListener listener, View v, JoinPoint joinPoint) {

        // Reached only after the double-click and token checks in onClickAdvice pass.
        listener.adapter.context.startActivity(new Intent(listener.adapter.context, CollectActivity.class));
    }

    // Ignores double clicks and sends users without a token to the login screen
    private static final Object onClickAdvice(CollectClickListener listener, View v, JoinPoint point,
                                              AspectLoginIntercept intercept, ProceedingJoinPoint point1) {
        if (MyUtils.isFastDoubleClick()) {

        } else {
            String token = SPUtils.getInstance().getString("token");
            // Null and empty tokens are both treated as logged out.
            if (TextUtils.isEmpty(token)) {
                MyApplication.getInstance().startLoginActivity();
            } else {
                onClickBody(listener, v, point1);
            }
        }
        // The returned value is not used by onClickAop.
        return null;
    }

    private static final void onClickAop(CollectClickListener listener, View v) {
        // ajc$tjp_0 is already set here, because the static initializer runs before any instance
        // exists.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, listener, listener, v);
        onClickAdvice(listener, v, joinPoint, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * The static block below must follow this declaration, or this null initializer would
     * overwrite what ajc$preClinit stores.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("InfoAdapter.java", CollectClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.diandi.InfoAdapter$4", "android.view.View", "v", "", "void"), 109);
    }
}
