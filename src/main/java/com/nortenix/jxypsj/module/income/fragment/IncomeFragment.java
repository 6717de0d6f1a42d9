/*
 * Shows the wallet summary: the available balance, the settled amount, and the trading and
 * settling amounts, all filled from the view model's income data each time it emits. loadIncome is
 * requested in init and again whenever the fragment is shown after being hidden, so the figures
 * are reloaded on each return. Taps on the detail, bank-card, withdraw, trading and settling areas
 * go through one onClick, which opens a screen or asks the view model to check the bank card. The
 * settlement row has its own listener, which opens and closes a group made of the divider and the
 * trading and settling rows.
 */
package com.nortenix.jxypsj.module.income.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nortenix.core.util.ResUtils;
import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.base.AppFragment;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.Income;
import com.nortenix.jxypsj.module.income.activity.BankCardActivity;
import com.nortenix.jxypsj.module.income.activity.IncomeDetailActivity;
import com.nortenix.jxypsj.module.income.activity.TransactionActivity;
import com.nortenix.jxypsj.viewmodel.WalletViewModel;
import com.nortenix.ui.EnhancedItem;
import com.nortenix.ui.shape.ShapeTextView;

public class IncomeFragment extends AppFragment<WalletViewModel> implements OnClickListener {
    private final String amountStr = ResUtils.getResString(R.string.income_amount);
    private final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(40, true);

    private LinearLayout incomeLayout;
    private ShapeTextView moneyText;
    private FrameLayout checkDetailLayout;
    private FrameLayout withdrawLayout;
    private EnhancedItem settlementItem;
    private View divider;
    private ShapeTextView tradingAmountText;
    private ConstraintLayout tradingLayout;
    private ShapeTextView settlingAmountText;
    private ConstraintLayout settlingLayout;
    private EnhancedItem bindBankCardItem;

    /**
     * Builds the bar inside incomeLayout, so it must run after that view is looked up; this is why
     * it comes last in initView.
     */
    private void initNavigationBar() {
        NavigationBar.Builder builder = NavigationBar.create(getContext(), incomeLayout);
        builder.setTitleRes(R.string.income_assets);
        builder.setBackgroundColor(Color.TRANSPARENT);
        builder.setStatusBarColor(Color.TRANSPARENT);
        builder.setStatusBarMargin();
        builder.build();
    }

    public static IncomeFragment newInstance() {
        return new IncomeFragment();
    }

    @Override
    public void initListener() {
        checkDetailLayout.setOnClickListener(this);
        withdrawLayout.setOnClickListener(this);
        tradingLayout.setOnClickListener(this);
        settlingLayout.setOnClickListener(this);
        bindBankCardItem.setOnClickListener(this);

        // The divider's visibility is the only record of whether the group is open. If it is
        // visible, all three views go GONE and the arrow points right. Otherwise all three become
        // VISIBLE and the arrow points down. Starting with the divider visible, the first tap
        // collapses the group and the second opens it again.
        settlementItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean visible = divider.getVisibility() == View.VISIBLE;
                final int visibility = visible ? View.GONE : View.VISIBLE;
                settlementItem.setRightImageResource(
                        visible ? R.drawable.ic_group_arrow_right : R.drawable.ic_group_arrow_down);
                divider.setVisibility(visibility);
                tradingLayout.setVisibility(visibility);
                settlingLayout.setVisibility(visibility);
            }
        });

        // Each emission overwrites all four figures. Only availableAmount passes through the
        // formatted string resource; the other three are shown as plain String.valueOf text.
        viewModel.getLiveData().observe(this, data -> {
            Income income = data.getDefault();
            setAmount(income.availableAmount);
            settlementItem.setRightTvText(String.valueOf(income.settledAmount));
            tradingAmountText.setText(String.valueOf(income.tradeAmount));
            settlingAmountText.setText(String.valueOf(income.proposedAmount));
        });
    }

    @Override
    public void initView() {
        incomeLayout = getView().findViewById(R.id.income_ll);
        moneyText = getView().findViewById(R.id.income_money_tv);
        checkDetailLayout = getView().findViewById(R.id.check_detail_fl);
        withdrawLayout = getView().findViewById(R.id.withdraw_money_fl);
        settlementItem = getView().findViewById(R.id.settlement_item);
        divider = getView().findViewById(R.id.income_divider_v);
        tradingAmountText = getView().findViewById(R.id.trading_amount_tv);
        tradingLayout = getView().findViewById(R.id.trading_cl);
        settlingAmountText = getView().findViewById(R.id.settling_amount_tv);
        settlingLayout = getView().findViewById(R.id.settling_cl);
        bindBankCardItem = getView().findViewById(R.id.bind_bank_card_item);
        // Shows a zero balance until the first emission arrives: 0 widens to 0.0, so "0.0" is put
        // into the income_amount_str format.
        setAmount(0);
        initNavigationBar();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        requestData();
    }

    @Override
    public void requestData() {
        viewModel.loadIncome();
    }

    @LimitClick
    @Override
    public void onClick(View v) {
        // A view id that matches no case is ignored.
        switch (v.getId()) {
            // 点击收支明细
            case R.id.check_detail_fl:
                startActivity(null, IncomeDetailActivity.class);
                break;
            // 绑定银行卡
            case R.id.bind_bank_card_item:
                startActivity(null, BankCardActivity.class);
                break;
            // 提现
            case R.id.withdraw_money_fl:
                // Withdraw opens no screen here; it only asks the view model to check the bank
                // card, and any next step depends on how that result is handled.
                viewModel.checkBankCard();
                break;
            // 结算中
            case R.id.settling_cl:
                TransactionActivity.settling(getActivity());
                break;
            // 交易中
            case R.id.trading_cl:
                TransactionActivity.trading(getActivity());
                break;
        }
    }

    private void setAmount(double amount) {
        // The amount goes through String.valueOf(double), so 1234.5 shows as "1234.5" and 100
        // shows as "100.0", with no grouping or fixed number of decimals.
        String str = getString(R.string.income_amount_str, String.valueOf(amount));
        SpannableString spannableString = new SpannableString(str);
        moneyText.setText(spannableString);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when the fragment becomes visible again: the status bar styling is reapplied and
        // the income is reloaded, so the figures shown while it was hidden are replaced.
        if (!hidden) {
            StatusBarUtil.apply(getActivity());
            requestData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_income;
    }
}
