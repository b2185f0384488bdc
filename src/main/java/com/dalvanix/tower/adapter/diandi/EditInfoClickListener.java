/*
 * Opens CompileInfoActivity on click, but only when a login token is stored. onClick calls
 * onClickAop, which builds an AspectJ JoinPoint from the listener, the view and the class's static
 * part. It passes that to onClickAdvice, which ignores fast repeat clicks, opens login on an empty
 * token, and otherwise runs onClickBody.
 */
package com.dalvanix.tower.adapter.diandi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dalvanix.tower.activity.CompileInfoActivity;
import com.dalvanix.tower.annotation.AspectLoginIntercept;
import com.dalvanix.tower.annotation.LoginIntercept;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditInfoClickListener implements View.OnClickListener{
    /**
     * Supplies the Context that starts the activity; assigned by the constructor at the end of the
     * class.
     */
    final InfoAdapter adapter;

    @LoginIntercept
    @Override
    public void onClick(View v) {
        EditInfoClickListener.onClickAop(this, v);
    }
    private static final void onClickBody(EditInfoClickListener listener, View v, JoinPoint joinPoint) {

        // Starts the editor without extras, so the activity must load the data it needs itself.
        Intent intent = new Intent(listener.adapter.context, CompileInfoActivity.class);
        listener.adapter.context.startActivity(intent);
    }
    // Ignores double clicks and sends users without a token to the login screen
    private static final Object onClickAdvice(EditInfoClickListener listener, View v, JoinPoint point,
                                              AspectLoginIntercept intercept, ProceedingJoinPoint point1){
        if (MyUtils.isFastDoubleClick()){

        }else {
            String token = SPUtils.getInstance().getString("token");
            // Both a null and an empty token lead to the login screen.
            if (TextUtils.isEmpty(token)){
                MyApplication.getInstance().startLoginActivity();
            }else {
                onClickBody(listener, v, point1);
            }
        }
        return null;
    }
    private static final void onClickAop(EditInfoClickListener listener, View v) {
        // Relies on ajc$tjp_0 having been set during class initialisation.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, listener, listener , v);
        onClickAdvice(listener,v, joinPoint,  AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
    /**
     * Keep this declaration ahead of the static block; Java runs static initializers top to
     * bottom, and a later null initializer would clear the assigned value.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    static {
        ajc$preClinit();
    }
    private   static void  ajc$preClinit(){
        Factory factory = new Factory("InfoAdapter.java", EditInfoClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "onClick", "com.dalvanix.tower.adapter.diandi.InfoAdapter$2", "android.view.View", "v", "", "void"), 91);
    }

    EditInfoClickListener(InfoAdapter adapter) {
        this.adapter = adapter;
    }
}
