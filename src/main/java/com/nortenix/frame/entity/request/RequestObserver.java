/*
 * Turns each RxJava result into RequestCallbackImp calls for a single object, and every hook is an
 * empty default for subclasses to override. A success goes to onRequestSuccess. A failed result
 * runs the auth handler, then a toast and onRequestFail. onNext and onError both end with
 * onRequestComplete, and no status view is involved.
 */
package com.nortenix.frame.entity.request;

import android.util.Log;

import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.R;
import com.nortenix.frame.util.AuthManager;
import com.nortenix.frame.util.ToastHelper;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * @description 网络请求回调
 *
 * 以自定义实体类形式返回数据
 */
public class RequestObserver<T> extends DisposableObserver<RequestResult<T>> implements RequestCallbackImp<T>
{

    @Override
    public void onComplete()
    {
    }

    @Override
    public void onError(Throwable e)
    {
        Log.e(TAG, REQUEST_CALLBACK_FAIL + e.getMessage());
        // Connection and unknown-host failures show the localized network message, and onError
        // passes an empty code.
        String errorMsg = (e instanceof ConnectException) || (e instanceof UnknownHostException)
                ? ResUtils.getResString(R.string.please_check_your_network) : e.getMessage();
        onRequestFailAndShowToast("", errorMsg);
        onRequestComplete(e.getMessage());
    }

    @Override
    public void onNext(RequestResult<T> result)
    {
        // 请求发送成功
        if (result.isSuccess()) {
            // The data is handed on as it arrives, so it may be null.
            onRequestSuccess(result.getData(), result.getMessage());
        } else {
            // 鉴权
            AuthManager.getInstance().handleError(result.getResponseCode());
            onRequestFailAndShowToast(result.getResponseCode(), result.getMessage());
        }
        onRequestComplete(result.getMessage());
    }

    @Override
    public void onRequestSuccess(T data, String message)
    {
    }

    /**
     * This method is not part of RequestCallbackImp. The toast is always shown before the
     * onRequestFail hook runs.
     */
    public void onRequestFailAndShowToast(String code, String message)
    {
        ToastHelper.show(message);
        onRequestFail(code, message);
    }

    @Override
    public void onRequestFail(String code, String message)
    {
    }

    @Override
    public void onRequestComplete(String message)
    {
        // 包含 onRequestSuccess onRequestFail 后，都会调用该方法
    }
}
