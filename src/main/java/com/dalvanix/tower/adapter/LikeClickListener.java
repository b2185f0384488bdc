/*
 * Handles a tap on a player item's like control by flipping that item's liked state. onClick wraps
 * the call in a join point for onClickAdvice. The advice ignores taps that
 * MyUtils.isFastDoubleClick flags and opens login when the stored token is empty. Otherwise
 * doClick sends the like or cancel request, swaps the icon, changes the like count by one and
 * records the new state in the shared PlayerBean.
 */
package com.dalvanix.tower.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.R;
import com.dalvanix.tower.annotation.AspectLoginIntercept;
import com.dalvanix.tower.annotation.LoginIntercept;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.PlayerBean;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LikeClickListener implements View.OnClickListener {
    final PlayerBean playerBean;
    final PlayerAdapter adapter;
    final PlayerAdapter.PlayerViewHolder playerViewHolder;

    /**
     * Built once in the static block and shared by every onClick call to describe the intercepted
     * method.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PlayerAdapter.java", LikeClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.PlayerAdapter$8", "android.view.View", "v", "", "void"), 505);
    }

    @Override
    @LoginIntercept()
    public void onClick(final View view) {
        final JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickAdvice(this, view, joinPoint, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object onClickAdvice(final LikeClickListener likeClickListener, final View view, final JoinPoint joinPoint, final AspectLoginIntercept aspectLoginIntercept, final ProceedingJoinPoint proceedingJoinPoint) {
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        final String token = SPUtils.getInstance().getString("token");
        // A null or empty token means the user is not signed in, so the like is not sent.
        if (TextUtils.isEmpty(token)) {
            MyApplication.getInstance().startLoginActivity();
        } else {
            doClick(likeClickListener, view, proceedingJoinPoint);
        }
        return null;
    }

    LikeClickListener(final PlayerAdapter playerAdapter, final PlayerBean playerBean, final PlayerAdapter.PlayerViewHolder playerViewHolder) {
        this.adapter = playerAdapter;
        this.playerBean = playerBean;
        this.playerViewHolder = playerViewHolder;
    }

    private static final void doClick(final LikeClickListener likeClickListener, final View view, final JoinPoint joinPoint) {
        // is_zan decides whether this tap likes or unlikes; icon, flag and count always change
        // together with the request.
        if (likeClickListener.playerBean.isIs_zan()) {
            TowerHttpTools.contentCancelLike(likeClickListener.playerBean.getContent_id());
            likeClickListener.playerViewHolder.player_is_like.setImageResource(R.mipmap.player_unlike);
            likeClickListener.playerBean.setIs_zan(false);
            // The label reads the old zan_count before the bean is rewritten, so label and bean
            // agree; "5" becomes "4.0" because the value is a double.
            likeClickListener.playerViewHolder.player_like_count.setText(String.valueOf(MyUtils.stringToDouble(likeClickListener.playerBean.getZan_count()) - 1));
            likeClickListener.playerBean.setZan_count(String.valueOf(MyUtils.stringToDouble(likeClickListener.playerBean.getZan_count()) - 1));
        } else {
            TowerHttpTools.contentLike(likeClickListener.playerBean.getContent_id());
            likeClickListener.playerViewHolder.player_is_like.setImageResource(R.mipmap.player_like);
            likeClickListener.playerBean.setIs_zan(true);
            // The same order applies when liking: "5" is shown and stored as "6.0".
            likeClickListener.playerViewHolder.player_like_count.setText(String.valueOf(MyUtils.stringToDouble(likeClickListener.playerBean.getZan_count()) + 1));
            likeClickListener.playerBean.setZan_count(String.valueOf(MyUtils.stringToDouble(likeClickListener.playerBean.getZan_count()) + 1));
        }
    }
}
