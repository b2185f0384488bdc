/*
 * Handles taps in the search grid of FuWuSearchActivity and drops rapid repeat taps. onItemClick
 * packs its arguments into an AspectJ join point and passes them to onItemClickAdvice. The advice
 * returns early when MyUtils.isFastDoubleClick() reports a repeat; otherwise it runs
 * onItemClickBody. The body reads the bean at the tapped position and asks the activity to open it
 * according to its file type.
 */
package com.dalvanix.tower.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.annotation.AspectBanMoreClick;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.bean.VideoInfoBean;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class FuWuSearchItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Gives access to the activity's bean list and its package-private loaders.
     */
    final FuWuSearchActivity activity;

    FuWuSearchItemClickListener(FuWuSearchActivity activity) {
        this.activity = activity;
    }

    @BanMoreClick
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The int position is boxed into the join point's argument array.
        JoinPoint joinPoint = Factory.makeJP(onItemClickJoinPoint, this, this, new Object[]{adapter, view, Conversions.intObject(position)});
        onItemClickAdvice(this, adapter, view, position, joinPoint, AspectBanMoreClick.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Set once by the static initializer, before any click can reach onItemClick.
     */
    private static JoinPoint.StaticPart onItemClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    // 快速重复点击时拦截，否则执行点击逻辑
    private static final Object onItemClickAdvice(FuWuSearchItemClickListener o, BaseQuickAdapter adapter, View view, int position, JoinPoint joinPoint, AspectBanMoreClick aspectBanMoreClick, ProceedingJoinPoint proceedingJoinPoint) {
        // A tap reported as a fast repeat is logged and dropped, so no request is sent.
        if (MyUtils.isFastDoubleClick()) {
            MyLog.i("dddd", "点击拦截");
            return null;
        }
        onItemClickBody(o, adapter, view, position, proceedingJoinPoint);
        return null;
    }

    private static final void onItemClickBody(FuWuSearchItemClickListener o, BaseQuickAdapter adapter, View view, int position, JoinPoint proceedingJoinPoint) {
        VideoInfoBean fuwuSearchBean = o.activity.fuwuSearchBeans.get(position);
        // fileType "1" goes to the video loader and "2" to the image loader; any other value does
        // nothing.
        if (fuwuSearchBean.getFileType().equals("1")) {
            o.activity.getContentInfo(fuwuSearchBean.getId(),position);
        } else if (fuwuSearchBean.getFileType().equals("2")) {
            o.activity.getContentPicInfo(fuwuSearchBean.getId(), position);
        }
    }

    /**
     * 初始化所有点击的切面
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("FuWuSearchActivity.java", FuWuSearchItemClickListener.class);
        // Builds the static join point describing the execution of onItemClick, with its parameter
        // types, parameter names and void return.
        onItemClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.dalvanix.tower.activity.FuWuSearchActivity$7", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "adapter:view:position", "", "void"), 165);
    }
}
