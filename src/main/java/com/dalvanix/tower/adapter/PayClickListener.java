/*
 * Handles the pay button on an unpaid order row. onClick builds a join point from the shared
 * static descriptor and hands it to onClickAdvice. That method drops the click when
 * MyUtils.isFastDoubleClick() returns true, and otherwise calls the adapter's goPay with the whole
 * order. Each instance is bound to one adapter and one order at construction.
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

class PayClickListener implements View.OnClickListener {
    /**
     * Created once in the static initialiser, so every instance shares it and it is set before any
     * click.
     */
    private static JoinPoint.StaticPart joinPoint = null;
    static {

        initJoinPoints();
    }

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new Factory("MyOrderAdapter.java", PayClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.MyOrderAdapter$1", "android.view.View", "v", "", "void"), 68);
    }

    final MyOrderBean orderBean;
    final MyOrderAdapter outerAdapter;

    @Override
    @BanMoreClick
    public void onClick(android.view.View v) {
        // This local shadows the static field, hence the class-qualified reference on the right.
        JoinPoint joinPoint = Factory.makeJP(PayClickListener.joinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, AspectBanMoreClick.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    PayClickListener(MyOrderAdapter outerAdapter, MyOrderBean orderBean) {
        this.outerAdapter=outerAdapter;
        this.orderBean = orderBean;
    }

    private static final void handleClick(PayClickListener outerClass, View view, JoinPoint joinPoint) {
        outerClass.outerAdapter.goPay(outerClass.orderBean);
    }

    /**
     * Only MyUtils.isFastDoubleClick() decides the outcome. The aspect and join-point arguments go
     * unused, and both branches return null.
     */
    private static final Object onClickAdvice(PayClickListener outerClass, View view, JoinPoint joinPoint, AspectBanMoreClick aspectBanMoreClick, ProceedingJoinPoint proceedingJoinPoint) {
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
