/*
 * Lets the user withdraw some or all of their available income. init requests the income through
 * WalletViewModel, and the status observer writes the available amount into amountText, which
 * later serves as the upper limit. The withdraw-all link copies that amount into the input, and a
 * FormValidator on the input sets whether the request button is enabled. A tap on that button runs
 * through the LimitClick and CheckNet closure chain. submitWithdrawal compares the typed amount
 * with the shown available amount before asking the view model to withdraw.
 */
package com.nortenix.jxypsj.module.income.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.Observer;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.aspect.CheckNet;
import com.nortenix.frame.aspect.CheckNetAspect;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.FormValidator;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.Income;
import com.nortenix.jxypsj.store.DecimalInputFilter;
import com.nortenix.jxypsj.viewmodel.WalletViewModel;
import com.nortenix.ui.shape.ShapeButton;
import com.nortenix.ui.shape.ShapeTextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * 提现
 */
public class WithdrawalActivity extends AppActivity<WalletViewModel> implements View.OnClickListener {
    /**
     * The static initializer sets this before any click, and each click's join point is built from
     * it.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Both annotations are looked up on onClick by reflection on the first click, then shared by
     * every instance.
     */
    private static Annotation checkNetAnnotation;
    private static Annotation limitClickAnnotation;

    /**
     * Shows the available amount from the last load. Withdraw-all and submitWithdrawal both parse
     * its text back into a double.
     */
    private ShapeTextView amountText;
    private EditText amountEdit;
    private ShapeTextView withdrawAllText;
    private ShapeButton requestButton;

    static {
        initJoinPoints();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawal;
    }

    private void initNavigationBar() {
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.withdraw_money);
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
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // The income is loaded once, after the base setup, and not again on resume.
        requestData();
    }

    @Override
    public void initView() {
        amountText = findViewById(R.id.withdrawal_amount_tv);
        amountEdit = findViewById(R.id.input_withdrawal_amount_edit);
        withdrawAllText = findViewById(R.id.withdrawal_all_tv);
        requestButton = findViewById(R.id.request_withdrawal_btn);

        // setFilters replaces any filters the layout set, so DecimalInputFilter is the only one on
        // this field.
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});

        initNavigationBar();
    }

    @Override
    public void initListener() {
        withdrawAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount is copied only when the parsed value is above zero. For example, a
                // shown 0.0 leaves the input as it is, while 12.5 fills it.
                double amount = Double.valueOf(amountText.getText().toString());
                if (amount > 0) {
                    amountEdit.setText(amountText.getText());
                }
            }
        });

        // Only this button uses the activity as its listener, so the click chain does not check
        // the view id.
        requestButton.setOnClickListener(this);

        FormValidator.FormBuilder builder = FormValidator.newBuilder();
        // The amount input is the form's only field, so the listener's result depends on it alone.
        builder.addInput(amountEdit);
        builder.setListener(new FormValidator.ResultListener() {
            @Override
            public void onResult(boolean result) {
                requestButton.setEnabled(result);
            }
        });
        builder.build();

        viewModel.getStatus().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler bundler) {
                Income income = (Income) bundler.getDefault();
                // The payload is read as an Income whatever the key, and its availableAmount
                // becomes the shown text.
                amountText.setText(String.valueOf(income.availableAmount));
            }
        });
    }

    @Override
    public void requestData() {
        viewModel.loadIncome();
    }


    @Override
    @CheckNet
    @LimitClick
    public void onClick(View v) {
        // The click runs through the LimitClick aspect first, then the CheckNet aspect
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The state holds the activity, view and join point, in the same order
            // handleOnClickAspect uses.
            Object[] state = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new WithdrawalClickTrackAction(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = limitClickAnnotation;
            if (annotation == null) {
                annotation = WithdrawalActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                limitClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Any throwable is rethrown unchanged, because onClick cannot declare checked
            // exceptions.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * There are three outcomes. With 100.0 available, entering 50 calls withdraw(50.0) and
     * entering 150 shows the amount error toast. Entering 0 does nothing, since neither branch
     * matches a non-positive amount.
     */
    static final void submitWithdrawal(WithdrawalActivity activity, View view, JoinPoint joinPoint) {
        //提交提现
        double amount = Double.valueOf(activity.amountEdit.getText().toString());
        double availableAmount = Double.valueOf(activity.amountText.getText().toString());
        if (amount > 0 && amount <= availableAmount) {
            activity.viewModel.withdraw(amount);
        } else if (amount > availableAmount) {
            // 提示用户输入的金额大于可提现的金额
            ToastHelper.show(ResUtils.getResString(R.string.please_input_correct_withdrawal_amount));
        }
    }

    static final void handleOnClickAspect(WithdrawalActivity activity, View view, JoinPoint joinPoint) throws NoSuchMethodException {
        CheckNetAspect aspect = CheckNetAspect.aspectOf();
        Object[] state = {activity, view, joinPoint};
        // aroundCheckNet decides whether this second closure runs.
        ProceedingJoinPoint proceedingJoinPoint = new WithdrawalSubmitAction(state).linkClosureAndJoinPoint(69648);
        Annotation annotation = checkNetAnnotation;
        if (annotation == null) {
            annotation = WithdrawalActivity.class.getDeclaredMethod("onClick", View.class)
                    .getAnnotation(CheckNet.class);
            checkNetAnnotation = annotation;
        }
        aspect.aroundCheckNet(proceedingJoinPoint, (CheckNet) annotation);
    }

    // Static part of the join point for the execution of onClick(View)
    private static void initJoinPoints() {
        Factory factory = new Factory("WithdrawalActivity.java", WithdrawalActivity.class);
        // Describes an execution of onClick(View v) that returns void. This is the signature the
        // aspects see on every click.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.income.activity.WithdrawalActivity",
                        "android.view.View", "v", "", "void"), 113);
    }

    /**
     * The cast to T is erased, so the throwable escapes as it is. The return type only lets
     * onClick write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
