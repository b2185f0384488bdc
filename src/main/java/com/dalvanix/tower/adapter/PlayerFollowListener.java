/*
 * Toggles whether the current user follows a video's author. After the same repeat-tap and login
 * guards as the other row listeners, onClickBody reads the bean's follow flag. It sends either a
 * follow or an unfollow request for the author's tower id, restyles the row's follow button, and
 * flips the flag. The bean and the holder's button share that state, so the next tap takes the
 * other branch.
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

class PlayerFollowListener implements View.OnClickListener {
     private static JoinPoint.StaticPart staticPart = null;
     final PlayerAdapter adapter;
     final PlayerBean playerBean;
     final PlayerAdapter.PlayerViewHolder playerViewHolder;

     PlayerFollowListener(PlayerAdapter adapter, PlayerBean playerBean, PlayerAdapter.PlayerViewHolder holder) {
        this.adapter=adapter;
        this.playerBean=playerBean;
        this.playerViewHolder=holder;
    }

    private static final void onClickBody(PlayerFollowListener listener, View view, JoinPoint joinPoint) {
        // The bean's flag alone decides the branch; the button's current text or background is
        // never read.
        if (listener.playerBean.isIsfollow()) {
            // The button and flag change straight after this call returns, not in a response
            // callback, so the row shows the new state before the server has answered.
            TowerHttpTools.userCancelFollow(listener.playerBean.getTowerId());
            listener.playerViewHolder.player_care_for.setBackgroundResource(R.drawable.user_care_shape);
            listener.playerViewHolder.player_care_for.setText("关注");
            // Storing the new value in the bean keeps the state when the holder is rebound to this
            // bean, and makes the next tap send the opposite request.
            listener.playerBean.setIsfollow(false);
        } else {
            TowerHttpTools.userFollow(listener.playerBean.getTowerId());
            listener.playerViewHolder.player_care_for.setBackgroundResource(R.drawable.player_buttom_shape);
            listener.playerViewHolder.player_care_for.setText("已关注");
            listener.playerBean.setIsfollow(true);
        }
    }

  @Override
  @LoginIntercept
  public  void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(staticPart,  PlayerFollowListener.this, this,  view);
        onClickAdvice( PlayerFollowListener.this,  view, makeJP, AspectLoginIntercept.aspectOf(),(ProceedingJoinPoint) makeJP);
    }

    private static final Object onClickAdvice( PlayerFollowListener listener, View view, JoinPoint joinPoint, AspectLoginIntercept aspectLoginIntercept, ProceedingJoinPoint proceedingJoinPoint) {
        if(MyUtils.isFastDoubleClick()){
            return null;
        }
        // With an empty or null token nothing is sent and the button stays as it is; the login
        // screen opens instead.
        if(TextUtils.isEmpty(SPUtils.getInstance().getString("token"))){
            MyApplication.getInstance().startLoginActivity();
            return null;
        }
        onClickBody( listener, view, proceedingJoinPoint);
        return null;
    }

    static {
        initPointcuts();
    }

    private static void initPointcuts() {
        Factory factory = new Factory("PlayerAdapter.java",  PlayerFollowListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.PlayerAdapter$13", "android.view.View", "v", "", "void"), 700);
    }
}
