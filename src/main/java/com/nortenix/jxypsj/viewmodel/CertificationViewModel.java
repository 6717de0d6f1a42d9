/*
 * Handles real-name certification. It fetches the credential types, turns them into display
 * labels, and submits the chosen name, type and number. Both requests compose
 * GsonUtil.applySchedulers and LoadingTransformer on the status view, and each is passed to
 * addDisposable after subscribing. The types arrive on getStatus() under a named key. A successful
 * submit only shows a toast and closes the activity.
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.util.LoadingTransformer;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.api.CertificationApi;
import com.nortenix.jxypsj.entity.CertificationType;

import java.util.ArrayList;
import java.util.List;

public class CertificationViewModel extends BaseViewModel {

    private CertificationApi repository = new CertificationApi();

    public CertificationViewModel(Application application) {
        super(application);
    }

    /**
     * 通过类型实体类获取对应的字符串
     * @param certificationTypes 实体数据
     * @return 字符串数据
     */
    public List<String> getCertificationLabels(List<CertificationType> certificationTypes) {
        // Produces one label per type in the same order; for example, types labelled A and B give
        // ["A", "B"]. An empty input gives an empty list, so a chosen label's index points at the
        // type in the same position.
        List<String> labels = new ArrayList<>();
        for (CertificationType item : certificationTypes)
            labels.add(item.label);
        return labels;
    }

    /**
     * 加载证件类型列表
     */
    public void loadCertificationTypes() {
        io.reactivex.Observable observable = repository.getCredentialTypes()
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver observer = new RequestObserver<List<CertificationType>>() {
            @Override
            public void onRequestSuccess(List<CertificationType> data, String msg) {
                // The raw entities are posted rather than the labels, so the type behind a
                // selected label can be found by position.
                getStatus().post(Bundler.withKeyAndValue("RESULT_CODE_GET_CERTIFICATION_TYPE", data));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 提交认证
     * @param realName   真实名字
     * @param credentialsType   证件类型
     * @param credentialsNumber 证件号码
     */
    public void commitCertification(String realName, String credentialsType, String credentialsNumber) {
        // The three values are passed to submitRealAuth as given; nothing is checked for emptiness
        // here.
        io.reactivex.Observable observable = repository.submitRealAuth(realName, credentialsType, credentialsNumber)
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver observer = new RequestObserver() {
            @Override
            public void onRequestSuccess(Object data, String msg) {
                ToastHelper.show(ResUtils.getResString(R.string.commit_success_please_wait_to_review));

                // Nothing is posted on success; besides the toast, closing the activity is the
                // only signal.
                getStatusView().finishActivity();
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }
}
