/*
 * Wallet requests built with EasyHttp and returned as Observables parsed through Gson TypeTokens
 * into RequestResult. Income, transaction history and withdrawal send the seller ID read into a
 * field at construction; the list of transaction types needs no seller. getTransactions pages
 * through history 20 entries at a time, filtered by a numeric type code. withdraw is a POST parsed
 * into a raw RequestResult.
 */
package com.nortenix.jxypsj.api;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.jxypsj.entity.Income;
import com.nortenix.jxypsj.entity.TransactionInfo;
import com.nortenix.jxypsj.entity.TransactionType;
import com.nortenix.jxypsj.store.AppPrefs;

import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;

import java.util.List;

/**
 * 钱包api
 *
 */
public class WalletApi {

    /**
     * Set once when the object is built, so every call on one instance uses that seller ID.
     */
    private String sellerId = AppPrefs.getSellerId();

    /**
     * 获取商家收入明细
     */
    public Observable<RequestResult<Income>> getIncome() {
        return EasyHttp.get("whale/wallet/income")
                .addParam("sellerId", sellerId)
                .executeAs(new TypeToken<RequestResult<Income>>() {
                });
    }

    /**
     * 获取所有交易类型
     */
    public Observable<RequestResult<List<TransactionType>>> getTransactionTypes() {
        return EasyHttp.get("whale/wallet/all/type")
                .executeAs(new TypeToken<RequestResult<List<TransactionType>>>() {
                });
    }

    /**
     * 获取交易信息
     *
     * @param type       交易类型
     * @param pageNumber 页码
     */
    public Observable<RequestResult<List<TransactionInfo>>> getTransactions(int type, int pageNumber) {
        // type is an int sent as given. pageSize is fixed at 20, the same page length as the goods
        // list in ShopApi.
        return EasyHttp.get("whale/wallet/all")
                .addParam("sellerId", sellerId)
                .addParam("type", type)
                .addParam("pageNumber", pageNumber)
                .addParam("pageSize", 20)
                .executeAs(new TypeToken<RequestResult<List<TransactionInfo>>>() {
                });
    }

    /**
     * 提现
     *
     * @param amount 提现金额
     */
    public Observable<RequestResult> withdraw(double amount) {
        // amount is a double sent without rounding or range checks, so this method does not stop a
        // zero or negative amount.
        return EasyHttp.post("whale/withdrawal/save")
                .addParam("sellerId", sellerId)
                .addParam("amount", amount)
                .executeAs(new TypeToken<RequestResult>() {
                });
    }

}
