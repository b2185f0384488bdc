/*
 * Opens the user's background media from the adapter's oneSelfInfoBean on click: a video player
 * when the media has a URL, otherwise a full-screen image preview. onClick goes through
 * onClickAop, which builds an AspectJ JoinPoint and calls onClickAdvice. The advice drops fast
 * repeat clicks, routes users with no token to login, and only then runs onClickBody.
 */
package com.dalvanix.tower.adapter.diandi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.branetra.chat.call.im.ui.VideoShowActivity;
import com.dalvanix.tower.activity.PreviewImageActivity;
import com.dalvanix.tower.annotation.AspectLoginIntercept;
import com.dalvanix.tower.annotation.LoginIntercept;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackgroundClickListener implements View.OnClickListener {
    /**
     * Gives access to both the adapter's context and its oneSelfInfoBean.
     */
    final InfoAdapter adapter;

    BackgroundClickListener(InfoAdapter adapter) {
        this.adapter = adapter;
    }

    @LoginIntercept
    @Override
    public void onClick(View v) {
        BackgroundClickListener.onClickAop(this, v);
    }


    private static final void onClickBody(BackgroundClickListener listener, View v, JoinPoint joinPoint) {

        // With no media object there is nothing to show, so the click does nothing. The adapter
        // sets this listener only while oneSelfInfoBean is non-null.
        if (listener.adapter.oneSelfInfoBean.getMv() == null) return;

        // A non-empty getUrl() is treated as a video. For example, a media object with url "" and
        // a furl falls through to the image preview of furl.
        if (!TextUtils.isEmpty(listener.adapter.oneSelfInfoBean.getMv().getUrl())) {
            Intent intent = new Intent(listener.adapter.context, VideoShowActivity.class);
            intent.putExtra("videoPath", listener.adapter.oneSelfInfoBean.getMv().getUrl());
            listener.adapter.context.startActivity(intent);
        } else {
            Intent intent = new Intent(listener.adapter.context, PreviewImageActivity.class);
            intent.putExtra("image", listener.adapter.oneSelfInfoBean.getMv().getFurl());
            listener.adapter.context.startActivity(intent);
        }

    }

    // Ignores double clicks and sends users without a token to the login screen
    private static final Object onClickAdvice(BackgroundClickListener listener, View v, JoinPoint point,
                                              AspectLoginIntercept intercept, ProceedingJoinPoint point1) {
        if (MyUtils.isFastDoubleClick()) {

        } else {
            String token = SPUtils.getInstance().getString("token");
            // A null or empty token both send the user to login instead of opening media.
            if (TextUtils.isEmpty(token)) {
                MyApplication.getInstance().startLoginActivity();
            } else {
                onClickBody(listener, v, point1);
            }
        }
        return null;
    }

    private static final void onClickAop(BackgroundClickListener listener, View v) {
        // The static part comes from ajc$tjp_0, filled in once by the static initializer.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, listener, listener, v);
        onClickAdvice(listener, v, joinPoint, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Declared above the static block so that its null initializer runs first and ajc$preClinit's
     * assignment sticks.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("InfoAdapter.java", BackgroundClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.diandi.InfoAdapter$7", "android.view.View", "v", "", "void"), 141);
    }
}
