/*
 * Collects a seller's real name, certificate type and certificate number and submits them through
 * CertificationViewModel, prefilled when a seller is passed in and blank otherwise. Tapping the
 * type row asks the view model for the type list; the status observer stores that list and opens a
 * selection dialog, and the pick records the type code. A FormValidator watches the two text
 * fields plus a hand-driven ValidationItem for the type, and it toggles the commit button. Clicks
 * enter onClick, which wraps them in the LimitClick aspect; checkBeforeClick then wraps them in
 * the CheckNet aspect, and only after that does handleViewClick act on the view id.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import androidx.lifecycle.Observer;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.MaxLengthInputFilter;
import com.nortenix.frame.aspect.CheckNet;
import com.nortenix.frame.aspect.CheckNetAspect;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.FormValidator;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.CertificationType;
import com.nortenix.jxypsj.entity.LoginInfo;
import com.nortenix.jxypsj.selection.text.StringSelectionDialog;
import com.nortenix.jxypsj.viewmodel.CertificationViewModel;
import com.nortenix.ui.EnhancedItem;
import com.nortenix.ui.shape.ShapeButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.List;

public class CertificationActivity extends AppActivity<CertificationViewModel> implements View.OnClickListener {
    /**
     * Describes the onClick execution join point; it is built once in the static initializer so
     * every click reuses it when making its own join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation checkNetAnnotation;
    /**
     * Same lazy cache, holding the LimitClick annotation that onClick reads.
     */
    private static Annotation limitClickAnnotation;

    static {
        initStaticParts();
    }

    // 为点击方法创建切面连接点信息；字符串须与方法签名一致
    private static void initStaticParts() {
        Factory factory = new Factory("CertificationActivity.java", CertificationActivity.class);
        // The modifier string "1" is the value of Modifier.PUBLIC, matching the public onClick.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.shop.activity.CertificationActivity",
                        "android.view.View", "v", "", "void"), 174);
    }

    private EnhancedItem realNameItem;
    private EnhancedItem certificateTypeItem;
    private EnhancedItem certificateNumItem;
    private ShapeButton commitButton;

    /**
     * Holds the latest list from the view model; dialog positions index into it, so it must stay
     * in the same order as the labels shown.
     */
    private List<CertificationType> certificationTypes;
    private StringSelectionDialog typeDialog;

    /**
     * Null when launched without a seller, in which case init leaves the form empty.
     */
    private LoginInfo.SellerBean seller;
    /**
     * Type code kept as a string, so code 3 becomes "3"; it is set from the seller in init or from
     * the dialog pick, and sent as-is on commit.
     */
    private String certificateTypeCode;

    /**
     * Stands in for the type row, which has no text field for FormValidator to watch; calling
     * validate() after a type is set counts the type toward the form's validity.
     */
    private FormValidator.ValidationItem inputValidator = new FormValidator.ValidationItem();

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
     * Passing null starts a blank form, which is how CertificationInfoActivity opens it; otherwise
     * the seller travels under "KEY_PARAMS_1", the key getBundleData reads.
     */
    public static void launch(Context context, LoginInfo.SellerBean sellerBean) {
        Intent intent = new Intent(context, CertificationActivity.class);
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
        // The views must already be bound by initView, since this fills them directly; validate()
        // then counts the prefilled type as chosen without opening the dialog.
        if (seller != null) {
            // 初始化修改资质的线面方法
            realNameItem.setEditTextStr(seller.realName);
            certificateTypeItem.setCenterTvText(seller.credentialsTypeDesc);
            certificateTypeCode = String.valueOf(seller.credentialsType);
            certificateNumItem.setEditTextStr(seller.credentialsNumber);

            inputValidator.validate();
        }
    }

    @Override
    public void initListener() {
        // 证件类型配置选择弹窗
        typeDialog.setOnStringSelectListener(new StringSelectionDialog.OnStringSelectListener() {
            @Override
            public void onStringSelected(int position, String text) {
                // The position comes from labels built from this same certificationTypes list, so
                // it maps back to the matching entry.
                certificateTypeCode = String.valueOf(certificationTypes.get(position).code);
                certificateTypeItem.setCenterTvText(text);
                inputValidator.validate();
            }
        });
        certificateTypeItem.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // The commit button is enabled only while both text inputs and inputValidator pass, and
        // onResult receives that combined result.
        FormValidator.FormBuilder builder = FormValidator.newBuilder();
        builder.addInput(realNameItem.getEditText());
        builder.addInput(certificateNumItem.getEditText());
        builder.addItem(inputValidator);
        builder.setListener(new FormValidator.ResultListener() {
            @Override
            public void onResult(boolean valid) {
                commitButton.setEnabled(valid);
            }
        });
        builder.build();

        viewModel.getStatus().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler data) {
                // Only the type-list result is handled, and other status keys are ignored; each
                // tap on the type row reloads the list and reopens the dialog.
                switch (data.getKey()) {
                    case "RESULT_CODE_GET_CERTIFICATION_TYPE":
                        certificationTypes = (List<CertificationType>) data.getDefault();
                        List<String> types = viewModel.getCertificationLabels(certificationTypes);
                        typeDialog.showItems(types);
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        realNameItem = findViewById(R.id.input_real_name_item);
        certificateTypeItem = findViewById(R.id.choose_certificate_type_item);
        certificateNumItem = findViewById(R.id.input_certificate_num_item);
        commitButton = findViewById(R.id.commit_certificate_btn);

        // The name is capped at 8 characters; the number gets a numeric keyboard and an
        // 18-character cap.
        realNameItem.setEditFilters(new InputFilter[]{new MaxLengthInputFilter(8)});
        certificateNumItem.setEditInputType(InputType.TYPE_CLASS_NUMBER);
        certificateNumItem.setEditFilters(new InputFilter[]{new MaxLengthInputFilter(18)});
        typeDialog = new StringSelectionDialog(this);

        initNavigationBar();
    }

    @Override
    @CheckNet
    @LimitClick
    public void onClick(View v) {
        // 切面链：LimitClick -> CheckNet -> handleViewClick
        try {
            // A fresh join point for each click carries this activity and the clicked view to the
            // aspects.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in CertificationSecondClickInvoker.
            Object[] state = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CertificationSecondClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = limitClickAnnotation;
            // The first click reads the annotation from onClick by reflection and caches it in the
            // static field, so later clicks skip the lookup.
            if (annotation == null) {
                annotation = CertificationActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                limitClickAnnotation = annotation;
            }
            // Whether the click goes on to checkBeforeClick is decided inside aroundLimitClick.
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves onClick unwrapped through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    // 第二步：交给 CheckNet 切面
    static final void checkBeforeClick(CertificationActivity activity, View v, JoinPoint joinPoint) throws NoSuchMethodException {
        CheckNetAspect aspect = CheckNetAspect.aspectOf();
        Object[] state = {activity, v, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new CertificationClickInvoker(state).linkClosureAndJoinPoint(69648);
        Annotation annotation = checkNetAnnotation;
        if (annotation == null) {
            // getDeclaredMethod throws NoSuchMethodException if onClick's signature stops
            // matching, which is why this method declares it.
            annotation = CertificationActivity.class.getDeclaredMethod("onClick", View.class)
                    .getAnnotation(CheckNet.class);
            checkNetAnnotation = annotation;
        }
        // The CheckNet aspect decides whether handleViewClick runs for this click.
        aspect.aroundCheckNet(proceedingJoinPoint, (CheckNet) annotation);
    }

    static final void handleViewClick(CertificationActivity activity, View v, JoinPoint joinPoint) {
        // Dispatches on view id; ids other than the two registered in initListener fall through
        // with no action.
        switch (v.getId()) {
            case R.id.choose_certificate_type_item:
                activity.viewModel.loadCertificationTypes();
                break;
            case R.id.commit_certificate_btn:
                // Reads the field text at click time; certificateTypeCode is whatever the last
                // prefill or dialog pick set.
                activity.viewModel.commitCertification(activity.realNameItem.getEditTextStr(), activity.certificateTypeCode, activity.certificateNumItem.getEditTextStr());
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_certification;
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // callers infer T as RuntimeException and need no throws clause, and the return type only
        // lets them write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
