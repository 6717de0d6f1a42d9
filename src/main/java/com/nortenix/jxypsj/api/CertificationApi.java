/*
 * Holds two certification requests built with EasyHttp and returned as Observables. One lists the
 * credential types and needs no seller. The other submits the real-name check: it sends the cached
 * seller ID with the name, credential type and number, and the reply is parsed into a raw
 * RequestResult.
 */
package com.nortenix.jxypsj.api;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.jxypsj.entity.CertificationType;
import com.nortenix.jxypsj.store.AppPrefs;

import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;

import java.util.List;

/**
 * 认证api
 *
 */
public class CertificationApi {

    /**
     * Fixed when the object is built, so the seller ID is the one stored at construction time.
     */
    private final String sellerId = AppPrefs.getSellerId();

    /**
     * 获得证件种类
     */
    public Observable<RequestResult<List<CertificationType>>> getCredentialTypes() {
        return EasyHttp.get("whale/seller/get/credentials/types")
                .executeAs(new TypeToken<RequestResult<List<CertificationType>>>() {
                });
    }

    /**
     * 实名认证
     *
     * @param realName          真实姓名
     * @param credentialsType   证件类型
     * @param credentialsNumber 证件号码
     */
    public Observable<RequestResult> submitRealAuth(String realName, String credentialsType, String credentialsNumber) {
        // credentialsType is sent as the string the caller passes; matching it to a type from
        // getCredentialTypes is left to the caller.
        return EasyHttp.post("whale/seller/real/auth")
                .addParam("id", sellerId)
                .addParam("realName", realName)
                .addParam("credentialsType", credentialsType)
                .addParam("credentialsNumber", credentialsNumber)
                .executeAs(new TypeToken<RequestResult>() {
                });
    }

}
