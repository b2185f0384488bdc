/*
 * Handles a tap on a player item's template control. onClick passes through onClickAdvice, which
 * logs and drops taps that MyUtils.isFastDoubleClick flags but needs no login. doClick then either
 * asks the adapter to fetch the item's template or opens TemplateDetailsActivity directly.
 */
package com.dalvanix.tower.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.activity.TemplateDetailsActivity;
import com.dalvanix.tower.annotation.AspectBanMoreClick;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.bean.PlayerBean;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TemplateClickListener implements View.OnClickListener {
    final PlayerBean playerBean;
    final PlayerAdapter adapter;

    /**
     * Static description of onClick, built once and reused for every tap.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PlayerAdapter.java", TemplateClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.PlayerAdapter$3", "android.view.View", "v", "", "void"), 352);
    }

    @Override
    @BanMoreClick()
    public void onClick(final View view) {
        final JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickAdvice(this, view, joinPoint, AspectBanMoreClick.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object onClickAdvice(final TemplateClickListener templateClickListener, final View view, final JoinPoint joinPoint, final AspectBanMoreClick aspectBanMoreClick, final ProceedingJoinPoint proceedingJoinPoint) {
        if (MyUtils.isFastDoubleClick()) {
            // A dropped tap is only logged; nothing else happens.
            MyLog.i("dddd", "点击拦截");
        } else {
            doClick(templateClickListener, view, proceedingJoinPoint);
        }
        return null;
    }

    TemplateClickListener(final PlayerAdapter playerAdapter, final PlayerBean playerBean) {
        this.adapter = playerAdapter;
        this.playerBean = playerBean;
    }

    private static final void doClick(final TemplateClickListener templateClickListener, final View view, final JoinPoint joinPoint) {
        // A non-null, non-empty template id goes to adapter.getTemplateInfo with the content id.
        // Otherwise the details screen opens with is_look true, an empty template_data and the
        // content id as "id".
        if (!TextUtils.isEmpty(templateClickListener.playerBean.getTemplateId())) {
            templateClickListener.adapter.getTemplateInfo(templateClickListener.playerBean.getTemplateId(), templateClickListener.playerBean.getContent_id());
        } else {
            final Intent intent = new Intent(templateClickListener.adapter.context, TemplateDetailsActivity.class);
            intent.putExtra("template_data", "");
            intent.putExtra("is_look", true);
            intent.putExtra("id", templateClickListener.playerBean.getContent_id());
            templateClickListener.adapter.context.startActivity(intent);
        }
    }
}
