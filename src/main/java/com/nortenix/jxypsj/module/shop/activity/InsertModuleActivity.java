/*
 * Menu for adding a decoration module, offering four text options. Each option opens a different
 * editor: banner, navigation, two-column goods or big picture. Clicks go through LimitClickAspect
 * and on to dispatchClick, where the view id chooses the editor. This activity is not finished
 * when an editor opens, so it stays on the back stack.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.graphics.Color;
import android.view.View;

import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.ui.shape.ShapeTextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

public class InsertModuleActivity extends AppActivity implements View.OnClickListener {
    /**
     * Join-point description of onClick, built once in the static block and read on every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation onClickAnnotation;

    static {
        // Runs at class load, so onClickStaticPart is set before the first click.
        initStaticParts();
    }

    // 为点击方法创建切面连接点信息；字符串须与方法签名一致
    private static void initStaticParts() {
        Factory factory = new Factory("InsertModuleActivity.java", InsertModuleActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.shop.activity.InsertModuleActivity",
                        "android.view.View", "v", "", "void"), 74);
    }

    private ShapeTextView chooseOneView;
    private ShapeTextView chooseTwoView;
    private ShapeTextView chooseThreeView;
    private ShapeTextView chooseFourView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_insert_module;
    }

    @Override
    public void initListener() {

        // The views are assigned in initView, so initView must run before this method.
        chooseOneView.setOnClickListener(this);
        chooseTwoView.setOnClickListener(this);
        chooseThreeView.setOnClickListener(this);
        chooseFourView.setOnClickListener(this);

    }

    @Override
    public void initView() {

        chooseOneView = findViewById(R.id.choose_one_tv);
        chooseTwoView = findViewById(R.id.choose_two_tv);
        chooseThreeView = findViewById(R.id.choose_three_tv);
        chooseFourView = findViewById(R.id.choose_four_tv);

        initNavigationBar();
    }

    private void initNavigationBar() {

        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.insert_module);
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
        // 点击交给 LimitClick 切面处理，再由 InsertModuleClickInvoker 回调 dispatchClick
        try {
            // Join point with this activity as the executing object and the target and v as the
            // argument. The invoker passes it on to dispatchClick.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in InsertModuleClickInvoker.
            Object[] state = {this, v, joinPoint};
            // The state order {activity, view, join point} must match the dispatchClick parameters
            // the invoker calls.
            ProceedingJoinPoint proceedingJoinPoint = new InsertModuleClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = InsertModuleActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                onClickAnnotation = annotation;
            }
            // Whether dispatchClick runs is decided inside aroundLimitClick.
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, including the checked NoSuchMethodException from the lookup, is
            // rethrown unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Receives the activity explicitly because it is static and called by the invoker. A view id
     * not listed here does nothing.
     */
    static final void dispatchClick(InsertModuleActivity activity, View v, JoinPoint joinPoint) {

        switch (v.getId()) {
            case R.id.choose_one_tv:
                EditBannerActivity.launch(activity);
                break;
            case R.id.choose_two_tv:
                EditNavigationActivity.launch(activity);
                break;
            case R.id.choose_three_tv:
                // The no-index launcher is used, so the goods editor opens with decorationIndex
                // -1.
                EditTwoColumnsGoodsActivity.launch(activity);
                break;
            case R.id.choose_four_tv:
                EditBigPictureActivity.launch(activity);
                break;
        }

    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
