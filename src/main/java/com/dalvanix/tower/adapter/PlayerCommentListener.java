/*
 * Opens the comment dialog for a video when the comment control in a player row is tapped. onClick
 * wraps the tap in an AspectJ join point and routes it through onClickAdvice. That method returns
 * early on a rapid repeat tap, or when the stored token is empty, in which case it starts the
 * login screen. Otherwise onClickBody sets up a fresh CommentDialog from the row's bean and view
 * holder.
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
import com.dalvanix.tower.widget.CommentDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PlayerCommentListener implements View.OnClickListener {
     private static JoinPoint.StaticPart staticPart = null;
     final PlayerAdapter adapter;
     final PlayerBean playerBean;
     final PlayerAdapter.PlayerViewHolder playerViewHolder;

     PlayerCommentListener(PlayerAdapter adapter, PlayerBean playerBean, PlayerAdapter.PlayerViewHolder holder) {
        this.adapter=adapter;
        this.playerBean=playerBean;
        this.playerViewHolder=holder;
    }

    private static final void onClickBody(PlayerCommentListener listener, View view, JoinPoint joinPoint) {
        CommentDialog commentDialog = new CommentDialog();
        commentDialog.setSubjectId(listener.playerBean.getContent_id());
        // The count arrives as a string in the bean and is turned into a number by
        // MyUtils.stringToDouble before the dialog gets it.
        commentDialog.setComment_count(MyUtils.stringToDouble(listener.playerBean.getComment_count()));
        commentDialog.setType(1);
        // Gives the dialog this row's comment-count view, which ties the dialog to the holder that
        // was bound when this listener was created.
        commentDialog.setNow_text(listener.playerViewHolder.player_comment_count);
        // Shows the dialog through a new transaction on the support fragment manager, so context
        // must be a FragmentActivity; each tap builds a new dialog under the same tag.
        commentDialog.show(listener.adapter.context.getSupportFragmentManager().beginTransaction(), "CommentFragment");
    }

    @Override
    @LoginIntercept
    public  void onClick(View view) {
        JoinPoint makeJP =  Factory.makeJP(staticPart,  PlayerCommentListener.this, this,  view);
        onClickAdvice( PlayerCommentListener.this,  view, makeJP, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint)makeJP);
    }

    private static final Object onClickAdvice( PlayerCommentListener listener, View view, JoinPoint joinPoint, AspectLoginIntercept aspectLoginIntercept, ProceedingJoinPoint proceedingJoinPoint) {
        if(MyUtils.isFastDoubleClick()){
            return null;
        }
        // A null or empty token sends the user to login and ends the tap there; onClickBody only
        // runs for a logged-in user whose tap was not a fast repeat.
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
        Factory factory = new Factory("PlayerAdapter.java",  PlayerCommentListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.PlayerAdapter$10", "android.view.View", "v", "", "void"), 565);
    }
}
