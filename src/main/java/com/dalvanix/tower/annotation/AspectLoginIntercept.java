/*
 * Around advice for methods annotated with LoginIntercept. It first drops repeated fast clicks.
 * Then, if SPUtils holds no token, it asks MyApplication to open the login screen instead of
 * running the method; otherwise it proceeds. Like AspectBanMoreClick, it keeps a single instance
 * built in a static block and returned by aspectOf.
 */
package com.dalvanix.tower.annotation;

import android.text.TextUtils;

import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * @Desc 切面编程 拦截未登录
 */
@Aspect
public class AspectLoginIntercept {

    // The singleton that ajc adds to an @Aspect class; the pre-woven call sites ask for it.
    private static Throwable ajc$initFailureCause;
    public static final AspectLoginIntercept ajc$perSingletonInstance;

    static {
        AspectLoginIntercept instance = null;
        try {
            instance = new AspectLoginIntercept();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
        ajc$perSingletonInstance = instance;
    }

    public static AspectLoginIntercept aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.dalvanix.tower.annotation.AspectLoginIntercept", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    @Pointcut("execution(@com.dalvanix.tower.annotation.LoginIntercept * *(..))")
    public void methodAnnotation() {

    }

    @Around("methodAnnotation()")
    public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {

        // The double-click check runs before the token check, so a rapid second tap cannot open
        // the login screen a second time.
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }

        // TextUtils.isEmpty treats a null token the same as an empty one, so both count as logged
        // out.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
            MyApplication.getInstance().startLoginActivity();
            return null;
        }
        return joinPoint.proceed();
    }

}
