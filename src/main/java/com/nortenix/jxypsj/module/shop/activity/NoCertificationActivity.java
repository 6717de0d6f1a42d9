/*
 * Screen with a single button that leads to CertificationActivity. The button click passes through
 * LimitClickAspect to goToCertification, which opens certification and finishes this screen. Back
 * from certification therefore skips this screen.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.graphics.Color;
import android.view.View;

import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.ui.shape.ShapeButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

public class NoCertificationActivity extends AppActivity implements View.OnClickListener {
    /**
     * Join-point description of onClick, built in the static block at class load and read on every
     * click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation onClickAnnotation;

    static {
        initStaticParts();
    }

    // 为点击方法创建切面连接点信息；字符串须与方法签名一致
    private static void initStaticParts() {
        Factory factory = new Factory("NoCertificationActivity.java", NoCertificationActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.shop.activity.NoCertificationActivity",
                        "android.view.View", "v", "", "void"), 59);
    }

    private ShapeButton certifyButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_certification;
    }

    @Override
    public void initListener() {
        // certifyButton is assigned in initView, so initView must run before this method.
        certifyButton.setOnClickListener(this);
    }

    @Override
    public void initView() {

        certifyButton = findViewById(R.id.go_to_certificate_btn);

        initNavigationBar();
    }

    private void initNavigationBar() {

        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.certification);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                finish();
            }
        });

        builder.setBackgroundColor(Color.TRANSPARENT);
        builder.setStatusBarColor(Color.TRANSPARENT);
        builder.setStatusBarMargin();

        builder.build();

    }

    @LimitClick
    @Override
    public void onClick(View v) {
        // 点击交给 LimitClick 切面处理，再由 NoCertificationClickInvoker 回调 goToCertification
        try {
            // Join point with this activity as the executing object and the target and v as the
            // argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in NoCertificationClickInvoker.
            Object[] state = {this, v, joinPoint};
            // The state array layout must match the goToCertification parameters that the invoker
            // calls.
            ProceedingJoinPoint proceedingJoinPoint = new NoCertificationClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = NoCertificationActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                onClickAnnotation = annotation;
            }
            // Whether goToCertification runs is decided inside aroundLimitClick.
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, including the checked NoSuchMethodException from the lookup, is
            // rethrown unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Static, so the invoker can call it with the stored activity. The view is not checked because
     * only one button uses this listener.
     */
    static final void goToCertification(NoCertificationActivity activity, View v, JoinPoint joinPoint) {
        // Passes null as the second launch argument.
        CertificationActivity.launch(activity, null);
        // Finishes after launching, so this screen is removed from the back stack.
        activity.finish();
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
