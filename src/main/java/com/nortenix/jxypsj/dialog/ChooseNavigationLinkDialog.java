/*
 * Bottom sheet with category, goods and customer-service link options plus cancel, reporting the
 * choice through ChooseNavigationLinkListener. Clicks on all four views enter onClick. onClick
 * packs the dialog, the view and a JoinPoint into a ChooseNavigationLinkClickAction and passes it
 * to LimitClickAspect's around advice, so handleClick runs only if that advice proceeds. The
 * static join point and the cached LimitClick annotation are shared across instances. handleClick
 * dismisses the dialog after calling the listener.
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
 * 选择商品、分类或服务链接的弹窗
 */
public class ChooseNavigationLinkDialog implements View.OnClickListener {
    private BottomDialog dialog;
    private ChooseNavigationLinkListener listener;

    private Context context;
    private View contentView;

    public ChooseNavigationLinkDialog(Context context) {
        this.context = context;
        this.dialog = new BottomDialog(context);
        this.dialog.setContentView(R.layout.dialog_choose_navigation_link);
        this.contentView = dialog.getContentView();
        bindClickListeners();
    }

    /**
     * 监听
     */
    private void bindClickListeners() {
        contentView.findViewById(R.id.category_link_tv).setOnClickListener(this);
        contentView.findViewById(R.id.goods_link_tv).setOnClickListener(this);
        contentView.findViewById(R.id.service_link_tv).setOnClickListener(this);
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
        // Checked throwables from reflection or from the advice are caught here and rethrown as
        // they are through sneakyThrow.
        try {
            // 生成连接点
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            // 获取切面实例
            LimitClickAspect aspect = LimitClickAspect.aspectOf();

            // ChooseNavigationLinkClickAction.run reads these slots by index, so the dialog, the
            // View and the JoinPoint must stay at 0, 1 and 2.
            Object[] obj = new Object[3];
            obj[0] = this;
            obj[1] = v;
            obj[2] = joinPoint;

            // 包装原方法
            ProceedingJoinPoint point = new ChooseNavigationLinkClickAction(obj).linkClosureAndJoinPoint(69648);
            // 缓存 onClick 上的注解
            Annotation annotation = clickAnnotation;
            // Reflection runs only while the cache is empty, normally on the first click; after
            // that the static field is reused.
            if (clickAnnotation == null) {
                annotation = ChooseNavigationLinkDialog.class.getDeclaredMethod("onClick", View.class).getAnnotation(LimitClick.class);
                clickAnnotation = annotation;
            }
            // 交给切面执行
            aspect.aroundLimitClick(point, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // sneakyThrow always throws, so this throw is never reached; it only ends the catch
            // block.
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
        Factory factory = new Factory("ChooseNavigationLinkDialog.java", ChooseNavigationLinkDialog.class);
        // 方法执行切入点
        clickJoinPoint = factory.makeSJP(
                JoinPoint.METHOD_EXECUTION,
                // 植入方法切入点，方法签名
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.dialog.ChooseNavigationLinkDialog", "android.view.View", "v", "", "void"),
                39);
    }


    static {
        // This block must follow the clickJoinPoint field. Java runs static initialisers top to
        // bottom, so an earlier position would let the field's null initialiser overwrite the join
        // point.
        initJoinPoints();
    }


    /**
     * 分发点击事件
     */
    static final void handleClick(ChooseNavigationLinkDialog dialog, View v, JoinPoint joinPoint) {
        // With no listener, the click is dropped and the method returns before dismissing.
        if (dialog.listener == null) {
            return;
        }

        int id = v.getId();
        switch (id) {
            case R.id.category_link_tv:
                dialog.listener.onChooseCategory();
                break;
            case R.id.goods_link_tv:
                dialog.listener.onChooseGoods();
                break;
            // This is the one option this dialog has beyond ChooseLinkDialog.
            case R.id.service_link_tv:
                dialog.listener.onChooseCustomerService();
                break;
            // cancel_btn lands here and is handled only by the dismiss below.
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

    public void setListener(ChooseNavigationLinkListener listener) {
        this.listener = listener;
    }

    /**
     * 原样抛出异常
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so this unchecked cast lets any throwable, checked ones
        // included, leave untouched.
        throw (T) thrown;
    }

    /**
     * 事件监听类
     */
    public interface ChooseNavigationLinkListener {
        /**
         * 分类链接
         */
        void onChooseCategory();

        /**
         * 商品链接
         */
        void onChooseGoods();

        /**
         * 服务链接
         */
        void onChooseCustomerService();
    }
}
