/*
 * Moves playback of a row's video to full screen. A tap passes only a repeat-click guard and needs
 * no login. onClickBody picks one of the adapter's two players and hands it to the MediaPlayerTool
 * singleton. It sets the adapter's isPreView flag and starts TowerVideoPlayerActivity with the
 * video's width and height. The result comes back to the context activity under
 * PlayerActivity.VIDEO_FULL_CODE.
 */
package com.dalvanix.tower.adapter;

import android.content.Intent;
import android.view.View;

import com.dalvanix.tower.activity.PlayerActivity;
import com.dalvanix.tower.activity.TowerVideoPlayerActivity;
import com.dalvanix.tower.annotation.AspectBanMoreClick;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.bean.PlayerBean;
import com.dalvanix.tower.tools.MediaPlayerTool;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PlayerFullScreenListener implements View.OnClickListener {
     private static JoinPoint.StaticPart staticPart = null;
     final PlayerAdapter adapter;
     final PlayerBean playerBean;

     PlayerFullScreenListener(PlayerAdapter playerAdapter, PlayerBean playerBean) {
        this.adapter=playerAdapter;
        this.playerBean=playerBean;
    }

    private static final void onClickBody(PlayerFullScreenListener listener, View view, JoinPoint joinPoint) {
        Intent intent = new Intent(listener.adapter.context, TowerVideoPlayerActivity.class);
        // Chooses the player by comparing mark with the negation of isPlyaer: mark true and
        // isPlyaer false gives true == true, so mediaPlayer; mark true and isPlyaer true gives
        // true == false, so preparePlayer.
        if (listener.adapter.mark == (!listener.adapter.isPlyaer)) {
            MediaPlayerTool.getInstance().setiMediaPlayer(listener.adapter.mediaPlayer);
        } else {
            MediaPlayerTool.getInstance().setiMediaPlayer(listener.adapter.preparePlayer);
        }
        // Set before the activity starts, so the flag is already true by the time the full-screen
        // screen is open.
        listener.adapter.isPreView = true;
        intent.putExtra("video_w", listener.playerBean.getVideo_w());
        intent.putExtra("video_h", listener.playerBean.getVideo_h());
        // startActivityForResult needs context to be an Activity; the request code lets the caller
        // tell this result apart from others in onActivityResult.
        listener.adapter.context.startActivityForResult(intent, PlayerActivity.VIDEO_FULL_CODE);
    }

   @Override
   @BanMoreClick
  public  void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(staticPart,  PlayerFullScreenListener.this, this,  view);
        onClickAdvice( PlayerFullScreenListener.this,  view, makeJP, AspectBanMoreClick.aspectOf(),(ProceedingJoinPoint) makeJP);
    }

    private static final Object onClickAdvice( PlayerFullScreenListener listener, View view, JoinPoint joinPoint, AspectBanMoreClick aspectBanMoreClick,  ProceedingJoinPoint proceedingJoinPoint) {
        // The only guard: a fast repeat tap is logged and dropped.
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
        Factory factory = new Factory("PlayerAdapter.java",  PlayerFullScreenListener.class);
        staticPart = factory.makeSJP("method-execution",factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.PlayerAdapter$14", "android.view.View", "v", "", "void"), 718);
    }
}
