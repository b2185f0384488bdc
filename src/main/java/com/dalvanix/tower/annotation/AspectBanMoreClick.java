package com.dalvanix.tower.annotation;

import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Around advice for methods annotated with BanMoreClick. When MyUtils.isFastDoubleClick() reports
 * a repeat, the body is skipped and null is returned, so annotated methods should be void or
 * accept a null result.
 */
@Aspect
public class AspectBanMoreClick {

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

        if (MyUtils.isFastDoubleClick()) {
            MyLog.i("dddd", "点击拦截");
            return null;
        }

        //执行方法
        Object result = joinPoint.proceed();

        return result;
    }
}
