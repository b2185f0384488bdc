/*
 * Opens the share dialog for a player item after a login check. onClick passes through
 * onClickAdvice, which drops fast repeat taps and sends users with no stored token to login.
 * doClick then builds a SharedDialog and shows or hides options by item type and by whether the
 * viewer owns the item. It attaches one listener per action and shows the dialog. Each listener
 * holds this object to reach the adapter's context and the PlayerBean.
 */
package com.dalvanix.tower.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.annotation.AspectLoginIntercept;
import com.dalvanix.tower.annotation.LoginIntercept;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.PlayerBean;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.widget.SharedDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ShareClickListener implements View.OnClickListener {
    final PlayerBean playerBean;
    final PlayerAdapter adapter;

    /**
     * Static description of onClick, created once when the class loads.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PlayerAdapter.java", ShareClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.PlayerAdapter$17", "android.view.View", "v", "", "void"), 763);
    }

    @Override
    @LoginIntercept()
    public void onClick(final View view) {
        final JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickAdvice(this, view, joinPoint, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object onClickAdvice(final ShareClickListener shareClickListener, final View view, final JoinPoint joinPoint, final AspectLoginIntercept aspectLoginIntercept, final ProceedingJoinPoint proceedingJoinPoint) {
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        final String token = SPUtils.getInstance().getString("token");
        if (TextUtils.isEmpty(token)) {
            MyApplication.getInstance().startLoginActivity();
        } else {
            doClick(shareClickListener, view, proceedingJoinPoint);
        }
        return null;
    }

    public ShareClickListener(final PlayerAdapter playerAdapter, final PlayerBean playerBean) {
        this.adapter = playerAdapter;
        this.playerBean = playerBean;
    }

    private static final void doClick(final ShareClickListener shareClickListener, final View view, final JoinPoint joinPoint) {
        final SharedDialog sharedDialog = new SharedDialog(shareClickListener.adapter.context);
        // Ownership is me_id equal to getTowerId(); TextUtils.equals treats two nulls as equal, so
        // with no stored id and no tower id the viewer counts as owner.
        final String meId = SPUtils.getInstance().getString("me_id");
        if (!TextUtils.equals(meId, shareClickListener.playerBean.getTowerId())) {
            sharedDialog.dismissDelete();
        }
        // getType() must not be null, or equals throws NullPointerException. Type "3" adds content
        // share for anyone, and type "4" adds the confirm option only for the owner, so an item
        // gets at most one of these.
        if (shareClickListener.playerBean.getType().equals("3")) {
            sharedDialog.showContentShare();
            sharedDialog.setOnShareCodeListener(new ShareCodeListener(shareClickListener));
        }
        if (shareClickListener.playerBean.getType().equals("4") && TextUtils.equals(meId, shareClickListener.playerBean.getTowerId())) {
            sharedDialog.showConfirmNeed();
            sharedDialog.setOnShareConfirmNeedListener(new ShareConfirmNeedListener(shareClickListener));
        }
        // These six listeners are set for every type, after the optional ones and just before
        // show.
        sharedDialog.setOnSharDialogDeleteListener(new ShareDeleteListener(shareClickListener));
        sharedDialog.setOnShardDialogListener(new ShareDialogListener(shareClickListener));
        sharedDialog.setOnShareWeiXinFriendListener(new ShareWeiXinFriendListener(shareClickListener));
        sharedDialog.setOnShareWeiXinTimeLineListener(new ShareWeiXinTimeLineListener(shareClickListener));
        sharedDialog.setOnShareQQListener(new ShareQQListener(shareClickListener));
        sharedDialog.setOnShareQzoneListener(new ShareQzoneListener(shareClickListener));
        sharedDialog.show();
    }
}
