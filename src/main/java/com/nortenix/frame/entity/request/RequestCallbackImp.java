package com.nortenix.frame.entity.request;

/**
 * @description RequestCallback接口
 */
public interface RequestCallbackImp<T>
{
    /**
     * Shared log tag and prefix; RequestObserver writes both when a request throws.
     */
    String TAG = "HTTP";
    String REQUEST_CALLBACK_FAIL = "RequestCallback onFail:";
    /**
     * 请求成功
     * @param data 数据
     */
    void onRequestSuccess(T data, String message);

    /**
     * 请求异常
     * @param code 错误码
     * @param message 错误信息
     */
    void onRequestFail(String code, String message);

    /**
     * 请求过程结束
     * 包含 onRequestSuccess onRequestFail 后，都会调用该方法
     */
    void onRequestComplete(String message);
}
