/*
 * Makes a mention in a comment open that user's profile through CommentAdapter.getUserinfo.
 */
package com.dalvanix.tower.adapter;

import android.text.TextPaint;
import android.view.View;

import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.bean.CommentBean;

class RemindUserSpan extends CommentAdapter.CommentClickableSpan {
    private final CommentAdapter commentAdapter;

    public RemindUserSpan(CommentAdapter commentAdapter, CommentBean.RemindUsersBean remindUsersBean) {
        // Because CommentClickableSpan is an inner class of CommentAdapter, its constructor needs
        // an enclosing adapter instance, which is supplied here.
        commentAdapter.super( remindUsersBean );
        this.commentAdapter = commentAdapter;
    }

    @BanMoreClick
    @Override
    public void onClick(View widget) {
        commentAdapter.getUserinfo( remindUsersBean.getId() );
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText( false );
    }

}
