/*
 * Makes tagged fragments of a video's text clickable. Each span is bound to one SpanBean and its
 * adapter, and a tap passes a repeat-click guard before onClickBody acts on the bean's type. Type
 * 1 opens the topic's video list, type 2 asks the adapter for that user's info, and type 3 shows
 * the adapter's dialog for the bean's la and ln values. updateDrawState keeps the span text free
 * of underlines.
 */
package com.dalvanix.tower.adapter;

import android.content.Intent;
import android.text.TextPaint;
import android.view.View;

import com.dalvanix.tower.activity.TopicVideoActivity;
import com.dalvanix.tower.annotation.AspectBanMoreClick;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PlayerLinkSpan extends PlayerAdapter.PlyaerClickableSpan {
     private static JoinPoint.StaticPart staticPart = null;
     final PlayerAdapter adapter;

     PlayerLinkSpan(PlayerAdapter playerAdapter, PlayerAdapter.SpanBean spanBean) {
        // PlyaerClickableSpan is an inner class of PlayerAdapter, so its constructor needs an
        // enclosing adapter instance, supplied with this qualified super call; the inherited
        // spanBean field is set there.
        playerAdapter.super(spanBean);
        this.adapter=playerAdapter;
    }

    private static final void onClickBody(PlayerLinkSpan listener, View view, JoinPoint joinPoint) {
        // Any type other than 1, 2 or 3 matches no branch, so the tap does nothing.
        if (listener.spanBean.type == 1) {
            Intent intent = new Intent(listener.adapter.context, TopicVideoActivity.class);
            intent.putExtra("topicId", listener.spanBean.id);
            intent.putExtra("topic_name", listener.spanBean.name);
            listener.adapter.context.startActivity(intent);
        } else if (listener.spanBean.type == 2) {
            listener.adapter.getUserinfo(listener.spanBean.id);
        } else if (listener.spanBean.type == 3) {
            listener.adapter.showDialog(listener.spanBean.la,listener.spanBean.ln);
        }
    }

    @Override
    @BanMoreClick
    public  void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(staticPart,  PlayerLinkSpan.this, this,  view);
        onClickAdvice( PlayerLinkSpan.this,  view, makeJP, AspectBanMoreClick.aspectOf(),(ProceedingJoinPoint) makeJP);
    }

    private static final Object onClickAdvice( PlayerLinkSpan listener, View view, JoinPoint joinPoint, AspectBanMoreClick aspectBanMoreClick,  ProceedingJoinPoint proceedingJoinPoint) {
        if(MyUtils.isFastDoubleClick()){
            MyLog.i("dddd", "点击拦截");
            return null;
        }
        onClickBody( listener, view, proceedingJoinPoint);
        return null;
    }

    static {
        initPointcuts();
    }

    private static void initPointcuts() {
        Factory factory = new Factory("PlayerAdapter.java",  PlayerLinkSpan.class);
        // The parameter name recorded here is "widget", unlike the listeners' "v", because it
        // describes ClickableSpan.onClick(View widget).
        staticPart = factory.makeSJP("method-execution",factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.PlayerAdapter$12", "android.view.View", "widget", "",  "void"), 649);
    }
    @Override
    public void updateDrawState(TextPaint textPaint) {
        // super.updateDrawState is not called, so ClickableSpan's default link colour is not
        // applied either, and the text keeps the paint's existing colour.
        textPaint.setUnderlineText(false);
    }
}
