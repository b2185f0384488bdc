/*
 * Around advice that stops any method annotated with BanMoreClick from running when
 * MyUtils.isFastDoubleClick reports a repeat click. In that case it logs the interception and
 * returns null. The static block builds the one aspect instance, and aspectOf returns it. If
 * construction failed, aspectOf throws NoAspectBoundException carrying the recorded cause.
 */
package com.dalvanix.tower.annotation;

import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AspectBanMoreClick {

    // The singleton that ajc adds to an @Aspect class; the pre-woven call sites ask for it.
    private static Throwable ajc$initFailureCause;
    public static final AspectBanMoreClick ajc$perSingletonInstance;

    static {
        AspectBanMoreClick instance = null;
        try {
            instance = new AspectBanMoreClick();
        } catch (Throwable t) {
            // The failure is kept rather than rethrown, so class loading still succeeds and
            // aspectOf can report the cause later.
            ajc$initFailureCause = t;
        }
        ajc$perSingletonInstance = instance;
    }

    public static AspectBanMoreClick aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.dalvanix.tower.annotation.AspectBanMoreClick", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * 定义pointcut
     */
    @Pointcut("execution(@com.dalvanix.tower.annotation.BanMoreClick * *(..))")
    public void methodAnnotation(){

    }

    /**
     * 定义一个advice
     */
    @Around("methodAnnotation()")
    public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {

        // A blocked call returns null in place of the method's result; for a void click handler
        // this just means the handler body never ran.
        if (MyUtils.isFastDoubleClick()) {
            MyLog.i("dddd", "点击拦截");
            return null;
        }

        //执行方法
        Object result = joinPoint.proceed();

        return result;
    }
}
