/*
 * Drives the wallet screens. It loads the income summary, the transaction types and paged
 * transaction records, each posted on the status event under its own RESULT_CODE_ key, and builds
 * one tab title and IncomeRecordFragment per transaction type. checkBankCard and withdraw navigate
 * instead of posting. The first opens the bind-card screen or the withdrawal screen depending on
 * whether the bound card is complete. The second shows a toast and closes the current screen after
 * a successful withdrawal. Paged records from every type accumulate in one shared list.
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.core.viewmodel.SingleLiveEvent;
import com.nortenix.frame.entity.request.RequestListObserver;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.util.LoadingTransformer;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.api.BankCardApi;
import com.nortenix.jxypsj.api.WalletApi;
import com.nortenix.jxypsj.entity.BankCard;
import com.nortenix.jxypsj.entity.Income;
import com.nortenix.jxypsj.entity.TitlesAndFragments;
import com.nortenix.jxypsj.entity.TransactionInfo;
import com.nortenix.jxypsj.entity.TransactionType;
import com.nortenix.jxypsj.module.income.activity.BindBankCardActivity;
import com.nortenix.jxypsj.module.income.activity.WithdrawalActivity;
import com.nortenix.jxypsj.module.income.fragment.IncomeRecordFragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class WalletViewModel extends BaseViewModel {
    private WalletApi walletApi = new WalletApi();
    private BankCardApi bankCardApi = new BankCardApi();

    /**
     * Shared by all transaction types; loading another type must begin at page 1, or its rows join
     * the previous type's rows.
     */
    private List<TransactionInfo> transactions = new ArrayList<>();

    public WalletViewModel(Application application) {
        super(application);
    }


    /**
     * 获取收益概况
     */
    public void loadIncome() {
        Observable observable = walletApi.getIncome()
                .compose(GsonUtil.applySchedulers());
        RequestObserver<Income> observer = new RequestObserver<Income>() {

            @Override
            public void onRequestSuccess(Income data, String message) {
                // Keyed so observers of the shared event can tell the income summary from the
                // other results.
                getStatus().setValue(Bundler.withKeyAndValue(
                        "RESULT_CODE_GET_INCOME", data));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 获取资金记录类型
     */
    public void loadTransactionTypes() {
        Observable observable = walletApi.getTransactionTypes()
                .compose(GsonUtil.applySchedulers());
        RequestObserver<List<TransactionType>> observer = new RequestObserver<List<TransactionType>>() {

            @Override
            public void onRequestSuccess(List<TransactionType> data, String message) {
                // The list posted here is the usual input for buildTitlesAndFragments.
                getStatus().setValue(Bundler.withKeyAndValue(
                        "RESULT_CODE_GET_TRANSACTION_TYPE", data));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 检查是否已经绑定了银行卡
     */
    public void checkBankCard() {
        Observable observable = bankCardApi.getBindedCard()
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver<BankCard> observer = new RequestObserver<BankCard>() {

            @Override
            public void onRequestSuccess(BankCard data, String message) {
                // Any one of the four fields empty or null counts as not bound; a card with
                // number, holder and name but no logo still opens BindBankCardActivity.
                boolean hasNotFilledIn = TextUtils.isEmpty(data.bankNumber) ||
                        TextUtils.isEmpty(data.bankHolder) ||
                        TextUtils.isEmpty(data.bankLogo) ||
                        TextUtils.isEmpty(data.bankName);

                // Navigation happens only on success; a failed lookup opens neither screen.
                getStatusView().startActivity(null, hasNotFilledIn ? BindBankCardActivity.class : WithdrawalActivity.class);
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 构建标题和对应的fragment内容
     *
     * @param types 类型集合
     * @return 标题与fragment的对象
     */
    public TitlesAndFragments buildTitlesAndFragments(List<TransactionType> types) {
        // Titles and fragments are filled in step, so index i of each belongs to types.get(i); an
        // empty types list gives two empty lists.
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        for (TransactionType type : types) {
            titles.add(type.label);
            // Each fragment receives the type's code, while the tab shows its label.
            fragments.add(IncomeRecordFragment.newInstance(type.code));
        }
        return new TitlesAndFragments(titles, fragments);
    }

    /**
     * 加载流水记录
     *
     * @param type 类型
     * @param page 页数
     */
    public void loadTransactions(int type, int page) {
        // The type is sent as given; the page decides whether the shared list is cleared.
        Observable observable = walletApi.getTransactions(type, page)
                .compose(GsonUtil.applySchedulers());
        RequestListObserver<TransactionInfo> observer = new RequestListObserver<TransactionInfo>(
                getStatusView(), page) {

            @Override
            public void onRequestSuccess(List<TransactionInfo> data, String message) {
                // Page 1 clears the list shared by every type, and later pages append to it.
                if (page == 1) {
                    transactions.clear();
                }
                transactions.addAll(data);
                // The same transactions object is posted after every page, so earlier holders see
                // later pages too.
                getStatus().setValue(Bundler.withKeyAndValue(
                        "RESULT_CODE_GET_TRANSACTION_LIST", transactions));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 提现
     *
     * @param amount 提现金额
     */
    public void withdraw(double amount) {
        // The amount is sent unchanged, and the request runs with the loading transformer bound to
        // the status view.
        Observable observable = walletApi.withdraw(amount)
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver<Object> observer = new RequestObserver<Object>() {
            @Override
            public void onRequestSuccess(Object data, String message) {
                // The screen closes only on success; on failure it stays open under
                // RequestObserver's default handling.
                ToastHelper.show(ResUtils.getResString(R.string.withdrawal_success));
                getStatusView().finishActivity();
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 收入、交易类型和交易记录结果，即 getStatus() 上发出的事件
     */
    public SingleLiveEvent<Bundler> getLiveData() {
        // Same object as getStatus(), carrying the income, type and transaction-list results under
        // their keys.
        return getStatus();
    }
}
