/*
 * Supplies the empty-state view for a bank card screen, inflated from a layout whose bind button
 * calls back into this object. Each click passes through LimitClickAspect before the retry action
 * can run. onClick builds an AspectJ join point from the static part prepared in the static
 * initializer. It wraps this adapter, the view and the join point in an OnClickClosure, then hands
 * the closure and the method's LimitClick annotation to aroundLimitClick. When the aspect
 * proceeds, the closure calls runRetry, which runs the stored action if it is non-null.
 */
package com.nortenix.jxypsj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.statepage.NetworkErrorStateView;
import com.nortenix.jxypsj.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

public class BankCardMultiStateAdapter extends NetworkErrorStateView implements View.OnClickListener {

    /**
     * Built once per class by initJoinPoints and shared by every click, so each onClick only has
     * to create the per-call join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static Annotation onClickAnnotation;
    private Runnable retryAction;

    static {
        initJoinPoints();
    }

    public BankCardMultiStateAdapter(Runnable retryAction) {
        this.retryAction = retryAction;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BankCardMultiStateAdapter.java", BankCardMultiStateAdapter.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.adapter.BankCardMultiStateAdapter",
                        "android.view.View", "v", "", "void"), 32);
    }

    // woven click: LimitClickAspect decides whether runRetry proceeds
    @Override
    @LimitClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new OnClickClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                // The annotation is looked up by reflection on the first click only and cached in
                // the static field for later clicks.
                annotation = BankCardMultiStateAdapter.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                onClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable thrown) {
            // Rethrows whatever the aspect throws, checked exceptions included, without wrapping
            // it, even though onClick cannot declare them.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public View createEmptyView(Context context, Runnable emptyAction) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.state_bank_card_empty, null);
        View goToBindBtn = emptyView.findViewById(R.id.go_to_bind_btn);
        // The button's clicks go to this object's onClick, so they end in the retryAction passed
        // to the constructor.
        goToBindBtn.setOnClickListener(this);
        return emptyView;
    }

    /**
     * Static and package-visible so OnClickClosure can call it once the aspect lets the click
     * through.
     */
    static final void runRetry(BankCardMultiStateAdapter adapter, View view, JoinPoint joinPoint) {
        Runnable retryAction = adapter.retryAction;
        if (retryAction != null) {
            retryAction.run();
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave a method that declares no checked
     * exceptions.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
