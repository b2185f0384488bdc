/*
 * Reacts to single and double taps on a player item. A double tap goes through
 * onDoubleClikeAdvice, which drops fast repeat taps and requires a stored token; doDoubleClike
 * then likes the content if it is not liked yet. A single tap needs no login. While the adapter
 * reports playing, it toggles the overlay controls; otherwise it starts playback and marks the
 * adapter as playing. State lives in the shared PlayerBean, the row's view holder and the
 * adapter's isPlaying, is_sb_show and player fields.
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
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.widget.LoveLayout;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PlayerTouchListener extends LoveLayout.OnTouchListener {
    final PlayerBean playerBean;
    final PlayerAdapter adapter;
    final PlayerAdapter.PlayerViewHolder playerViewHolder;

    /**
     * Static description of the double-tap method, created once and reused for each double tap's
     * join point.
     */
    private static JoinPoint.StaticPart onDoubleClikeJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PlayerAdapter.java", PlayerTouchListener.class);
        onDoubleClikeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDoubleClike", "com.dalvanix.tower.adapter.PlayerAdapter$5", "", "", "", "void"), 403);
    }

    @LoginIntercept()
    @Override
    public void onDoubleClike() {
        final JoinPoint joinPoint = Factory.makeJP(onDoubleClikeJoinPoint, this, this);
        onDoubleClikeAdvice(this, joinPoint, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object onDoubleClikeAdvice(final PlayerTouchListener playerTouchListener, final JoinPoint joinPoint, final AspectLoginIntercept aspectLoginIntercept, final ProceedingJoinPoint proceedingJoinPoint) {
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        final String token = SPUtils.getInstance().getString("token");
        // With a null or empty token the double tap opens login and no like is sent.
        if (TextUtils.isEmpty(token)) {
            MyApplication.getInstance().startLoginActivity();
        } else {
            doDoubleClike(playerTouchListener, proceedingJoinPoint);
        }
        return null;
    }

    PlayerTouchListener(final PlayerAdapter playerAdapter, final PlayerBean playerBean, final PlayerAdapter.PlayerViewHolder playerViewHolder) {
        this.adapter = playerAdapter;
        this.playerBean = playerBean;
        this.playerViewHolder = playerViewHolder;
    }

    private static final void doDoubleClike(final PlayerTouchListener playerTouchListener, final JoinPoint joinPoint) {
        MyLog.i("dddd", "双击点赞");
        // A double tap only ever likes; an already-liked item returns here without a request, so
        // repeated double taps neither unlike nor add twice.
        if (playerTouchListener.playerBean.isIs_zan()) {
            return;
        }
        TowerHttpTools.contentLike(playerTouchListener.playerBean.getContent_id());
        playerTouchListener.playerViewHolder.player_is_like.setImageResource(R.mipmap.player_like);
        playerTouchListener.playerBean.setIs_zan(true);
        // The label uses the count before the bean is updated, so both match: "7" is shown and
        // stored as "8.0".
        playerTouchListener.playerViewHolder.player_like_count.setText(String.valueOf(MyUtils.stringToDouble(playerTouchListener.playerBean.getZan_count()) + 1));
        playerTouchListener.playerBean.setZan_count(String.valueOf(MyUtils.stringToDouble(playerTouchListener.playerBean.getZan_count()) + 1));
    }

    @Override
    public void onSingeleClike() {
        MyLog.i("dddd", "单击事件");
        // isPlaying chooses between toggling overlays and resuming playback; the resume branch
        // sets it true at the end, so the next single tap toggles.
        if (this.adapter.isPlaying) {
            if (this.adapter.is_sb_show) {
                this.adapter.is_sb_show = false;
            } else {
                this.adapter.is_sb_show = true;
            }
            // 0 is View.VISIBLE and 8 is View.GONE; each view flips from its own current state, so
            // views that start out of step stay out of step.
            this.playerViewHolder.player_title_linear.setVisibility((this.playerViewHolder.player_title_linear.getVisibility() == 0) ? 8 : 0);
            this.playerViewHolder.player_info_linear.setVisibility((this.playerViewHolder.player_info_linear.getVisibility() == 0) ? 8 : 0);
            this.playerViewHolder.control_interactive.setVisibility((this.playerViewHolder.control_interactive.getVisibility() == 0) ? 8 : 0);
            this.playerViewHolder.control_video.setVisibility((this.playerViewHolder.control_video.getVisibility() == 0) ? 8 : 0);
            // The loading line's circle and seek flags flip together with the overlays.
            this.playerViewHolder.loadingLineView.setShowCircle(!this.playerViewHolder.loadingLineView.isShowCircle());
            this.playerViewHolder.loadingLineView.setSeek(!this.playerViewHolder.loadingLineView.isSeek());
            return;
        }
        // isPlyaer selects which of the adapter's two players, mediaPlayer or preparePlayer, is
        // started.
        if (this.adapter.isPlyaer) {
            this.adapter.mediaPlayer.start();
        } else {
            this.adapter.preparePlayer.start();
        }
        // Icons switch to match the playing state set just below.
        this.playerViewHolder.player_start_icon.setVisibility(View.GONE);
        this.playerViewHolder.player_image_start.setImageResource(R.mipmap.ic_player_pause);
        this.adapter.isPlaying = true;
    }
}
