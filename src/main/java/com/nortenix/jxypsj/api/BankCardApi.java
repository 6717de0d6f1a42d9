/*
 * Builds the seller's bank-card requests with EasyHttp, each returned as an Observable whose reply
 * Gson parses through a TypeToken into a RequestResult. The bank type list needs no seller. The
 * bound-card lookup, bind and unbind calls all send the seller ID held in a field, under the name
 * "id". Bind and unbind are POSTs parsed into a raw RequestResult with no typed payload.
 */
package com.nortenix.jxypsj.api;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.jxypsj.entity.BankCard;
import com.nortenix.jxypsj.entity.BankType;
import com.nortenix.jxypsj.store.AppPrefs;

import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;

import java.util.List;

/**
 * 银行卡API
 *
 */
public class BankCardApi {

    /**
     * Read once when the object is created, so an instance keeps the seller ID stored at that
     * moment; a seller ID stored later is seen only by a new instance.
     */
    private final String sellerId = AppPrefs.getSellerId();

    /**
     * 获得银行卡种类
     */
    public Observable<RequestResult<List<BankType>>> getBankTypes() {
        return EasyHttp.get("system/bank/list")
                .executeAs(new TypeToken<RequestResult<List<BankType>>>() {
                });
    }

    /**
     * 获取绑定的银行卡
     */
    public Observable<RequestResult<BankCard>> getBindedCard() {
        return EasyHttp.get("whale/seller/binded/card")
                .addParam("id", sellerId)
                .executeAs(new TypeToken<RequestResult<BankCard>>() {
                });
    }

    /**
     * 绑定银行卡
     */
    public Observable<RequestResult> bindCard(String bankLogo, String bankName, String bankNumber, String bankHolder) {
        // All four card fields are sent as they arrive; this method does no check for empty or
        // null values.
        return EasyHttp.post("whale/seller/bind/card")
                .addParam("id", sellerId)
                .addParam("bankLogo", bankLogo)
                .addParam("bankName", bankName)
                .addParam("bankNumber", bankNumber)
                .addParam("bankHolder", bankHolder)
                .executeAs(new TypeToken<RequestResult>() {
                });
    }

    /**
     * 解除绑定的银行卡
     */
    public Observable<RequestResult> unbindCard() {
        return EasyHttp.post("whale/seller/unbind/card")
                .addParam("id", sellerId)
                .executeAs(new TypeToken<RequestResult>() {
                });
    }

}
