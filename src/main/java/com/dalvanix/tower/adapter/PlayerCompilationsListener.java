/*
 * Each click goes through three steps. First, onClick builds a join point from the class-wide
 * staticPart and hands the listener and view to onClickAdvice. Next, onClickAdvice drops fast
 * repeat taps and otherwise calls onClickBody. Last, onClickBody starts CompilationsInfoActivity
 * from the adapter's context with the bean's musterId and type. staticPart is filled when the
 * class loads, before any instance can receive a click.
 */
package com.dalvanix.tower.adapter;

import android.content.Intent;
import android.view.View;

import com.dalvanix.tower.activity.CompilationsInfoActivity;
import com.dalvanix.tower.annotation.AspectBanMoreClick;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.bean.PlayerBean;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Opens CompilationsInfoActivity for the item's musterId.
 */
class PlayerCompilationsListener implements View.OnClickListener {
     /**
      * This is one value shared by every instance, and onClick reads it each time it builds a join
      * point.
      */
     private static JoinPoint.StaticPart staticPart = null;
     final PlayerAdapter adapter;
     /**
      * The bean is fixed at construction, so a tap always uses the item this listener was created
      * for.
      */
     final PlayerBean playerBean;

     PlayerCompilationsListener(PlayerAdapter adapter, PlayerBean playerBean) {
        this.adapter=adapter;
        this.playerBean=playerBean;

    }

    private static final void onClickBody(PlayerCompilationsListener listener, View view, JoinPoint joinPoint) {
        Intent intent = new Intent(listener.adapter.context, CompilationsInfoActivity.class);
        // Both musterId and the bean's type are passed on unchanged.
        intent.putExtra("musterId", listener.playerBean.getMusterId());
        intent.putExtra("type", listener.playerBean.getType());
        // The musterId is logged under the tag "dddd" before the activity starts.
        MyLog.i("dddd", "musterId : " + listener.playerBean.getMusterId());
        // The activity is started from the adapter's context, not from the tapped view's context.
        listener.adapter.context.startActivity(intent);
    }

    @Override
    @BanMoreClick
   public  void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(staticPart,  PlayerCompilationsListener.this, this,  view);
        // The Object that onClickAdvice returns is ignored here.
        onClickAdvice( PlayerCompilationsListener.this,  view, makeJP, AspectBanMoreClick.aspectOf(),(ProceedingJoinPoint) makeJP);
    }

    /**
     * Only the fast-double-click guard applies. Viewing needs no login.
     */
    private static final Object onClickAdvice( PlayerCompilationsListener listener, View view, JoinPoint joinPoint, AspectBanMoreClick aspectBanMoreClick,  ProceedingJoinPoint proceedingJoinPoint) {
        // A tap that MyUtils judges to be a fast repeat is logged and returns null, and no
        // activity starts.
        if(MyUtils.isFastDoubleClick()){
            MyLog.i("dddd", "点击拦截");
            return null;
        }
        // Only a tap that passes the guard reaches onClickBody.
        onClickBody( listener, view, proceedingJoinPoint);
        return null;
    }

    static {
        initPointcuts();
    }

    /**
     * Sets staticPart once, at class load, for the join point that onClick builds.
     */
    private static void initPointcuts() {
        Factory factory = new Factory("PlayerAdapter.java",  PlayerCompilationsListener.class);
        staticPart = factory.makeSJP("method-execution",factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.PlayerAdapter$16", "android.view.View", "v", "", "void"), 750);
    }
}
