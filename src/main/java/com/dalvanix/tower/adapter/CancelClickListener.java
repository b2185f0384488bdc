/*
 * Handles the cancel button on an unpaid order row. onClick combines a class-wide join-point
 * descriptor with the current listener and view. It passes the result to onClickAdvice, which
 * calls the adapter's cancelOder with the order's id only when MyUtils.isFastDoubleClick() returns
 * false.
 */
package com.dalvanix.tower.adapter;

import android.view.View;

import com.dalvanix.tower.annotation.AspectBanMoreClick;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.bean.MyOrderBean;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

//取消
class CancelClickListener implements View.OnClickListener {
    /**
     * Shared by every instance, and filled by the static initialiser, so it is already set when
     * any onClick runs.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {

        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MyOrderAdapter.java", CancelClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.MyOrderAdapter$2", "android.view.View", "v", "", "void"), 76);
    }

    final MyOrderBean orderBean;
    final MyOrderAdapter outerAdapter;

    @Override
    @BanMoreClick
    public void onClick(View v) {
        // This local shadows the static field, which is why the field is qualified by the class
        // name here.
        JoinPoint joinPoint = Factory.makeJP(CancelClickListener.joinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, AspectBanMoreClick.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    CancelClickListener(MyOrderAdapter outerAdapter, MyOrderBean orderBean) {
        this.outerAdapter=outerAdapter;
        this.orderBean = orderBean;
    }

    private static final void handleClick(CancelClickListener outerClass, View view, JoinPoint joinPoint) {
        outerClass.outerAdapter.cancelOder(outerClass.orderBean.getId());
    }

    /**
     * The aspect and join-point arguments are accepted but not used, and both branches return
     * null. Only the result of MyUtils.isFastDoubleClick() decides whether cancelOder runs.
     */
    private static final Object onClickAdvice(CancelClickListener outerClass, View view, JoinPoint joinPoint, AspectBanMoreClick aspectBanMoreClick, ProceedingJoinPoint proceedingJoinPoint) {
        // ignore rapid repeated clicks
        if (MyUtils.isFastDoubleClick()) {
            MyLog.i("dddd", "点击拦截");
            return null;
        } else {
            outerClass.handleClick(outerClass, view, proceedingJoinPoint);
            return null;
        }
    }
}
