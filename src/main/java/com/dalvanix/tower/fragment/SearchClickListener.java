/*
 * Opens the search screen from FuwuFragment, routing each tap through an around-advice method that
 * returns early when MyUtils.isFastDoubleClick reports a repeat. onClick builds a JoinPoint from
 * the static part prepared at class load and passes it to onClick_aroundBody1$advice. That method
 * either logs the blocked tap or calls onClick_aroundBody0 to start the activity.
 */
package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.view.View;

import com.dalvanix.tower.activity.FuWuSearchActivity;
import com.dalvanix.tower.annotation.AspectBanMoreClick;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SearchClickListener implements View.OnClickListener {
    /**
     * Set once by ajc$preClinit in the static initializer, so it exists before any onClick.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final FuwuFragment fuwuFragment;

    SearchClickListener(FuwuFragment fuwuFragment) {
        this.fuwuFragment = fuwuFragment;
    }

    static {
        ajc$preClinit();
    }

    private static final void onClick_aroundBody0(SearchClickListener searchClickListener, View view, JoinPoint joinPoint) {
        // Starts the search activity with no extras, unlike the search in DiandiFragment, which
        // adds a "type" of "my".
        searchClickListener.fuwuFragment.startActivity(new Intent(searchClickListener.fuwuFragment.getActivity(), FuWuSearchActivity.class));
    }

    private static final Object onClick_aroundBody1$advice(SearchClickListener searchClickListener, View view, JoinPoint joinPoint, AspectBanMoreClick aspectBanMoreClick, ProceedingJoinPoint joinPoint2) {
        if (MyUtils.isFastDoubleClick()) {
            MyLog.i("dddd", "点击拦截");
            // A blocked tap logs and ends here, and no activity starts.
            return null;
        }
        onClick_aroundBody0(searchClickListener, view, joinPoint2);
        return null;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FuwuFragment.java", SearchClickListener.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.fragment.FuwuFragment$1", "android.view.View", "v", "", "void"), 67);
    }

    @Override
    @BanMoreClick
    public void onClick(View view) {
        // The JoinPoint pairs the static part with this listener, as both this and target, and
        // with the clicked view as the argument.
        JoinPoint joinPointMakeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPointMakeJP, AspectBanMoreClick.aspectOf(), (ProceedingJoinPoint) joinPointMakeJP);
    }
}
