/*
 * Logs in with a phone number and SMS code. On success it saves the returned LoginInfo, registers
 * its authorization value with the shared headers interceptor, shows a success toast and moves
 * from the current screen to MainActivity. Nothing is posted to the status event; navigation goes
 * through getStatusView().
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;

import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.frame.entity.AppHeadersInterceptor;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.util.LoadingTransformer;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.api.SmsLoginApi;
import com.nortenix.jxypsj.entity.LoginInfo;
import com.nortenix.jxypsj.module.MainActivity;
import com.nortenix.jxypsj.store.AppPrefs;

import io.reactivex.Observable;

/**
 * 功能：登录
 */
public class LoginViewModel extends BaseViewModel {

    private SmsLoginApi loginApi = new SmsLoginApi();

    public LoginViewModel(Application application) {
        super(application);
    }

    /**
     * 登录
     *
     * @param phone     手机号
     * @param smsCode   验证码
     */
    public void login(String phone, String smsCode) {
        Observable observable = loginApi.loginByCode(phone, smsCode)
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver<LoginInfo> observer = new RequestObserver<LoginInfo>() {

            @Override
            public void onRequestSuccess(LoginInfo data, String message) {
                handleLoginSuccess(data);
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Order matters: the login is saved and the authorization header registered before
     * MainActivity is started, so both are in place when the next screen begins making requests.
     */
    private void handleLoginSuccess(LoginInfo loginInfo) {
        // 保存登录信息
        AppPrefs.saveLoginInfo(loginInfo);

        // 把用户授权信息配置到分配的管理器
        AppHeadersInterceptor.getInstance().addAuthorizationHeader(loginInfo.authorization);

        ToastHelper.show(ResUtils.getResString(R.string.login_success));
        // The login screen is finished only after MainActivity has been started, and only on a
        // successful login.
        getStatusView().startActivity(null, MainActivity.class);
        getStatusView().finishActivity();
    }
}
