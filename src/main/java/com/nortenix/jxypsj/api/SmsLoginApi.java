/*
 * Handles SMS-code login for sellers in three requests. sendSmsCode first fetches a random value
 * for the mobile number. It then sends the code request with that value and its double MD5 hash.
 * The two private steps are reached only through that chain. loginByCode is a separate call made
 * once the user has the code, and it returns the LoginInfo type that AppPrefs.saveLoginInfo takes.
 */
package com.nortenix.jxypsj.api;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.core.http.request.GetRequest;
import com.nortenix.core.http.request.PostRequest;
import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.util.Md5Util;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.jxypsj.entity.LoginInfo;

public class SmsLoginApi {

    /**
     * 第一步，获取验证随机数,不可单独调用
     */
    private io.reactivex.Observable<RequestResult<String>> requestToken(String mobile) {
        GetRequest getRequest = EasyHttp.get("plugins/sms/token");
        getRequest.addParam("mobile", mobile);

        return getRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult<String>>() {});
    }

    /**
     * 第二步，发送短信验证码
     */
    public io.reactivex.Observable<RequestResult> sendSmsCode(final String mobile) {
        io.reactivex.Observable<RequestResult> observable = requestToken(mobile).flatMap(new io.reactivex.functions.Function<RequestResult<String>, io.reactivex.ObservableSource<RequestResult>>() {
            @Override
            public io.reactivex.ObservableSource<RequestResult> apply(RequestResult<String> result) {
                // Only a successful token response moves on to sending. A failure ends the chain
                // with a bare RuntimeException, so subscribers see an error without the server's
                // message.
                if (result.isSuccess()) {
                    return sendVerifyCode(mobile, result.getData());
                }
                return io.reactivex.Observable.error(new RuntimeException());
            }
        });

        // The scheduler transform is applied once, to the whole two-request chain. The other
        // methods here return the executeAs observable unchanged.
        return observable.compose(GsonUtil.applySchedulers());
    }

    /**
     * sendSmsCode时自动调用，不可单独调用
     */
    private io.reactivex.Observable<RequestResult> sendVerifyCode(String mobile, String random) {
        // The token is MD5 applied twice to random, and both values go out in the same request.
        String token = Md5Util.md5(Md5Util.md5(random));

        PostRequest postRequest = EasyHttp.post("plugins/sms/send");
        postRequest.addParam("mobile", mobile);
        postRequest.addParam("random", random);
        postRequest.addParam("token", token);
        postRequest.addParam("type", 1);

        return postRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult>() {
        });
    }

    /**
     * 短信验证码登录
     */
    public io.reactivex.Observable<RequestResult<LoginInfo>> loginByCode(String mobile, String code) {
        PostRequest postRequest = EasyHttp.post("whale/seller/login");
        postRequest.addParam("mobile", mobile);
        postRequest.addParam("code", code);

        return postRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult<LoginInfo>>() {});
    }
}
