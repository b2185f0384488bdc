/*
 * Shows the signed-in user's own profile when the avatar is clicked. It asks the adapter to fetch
 * user info for the id stored under "me_id". onClick goes through onClickAop and onClickAdvice,
 * which build an AspectJ JoinPoint, drop fast repeat clicks, and send users with no token to login
 * before onClickBody runs.
 */
package com.dalvanix.tower.adapter.diandi;

import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.annotation.AspectLoginIntercept;
import com.dalvanix.tower.annotation.LoginIntercept;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class HeadClickListener implements View.OnClickListener{

    /**
     * Performs the profile request; set once in the constructor.
     */
    final InfoAdapter adapter;

    HeadClickListener(InfoAdapter adapter) {
        this.adapter = adapter;
    }

    @LoginIntercept
    @Override
    public void onClick(View v) {
        HeadClickListener.onClickAop(this, v);
    }
    private static final void onClickBody(HeadClickListener listener, View v, JoinPoint joinPoint) {
        // The "me_id" value is sent unchecked; getUserinfo opens UserInfoActivity only when the
        // request's callback delivers a response.
        listener.adapter.getUserinfo(SPUtils.getInstance().getString("me_id"));

    }
    // Ignores double clicks and sends users without a token to the login screen
    private static final Object onClickAdvice(HeadClickListener listener, View v, JoinPoint point,
                                              AspectLoginIntercept intercept, ProceedingJoinPoint point1){
        if (MyUtils.isFastDoubleClick()){

        }else {
            String token = SPUtils.getInstance().getString("token");
            // A null or empty token both lead to the login screen instead of the request.
            if (TextUtils.isEmpty(token)){
                MyApplication.getInstance().startLoginActivity();
            }else {
                onClickBody(listener, v, point1);
            }
        }
        return null;
    }
    private static final void onClickAop(HeadClickListener listener, View v) {
        // ajc$tjp_0 is set during class initialisation, so it is ready before any click.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, listener, listener , v);
        onClickAdvice(listener,v, joinPoint,  AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint)joinPoint);

    }
    /**
     * Declared before the static block so that this null initializer does not reset the field
     * after ajc$preClinit runs.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    static {
        ajc$preClinit();
    }
    private   static void  ajc$preClinit(){
        Factory factory = new Factory("InfoAdapter.java", HeadClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.diandi.InfoAdapter$1", "android.view.View", "v", "", "void"), 82);
    }

}
