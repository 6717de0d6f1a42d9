/*
 * Checks LimitClickAspect's dropping of quick repeat clicks by calling its around advice by hand,
 * the way woven code calls it. onClick builds the join point and a closure whose run is the method
 * body, counting in clicks. It then hands both to aroundLimitClick with the method's own
 * LimitClick annotation. clicks therefore counts only the calls the advice let through.
 */
package com.nortenix.frame.aspect;

import android.app.Application;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * A second click inside ClickLimiter's window is dropped by LimitClickAspect; one after the window
 * runs again. The call is made in the woven form the screens use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LimitClickAspectTest {

    /**
     * Built once in the static block, like the static part woven code keeps per advised method,
     * and reused for every click.
     */
    private static final JoinPoint.StaticPart STATIC_PART;
    private int clicks;

    static {
        Factory factory = new Factory("LimitClickAspectTest.java", LimitClickAspectTest.class);
        STATIC_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.nortenix.frame.aspect.LimitClickAspectTest", "android.view.View", "v", "", "void"), 1);
    }

    @LimitClick
    public void onClick(View v) throws Exception {
        JoinPoint joinPoint = Factory.makeJP(STATIC_PART, this, this, v);
        // The state array holds the target, the argument and the join point in the order the
        // closure is linked with; run stands in for the method body.
        AroundClosure closure = new AroundClosure(new Object[]{this, v, joinPoint}) {
            @Override
            public Object run(Object[] state) {
                ((LimitClickAspectTest) state[0]).clicks++;
                return null;
            }
        };
        // The annotation is read by reflection from this very method, so the advice sees the same
        // LimitClick values a woven screen would.
        LimitClickAspect.aspectOf().aroundLimitClick(closure.linkClosureAndJoinPoint(69648),
                getClass().getDeclaredMethod("onClick", View.class).getAnnotation(LimitClick.class));
    }

    @Test
    public void secondClickInsideWindowIsDropped() throws Exception {
        View button = new View(RuntimeEnvironment.getApplication());
        // Waits longer than the window before the first click, so a click from an earlier test in
        // the same run cannot drop it; this assumes the window is under 850 ms.
        Thread.sleep(850);
        onClick(button);
        onClick(button);
        // The second, immediate click was dropped, so the body ran once.
        assertEquals(1, clicks);

        // Past the window again, so the third click runs.
        Thread.sleep(850);
        onClick(button);
        assertEquals(2, clicks);
    }
}
