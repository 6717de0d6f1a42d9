/*
 * AspectJ around advice for LimitClick methods that drops a call when ClickLimiter reports it as
 * rapid and otherwise runs it; the singleton is built in the static initializer and returned by
 * aspectOf.
 */
package com.nortenix.frame.aspect;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class LimitClickAspect {

    public static LimitClickAspect instance = null;
    private static Throwable initError;

    static {
        try {
            init();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void init() {
        instance = new LimitClickAspect();
    }

    public static LimitClickAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.nortenix.frame.aspect.LimitClickAspect", initError);
        } else {
            return instance;
        }
    }

    public void aroundLimitClick(ProceedingJoinPoint joinPoint, LimitClick limitClick) {
        if (ClickLimiter.getInstance().isRapidClick()) {
            return;
        }
        // Exceptions from the intercepted method are printed, not rethrown.
        try {
            joinPoint.proceed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
