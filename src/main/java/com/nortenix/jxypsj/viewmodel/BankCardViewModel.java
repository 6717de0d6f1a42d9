/*
 * Drives the bank-card screens. Each public method sends one BankCardApi request and runs it
 * through GsonUtil.applySchedulers. It reports the outcome either with toast and status-view calls
 * or by posting a Bundler on getStatus(). Bind and unbind also compose LoadingTransformer on the
 * status view; the two loaders do not. Each observer is subscribed first and then passed to
 * addDisposable. The class keeps no state beyond the repository, so the methods may be called in
 * any order.
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.util.LoadingTransformer;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.api.BankCardApi;
import com.nortenix.jxypsj.entity.BankCard;
import com.nortenix.jxypsj.entity.BankType;

import java.util.List;

/**
 * 银行卡
 */
public class BankCardViewModel extends BaseViewModel {

    /**
     * A single API instance serves all four requests in this view model.
     */
    private BankCardApi repository = new BankCardApi();

    public BankCardViewModel(Application application) {
        super(application);
    }

    /**
     * 绑定银行卡
     */
    public void bindBankCard(String bankLogo, String bankName, String bankNumber, String bankHolder) {
        // The four card fields go to bindCard unchanged; no validation happens here.
        io.reactivex.Observable observable = repository.bindCard(bankLogo, bankName, bankNumber, bankHolder)
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver observer = new RequestObserver() {
            @Override
            public void onRequestSuccess(Object data, String msg) {
                ToastHelper.show(ResUtils.getResString(R.string.bind_success));

                // Success closes the current activity instead of posting a result, so observers of
                // getStatus() receive nothing for a bind.
                getStatusView().finishActivity();
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 获取银行卡类型
     */
    public void loadBankTypes() {
        io.reactivex.Observable observable = repository.getBankTypes()
                .compose(GsonUtil.applySchedulers());
        RequestObserver observer = new RequestObserver<List<BankType>>() {
            @Override
            public void onRequestSuccess(List<BankType> data, String msg) {
                // The list is posted with withDefault, not under a named key like the other
                // results in this class.
                getStatus().post(Bundler.withDefault(data));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 获取绑定的银行卡
     */
    public void loadBankCard() {
        io.reactivex.Observable observable = repository.getBindedCard()
                .compose(GsonUtil.applySchedulers());
        RequestObserver observer = new RequestObserver<BankCard>() {
            @Override
            public void onRequestSuccess(BankCard data, String msg) {
                // If any one of the four fields is empty, there is no bound card: the empty status
                // is shown and nothing is posted. The result key below therefore only ever carries
                // a complete card.
                if (TextUtils.isEmpty(data.bankNumber) || TextUtils.isEmpty(data.bankHolder) ||
                        TextUtils.isEmpty(data.bankLogo) || TextUtils.isEmpty(data.bankName)) {
                    getStatusView().showEmptyStatus();
                    return;
                }

                getStatusView().showNormalStatus();
                getStatus().post(Bundler.withKeyAndValue("RESULT_CODE_GET_BIND_BANK_CARD", data));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 解绑银行卡
     */
    public void unbindBankCard() {
        io.reactivex.Observable observable = repository.unbindCard()
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver observer = new RequestObserver() {
            @Override
            public void onRequestSuccess(Object data, String msg) {
                ToastHelper.show(ResUtils.getResString(R.string.unbind_success));

                // Only the key is posted, with no value; the unbind is signalled by the key alone.
                getStatus().post(Bundler.withKey("RESULT_CODE_UNBIND_BANK_CARD"));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }
}
