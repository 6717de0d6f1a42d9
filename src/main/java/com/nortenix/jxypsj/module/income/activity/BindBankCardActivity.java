/*
 * Collects a bank, a card number and a cardholder name, then asks BankCardViewModel to bind the
 * card. Tapping the bank row opens BankTypeActivity, and its RESULT_OK reply stores the chosen
 * BankType and shows its name. A FormValidator built from the two text fields plus a shared
 * validation item sets whether the commit button is enabled. Taps on the bank row and on the
 * commit button both pass through the LimitClick and CheckNet closure chain before
 * handleClickAction acts on the view id.
 */
package com.nortenix.jxypsj.module.income.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.nortenix.frame.aspect.CheckNet;
import com.nortenix.frame.aspect.CheckNetAspect;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.FormValidator;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.BankType;
import com.nortenix.jxypsj.viewmodel.BankCardViewModel;
import com.nortenix.ui.EnhancedItem;
import com.nortenix.ui.shape.ShapeButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * 绑定银行卡
 */
public class BindBankCardActivity extends AppActivity<BankCardViewModel> implements View.OnClickListener {
    /**
     * The static initializer sets this before any click, and every click builds its join point
     * from it.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Both annotations are read from onClick by reflection on the first click and then cached for
     * all instances.
     */
    private static Annotation checkNetAnnotation;
    private static Annotation limitClickAnnotation;

    private EnhancedItem bankItem;
    private EnhancedItem cardNumItem;
    private EnhancedItem cardholderItem;
    private ShapeButton commitButton;


    /**
     * Set only in onActivityResult. The commit step reads its logo and name.
     */
    private BankType selectedBankType;
    /**
     * This item is registered with the form in initListener and validated again in
     * onActivityResult, so the check runs once more after a bank is picked.
     */
    private FormValidator.ValidationItem inputValidator = new FormValidator.ValidationItem();

    static {
        initJoinPoints();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_bank_card;
    }

    private void initNavigationBar() {
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.bank_card);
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

    @Override
    public void initView() {
        bankItem = findViewById(R.id.bank_item);
        cardNumItem = findViewById(R.id.card_num_item);
        cardholderItem = findViewById(R.id.cardholder_item);
        commitButton = findViewById(R.id.commit_bind_btn);
        cardNumItem.setEditInputType(EditorInfo.TYPE_CLASS_NUMBER);

        initNavigationBar();
    }

    @Override
    public void initListener() {
        bankItem.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        FormValidator.FormBuilder builder = FormValidator.newBuilder();
        builder.addItem(inputValidator);
        // The bank row is not a text input. Only the two edit fields are added here.
        builder.addInput(cardNumItem.getEditText());
        builder.addInput(cardholderItem.getEditText());
        builder.setListener(new FormValidator.ResultListener() {
            @Override
            public void onResult(boolean result) {
                commitButton.setEnabled(result);
            }
        });
        builder.build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any OK reply is read as a BankType under
        // KEY_PARAMS_1. A cancelled pick keeps the previous selection.
        if (resultCode == Activity.RESULT_OK) {
            selectedBankType = (BankType) data.getParcelableExtra("KEY_PARAMS_1");
            bankItem.setCenterTvText(selectedBankType.name);

            inputValidator.validate();
        }
    }


    @Override
    @CheckNet
    @LimitClick
    public void onClick(View v) {
        // The click runs through the LimitClick aspect first, then the CheckNet aspect
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order here (activity, view, join point) must match the indexes
            // BindBankCardAspectInvoker casts.
            Object[] state = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new BindBankCardAspectInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = limitClickAnnotation;
            if (annotation == null) {
                annotation = BindBankCardActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                limitClickAnnotation = annotation;
            }
            // aroundLimitClick decides whether the closure runs. If it does, handleOnClickAspect
            // follows.
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Any throwable is rethrown unchanged, because onClick cannot declare checked
            // exceptions.
            throw sneakyThrow(throwable);
        }
    }

    static final void handleOnClickAspect(BindBankCardActivity activity, View view, JoinPoint joinPoint) throws NoSuchMethodException {
        CheckNetAspect aspect = CheckNetAspect.aspectOf();
        Object[] state = {activity, view, joinPoint};
        // Here the second closure is BindBankCardClickInvoker, which leads to handleClickAction.
        ProceedingJoinPoint proceedingJoinPoint = new BindBankCardClickInvoker(state).linkClosureAndJoinPoint(69648);
        Annotation annotation = checkNetAnnotation;
        if (annotation == null) {
            annotation = BindBankCardActivity.class.getDeclaredMethod("onClick", View.class)
                    .getAnnotation(CheckNet.class);
            checkNetAnnotation = annotation;
        }
        aspect.aroundCheckNet(proceedingJoinPoint, (CheckNet) annotation);
    }

    static final void handleClickAction(BindBankCardActivity activity, View view, JoinPoint joinPoint) {
        // Only the two views registered in initListener use this listener, and any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.bank_item:
                BankTypeActivity.launch(activity);
                break;
            case R.id.commit_bind_btn:
                // The bank's logo and name come from the last pick. The card number and holder
                // come from the current text of the two fields.
                activity.viewModel.bindBankCard(activity.selectedBankType.logo,
                        activity.selectedBankType.name,
                        activity.cardNumItem.getEditTextStr(),
                        activity.cardholderItem.getEditTextStr());
                break;
        }
    }

    // Static part of the join point for the execution of onClick(View)
    private static void initJoinPoints() {
        Factory factory = new Factory("BindBankCardActivity.java", BindBankCardActivity.class);
        // Describes an execution of onClick(View v) that returns void. This is the signature the
        // aspects see on every click.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.income.activity.BindBankCardActivity",
                        "android.view.View", "v", "", "void"), 88);
    }

    /**
     * The cast to T is erased, so the throwable escapes as it is. The return type only lets
     * callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
