/*
 * Handles taps on DiandiFragment's send-note button by passing them through a guard. The guard
 * first drops rapid repeat taps, then sends the user to login when no "token" is stored, and only
 * then shows the fragment's post-type dialog. onClick creates a JoinPoint from the static part
 * prepared at class load and hands it to the advice method, which calls onClick_aroundBody0 as its
 * last step.
 */
package com.dalvanix.tower.fragment;

import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.annotation.AspectLoginIntercept;
import com.dalvanix.tower.annotation.LoginIntercept;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SendNoteClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Fragment whose package-visible showSuiXinDialog runs when the tap passes both checks.
     */
    final DiandiFragment diandiFragment;

    SendNoteClickListener(DiandiFragment diandiFragment) {
        this.diandiFragment = diandiFragment;
    }

    static {
        ajc$preClinit();
    }

    private static final void onClick_aroundBody0(SendNoteClickListener sendNoteClickListener, View view, JoinPoint joinPoint) {
        sendNoteClickListener.diandiFragment.showSuiXinDialog();
    }

    private static final Object onClick_aroundBody1$advice(SendNoteClickListener sendNoteClickListener, View view, JoinPoint joinPoint, AspectLoginIntercept aspect, ProceedingJoinPoint joinPoint2) {
        // The repeat-tap check comes before the token check, so a quick second tap cannot start
        // login a second time.
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
            // Login opens instead of the dialog, and the tap is not replayed afterwards.
            MyApplication.getInstance().startLoginActivity();
            return null;
        }
        onClick_aroundBody0(sendNoteClickListener, view, joinPoint2);
        return null;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DiandiFragment.java", SendNoteClickListener.class);
        // The method signature and the number passed here are fixed values recorded in the static
        // part.
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.fragment.DiandiFragment$3", "android.view.View", "v", "", "void"), 146);
    }

    @Override
    @LoginIntercept
    public void onClick(View view) {
        // The JoinPoint is built on every tap, with this listener as both this and target and the
        // clicked view as the argument.
        JoinPoint joinPointMakeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPointMakeJP, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) joinPointMakeJP);
    }
}
