/*
 * Single text-input screen shared by four shop fields: name, announcement, address and phone. The
 * launchers pass a type from 0 to 3 under KEY_PARAMS_1. init builds the four ShopFieldSpec
 * objects, keys them by getIndex and picks the spec for that type, which sets up the EditText and
 * supplies the title, hint and current value. FormValidator turns the save button on and off as
 * the input's validity changes. A save click goes through LimitClickAspect, then CheckNetAspect,
 * and reaches submitInput, where the spec's apply receives the view model and the entered text.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import com.nortenix.frame.aspect.CheckNet;
import com.nortenix.frame.aspect.CheckNetAspect;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.FormValidator;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.shop.activity.r.ShopAddressField;
import com.nortenix.jxypsj.module.shop.activity.r.ShopAnnouncementField;
import com.nortenix.jxypsj.module.shop.activity.r.ShopFieldSpec;
import com.nortenix.jxypsj.module.shop.activity.r.ShopNameField;
import com.nortenix.jxypsj.module.shop.activity.r.ShopPhoneField;
import com.nortenix.jxypsj.viewmodel.SellerViewModel;
import com.nortenix.ui.shape.ShapeButton;
import com.nortenix.ui.shape.ShapeTextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

public class InputShopInfoActivity extends AppActivity<SellerViewModel> implements View.OnClickListener {
    /**
     * Join-point description of onClick, set in the static block at class load. Both aspect stages
     * build on the join point made from it.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation checkNetAnnotation;
    /**
     * Separate cache for the LimitClick annotation, read in onClick. checkNetAnnotation is read in
     * checkBeforeClick.
     */
    private static Annotation limitClickAnnotation;

    static {
        initStaticParts();
    }

    // 为点击方法创建切面连接点信息；字符串须与方法签名一致
    private static void initStaticParts() {
        Factory factory = new Factory("InputShopInfoActivity.java", InputShopInfoActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.shop.activity.InputShopInfoActivity",
                        "android.view.View", "v", "", "void"), 132);
    }

    private ShapeButton saveButton;


    private ShapeTextView titleView;
    private EditText inputEditText;

    // Field specs keyed by their input type index
    private SparseArray<ShopFieldSpec> inputFields = new SparseArray<>();

    private int inputType;
    private ShopFieldSpec currentField;

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_shop_info;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is missing, which selects whichever spec has index
        // 0.
        inputType = bundle.getInt("KEY_PARAMS_1");
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        ShopFieldSpec shopNameSpec = new ShopNameField();
        ShopFieldSpec shopAnnouncementSpec = new ShopAnnouncementField();
        ShopFieldSpec shopAddressSpec = new ShopAddressField();
        ShopFieldSpec shopPhoneSpec = new ShopPhoneField();

        // If two specs returned the same index, the later put would replace the earlier one.
        inputFields.put(shopNameSpec.getIndex(), shopNameSpec);
        inputFields.put(shopAnnouncementSpec.getIndex(), shopAnnouncementSpec);
        inputFields.put(shopAddressSpec.getIndex(), shopAddressSpec);
        inputFields.put(shopPhoneSpec.getIndex(), shopPhoneSpec);

        // inputType must equal one spec's index. For any other value, SparseArray.get returns null
        // and the next line would throw.
        currentField = inputFields.get(inputType);
        // Needs inputEditText, which is assigned in initView.
        currentField.configure(inputEditText);

        titleView.setText(getString(currentField.getTitleRes()));
        inputEditText.setHint(getString(currentField.getHintRes()));
        // Pre-fills the current stored value so the user edits it rather than starting empty.
        inputEditText.setText(currentField.getCurrentValue());

    }

    @Override
    public void initListener() {

        // Watches the single input and reports validity changes to the listener below.
        FormValidator.FormBuilder formBuilder = FormValidator.newBuilder();
        formBuilder.addInput(inputEditText);
        formBuilder.setListener(new FormValidator.ResultListener() {
            @Override
            public void onResult(boolean isValid) {
                // The button follows every validity result, so it stays disabled while the input
                // is invalid.
                saveButton.setEnabled(isValid);
            }
        });
        formBuilder.build();

        saveButton.setOnClickListener(this);

    }

    @Override
    public void initView() {

        titleView = findViewById(R.id.input_shop_info_tv);
        inputEditText = findViewById(R.id.input_shop_info_edit);
        saveButton = findViewById(R.id.input_shop_info_save_btn);

        initNavigationBar();
    }

    private void initNavigationBar() {

        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.shop_info);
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

    @CheckNet
    @LimitClick
    @Override
    public void onClick(View v) {
        // 切面链：LimitClick -> CheckNet -> submitInput
        try {
            // Join point for this click, with the activity as both the executing object and the
            // target and v as the argument. It is passed on to both stages.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in InputShopInfoSecondClickInvoker.
            Object[] state = {this, v, joinPoint};
            // First stage: the LimitClick invoker wraps the state so aroundLimitClick can proceed
            // to the next step.
            ProceedingJoinPoint proceedingJoinPoint = new InputShopInfoSecondClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = limitClickAnnotation;
            if (annotation == null) {
                annotation = InputShopInfoActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                limitClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Checked exceptions, such as NoSuchMethodException from the lookup, are rethrown
            // unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // 第二步：交给 CheckNet 切面
    static final void checkBeforeClick(InputShopInfoActivity activity, View v, JoinPoint joinPoint) throws NoSuchMethodException {
        // Second stage, with the same state array layout, wrapped by InputShopInfoClickInvoker for
        // CheckNetAspect. The method declares NoSuchMethodException because of the reflective
        // lookup below.
        CheckNetAspect aspect = CheckNetAspect.aspectOf();
        Object[] state = {activity, v, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new InputShopInfoClickInvoker(state).linkClosureAndJoinPoint(69648);
        Annotation annotation = checkNetAnnotation;
        if (annotation == null) {
            // Both cached annotations come from the same onClick method, looked up once per
            // annotation type.
            annotation = InputShopInfoActivity.class.getDeclaredMethod("onClick", View.class)
                    .getAnnotation(CheckNet.class);
            checkNetAnnotation = annotation;
        }
        // Whether submitInput runs is decided inside aroundCheckNet.
        aspect.aroundCheckNet(proceedingJoinPoint, (CheckNet) annotation);
    }

    static final void submitInput(InputShopInfoActivity activity, View v, JoinPoint joinPoint) {
        // Reads the EditText at click time, so the saved value is whatever text the save button
        // was enabled for.
        activity.currentField.apply(activity.viewModel, activity.inputEditText.getText().toString());
    }

    public static void launchShopName(Context context) {
        // The type numbers 0 to 3 used by these launchers must match the values returned by the
        // specs' getIndex.
        launch(context, 0);
    }

    public static void launchShopAnnouncement(Context context) {
        launch(context, 1);
    }

    public static void launchShopAddress(Context context) {
        launch(context, 2);
    }

    public static void launchShopTelephone(Context context) {
        launch(context, 3);
    }

    private static void launch(Context context, int type) {
        // Private, so callers go through the named launchers and cannot pass an unmatched type.
        Intent intent = new Intent(context, InputShopInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_PARAMS_1", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
