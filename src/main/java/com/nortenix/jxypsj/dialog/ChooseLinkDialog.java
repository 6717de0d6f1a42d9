/*
 * Bottom sheet offering a category link, a goods link and cancel, and reporting the choice through
 * ChooseLinkListener. Clicks on all three views go through onClick, which wraps handleClick in a
 * ChooseLinkClickAction closure and hands it to LimitClickAspect's around advice. handleClick
 * therefore runs only when that advice proceeds. The static join point built in initJoinPoints and
 * the lazily cached LimitClick annotation are shared by all instances. handleClick calls the
 * matching listener method and then dismisses the dialog.
 */
package com.nortenix.jxypsj.dialog;

import android.content.Context;
import android.view.View;

import com.nortenix.core.dialog.BottomDialog;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.jxypsj.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * 选择商品或分类的弹窗
 */
public class ChooseLinkDialog implements View.OnClickListener {
    private BottomDialog dialog;
    private ChooseLinkListener listener;

    private Context context;
    private View contentView;

    public ChooseLinkDialog(Context context) {
        this.context = context;
        this.dialog = new BottomDialog(context);
        this.dialog.setContentView(R.layout.dialog_choose_link);
        this.contentView = dialog.getContentView();
        bindClickListeners();
    }

    /**
     * 监听
     */
    private void bindClickListeners() {
        contentView.findViewById(R.id.category_link_tv).setOnClickListener(this);
        contentView.findViewById(R.id.goods_link_tv).setOnClickListener(this);
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(this);
    }


    /**
     * 显示弹窗
     */
    public void show() {
        dialog.show();
    }

    /**
     * 点击事件，交给 LimitClick 切面处理后再分发
     */
    @LimitClick
    @Override
    public void onClick(View v) {
        // aroundLimitClick and getDeclaredMethod can throw checked throwables, so everything is
        // caught here and rethrown unchanged through sneakyThrow.
        try {
            // 生成连接点
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            // 获取切面实例
            LimitClickAspect aspect = LimitClickAspect.aspectOf();

            // The slot order is fixed: ChooseLinkClickAction.run casts slot 0 to the dialog, slot
            // 1 to the View and slot 2 to the JoinPoint.
            Object[] obj = new Object[3];
            obj[0] = this;
            obj[1] = v;
            obj[2] = joinPoint;

            // 包装原方法
            ProceedingJoinPoint point = new ChooseLinkClickAction(obj).linkClosureAndJoinPoint(69648);
            // 缓存 onClick 上的注解
            Annotation annotation = clickAnnotation;
            // The annotation is looked up by reflection only while the static cache is empty,
            // normally on the first click, and is reused after that.
            if (clickAnnotation == null) {
                annotation = ChooseLinkDialog.class.getDeclaredMethod("onClick", View.class).getAnnotation(LimitClick.class);
                clickAnnotation = annotation;
            }
            // 交给切面执行
            aspect.aroundLimitClick(point, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only lets the catch block end without a
            // return value.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * onClick 的静态连接点
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * onClick 上的注解缓存
     */
    private static Annotation clickAnnotation = null;

    /**
     * 初始化切入点
     */
    private static void initJoinPoints() {
        // 生成切入点
        Factory factory = new Factory("ChooseLinkDialog.java", ChooseLinkDialog.class);
        // 方法执行切入点
        clickJoinPoint = factory.makeSJP(
                JoinPoint.METHOD_EXECUTION,
                // 植入方法切入点，方法签名
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.dialog.ChooseLinkDialog", "android.view.View", "v", "", "void"),
                38);
    }


    static {
        // This block must stay below the clickJoinPoint declaration. Static initialisers run in
        // source order, so a null initialiser placed after this block would wipe the join point.
        initJoinPoints();
    }


    /**
     * 分发点击事件
     */
    static final void handleClick(ChooseLinkDialog dialog, View v, JoinPoint joinPoint) {
        // With no listener set, the method returns before the dismiss at the end.
        if (dialog.listener == null) {
            return;
        }

        int id = v.getId();
        // cancel_btn and any other id fall to default, so for them only the dismiss below runs.
        switch (id) {
            case R.id.category_link_tv:
                dialog.listener.onChooseCategory();
                break;
            case R.id.goods_link_tv:
                dialog.listener.onChooseGoods();
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public void setListener(ChooseLinkListener listener) {
        this.listener = listener;
    }

    /**
     * 原样抛出异常
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter T is unchecked and erased, so the original throwable,
        // checked or not, propagates without a wrapper.
        throw (T) thrown;
    }

    /**
     * 事件监听类
     */
    public interface ChooseLinkListener {
        /**
         * 分类链接
         */
        void onChooseCategory();

        /**
         * 商品链接
         */
        void onChooseGoods();
    }
}
