/*
 * Caption span for image cards: a tap rejected by MyUtils.isFastDoubleClick is logged and dropped,
 * otherwise the SpanBean type picks the action. Type 1 opens TopicVideoActivity with the topic id
 * and the shown name, type 2 fetches the user through getUserinfo, and type 3 opens the map choice
 * dialog.
 */
package com.dalvanix.tower.adapter.diandi;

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

class ImageContentSpan extends DataAdapter.PlayerClickableSpan {
    final DataAdapter dataAdapter;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("DataAdapter.java", ImageContentSpan.class);
        clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.diandi.DataAdapter$3", "android.view.View", "widget", "", "void"), 274);
    }
    // set by the static initializer above
    private static JoinPoint.StaticPart clickJoinPoint;
    @BanMoreClick
    @Override
    public void onClick(View widget) {
        JoinPoint joinPoint  = Factory.makeJP(clickJoinPoint,this,this,widget);
        // Every tap goes through onClickAdvice; the aspect instance is passed along but not used
        // there.
        onClickAdvice(this,widget,joinPoint, AspectBanMoreClick.aspectOf(),(ProceedingJoinPoint) joinPoint);
    }
    private static final Object onClickAdvice(ImageContentSpan imageContentSpan, View widget, JoinPoint joinPoint, AspectBanMoreClick aspect, ProceedingJoinPoint proceedingJoinPoint) {
        if (MyUtils.isFastDoubleClick()) {
            MyLog.i("dddd","点击拦截");
            return null;
        }
        onClick_aroundBody1(imageContentSpan,widget,proceedingJoinPoint);
        return null;
    }

    ImageContentSpan(DataAdapter dataAdapter, DataAdapter.SpanBean spanBean) {
        // The base class is an inner class of DataAdapter, so it needs the adapter as its outer
        // instance.
        dataAdapter.super(spanBean);
        this.dataAdapter = dataAdapter;
    }

    private static final void onClick_aroundBody1(ImageContentSpan span, View widget, JoinPoint joinPoint) {
        if (span.spanBean.type == 1) {
            Intent intent2 = new Intent(span.dataAdapter.context, TopicVideoActivity.class);
            intent2.putExtra("topicId", span.spanBean.id);
            // The name passed keeps its "#" prefix, for example "#cats".
            intent2.putExtra("topic_name", span.spanBean.name);
            span.dataAdapter.context.startActivity(intent2);
        } else if (span.spanBean.type == 2) {
            span.dataAdapter.getUserinfo(span.spanBean.id);
        } else if (span.spanBean.type == 3) {
            span.dataAdapter.showDialog(span.spanBean.la,span.spanBean.ln);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Skips super, so the color comes from the ForegroundColorSpan set in DataAdapter rather
        // than the link color, and there is no underline.
        ds.setUnderlineText(false);
    }
}
