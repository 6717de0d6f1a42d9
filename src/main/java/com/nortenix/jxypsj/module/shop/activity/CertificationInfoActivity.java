/*
 * Shows a seller's existing certification read-only, with the certificate number partly masked,
 * and offers a button to certify again. The seller arrives through launch and getBundleData, and
 * init writes its fields into the rows. The button's click runs through the same chain as in
 * CertificationActivity: onClick applies the LimitClick aspect, checkBeforeClick applies CheckNet,
 * and openCertification then opens a blank CertificationActivity.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.nortenix.core.util.PhoneUtils;
import com.nortenix.frame.aspect.CheckNet;
import com.nortenix.frame.aspect.CheckNetAspect;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.LoginInfo;
import com.nortenix.ui.EnhancedItem;
import com.nortenix.ui.shape.ShapeButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

public class CertificationInfoActivity extends AppActivity implements View.OnClickListener {
    /**
     * Join point description for onClick, created once at class load and reused to build each
     * click's join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation checkNetAnnotation;
    /**
     * Same lazy cache, holding the LimitClick annotation read by onClick.
     */
    private static Annotation limitClickAnnotation;

    static {
        initStaticParts();
    }

    // 为点击方法创建切面连接点信息；字符串须与方法签名一致
    private static void initStaticParts() {
        Factory factory = new Factory("CertificationInfoActivity.java", CertificationInfoActivity.class);
        // "1" is the value of Modifier.PUBLIC, matching onClick's modifiers.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.shop.activity.CertificationInfoActivity",
                        "android.view.View", "v", "", "void"), 93);
    }

    private EnhancedItem realNameItem;
    private EnhancedItem certificateTypeItem;
    private EnhancedItem certificateNumItem;
    private ShapeButton commitAgainButton;

    /**
     * Read from the launch extras; init dereferences it without a check, so this screen needs a
     * non-null seller.
     */
    private LoginInfo.SellerBean seller;

    private void initNavigationBar() {
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.certificate_info);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                finish();
            }
        });
        builder.setBackgroundColor(Color.TRANSPARENT);
        builder.setStatusBarColor(Color.TRANSPARENT);
        builder.setStatusBarMargin();
        builder.build();
    }

    /**
     * A null seller adds no extras, but init reads the seller's fields, so callers pass one here.
     */
    public static void launch(Context context, LoginInfo.SellerBean sellerBean) {
        Intent intent = new Intent(context, CertificationInfoActivity.class);
        if (sellerBean != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_PARAMS_1", sellerBean);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void getBundleData(Bundle data) {
        seller = data.getParcelable("KEY_PARAMS_1");
    }

    @Override
    public void init(Bundle data) {
        super.init(data);

        // Writes to the rows' center text rather than to edit fields, so nothing on this screen is
        // editable.
        realNameItem.setCenterTvText(seller.realName);
        certificateTypeItem.setCenterTvText(seller.credentialsTypeDesc);
        // 隐藏证件号中间部分
        certificateNumItem.setCenterTvText(PhoneUtils.replaceRange(seller.credentialsNumber, 8, 17, "********"));
    }

    @Override
    public void initListener() {
        // This is the only click listener registered, which is why openCertification needs no id
        // check.
        commitAgainButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        realNameItem = findViewById(R.id.real_name_item);
        certificateTypeItem = findViewById(R.id.certificate_type_item);
        certificateNumItem = findViewById(R.id.certificate_num_item);
        commitAgainButton = findViewById(R.id.commit_certificate_again_btn);

        initNavigationBar();
    }

    @Override
    @CheckNet
    @LimitClick
    public void onClick(View v) {
        // 切面链：LimitClick -> CheckNet -> openCertification
        try {
            // A new join point for each click, holding this activity and the clicked view.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in CertificationInfoSecondClickInvoker.
            Object[] state = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CertificationInfoSecondClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = limitClickAnnotation;
            // The annotation is read by reflection once, then cached in the static field.
            if (annotation == null) {
                annotation = CertificationInfoActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                limitClickAnnotation = annotation;
            }
            // The LimitClick aspect decides whether the click goes on to checkBeforeClick.
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Rethrows whatever escapes, including checked exceptions, without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    // 第二步：交给 CheckNet 切面
    static final void checkBeforeClick(CertificationInfoActivity activity, View v, JoinPoint joinPoint) throws NoSuchMethodException {
        CheckNetAspect aspect = CheckNetAspect.aspectOf();
        Object[] state = {activity, v, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new CertificationInfoClickInvoker(state).linkClosureAndJoinPoint(69648);
        Annotation annotation = checkNetAnnotation;
        if (annotation == null) {
            // getDeclaredMethod throws NoSuchMethodException if onClick's signature changes, hence
            // the throws clause.
            annotation = CertificationInfoActivity.class.getDeclaredMethod("onClick", View.class)
                    .getAnnotation(CheckNet.class);
            checkNetAnnotation = annotation;
        }
        // The CheckNet aspect decides whether openCertification runs.
        aspect.aroundCheckNet(proceedingJoinPoint, (CheckNet) annotation);
    }

    static final void openCertification(CertificationInfoActivity activity, View v, JoinPoint joinPoint) {
        // Passing null opens an empty form rather than one prefilled from this seller; this screen
        // is not finished, so it stays underneath.
        CertificationActivity.launch(activity, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_certification_info;
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked, erased cast rethrows the original throwable; callers infer T as
        // RuntimeException.
        throw (T) thrown;
    }
}
