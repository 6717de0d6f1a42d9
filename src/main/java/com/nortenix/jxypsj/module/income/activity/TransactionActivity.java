/*
 * Shows income records for one trade type. trading starts the screen with 4 and settling starts it
 * with 5. getBundleData reads that value back, and initView uses it for the title and for the
 * IncomeRecordFragment it adds to transaction_fl.
 */
package com.nortenix.jxypsj.module.income.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.income.fragment.IncomeRecordFragment;

/**
 * 交易中，已结算
 */
public class TransactionActivity extends AppActivity {
    /**
     * Holds 4 or 5 when the screen is opened through the two factories. It is 0 if the extra is
     * missing, since Bundle.getInt then returns 0.
     */
    private int tradeType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_transaction;
    }

    private void initNavigationBar() {
        NavigationBar.Builder builder = NavigationBar.create(this);
        // Any value other than 4, including 0, shows the settling title.
        builder.setTitleRes(tradeType == 4 ? R.string.trading : R.string.settling);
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

    /**
     * This method is private, so trading and settling are the entry points that supply the type.
     */
    private static void launch(Context context, int tradeType) {
        Intent intent = new Intent(context, TransactionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_PARAMS_1", tradeType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void settling(Context context) {
        launch(context, 5);
    }

    public static void trading(Context context) {
        launch(context, 4);
    }

    @Override
    public void getBundleData(Bundle bundle) {
        tradeType = bundle.getInt("KEY_PARAMS_1");
    }

    @Override
    public void initView() {
        // getBundleData must have set tradeType by this point, because both the title and the
        // fragment argument read it.
        initNavigationBar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.transaction_fl, IncomeRecordFragment.newInstance(tradeType));
        transaction.commit();
    }

    @Override
    public void initListener() {

    }
}
