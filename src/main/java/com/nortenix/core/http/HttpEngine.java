package com.nortenix.core.http;

import androidx.collection.ArrayMap;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import okhttp3.ResponseBody;

import java.util.List;

/**
 * Transport behind EasyHttp. post and get take the request's params map, put sends body as given,
 * and download yields the raw ResponseBody for streaming.
 */
public interface HttpEngine {

    /**
     * POST
     *
     * @param url
     * @param params
     * @return Observable<String>
     */
    Observable<String> post(String url, ArrayMap<String, Object> params);

    /**
     * PUT
     *
     * @param url
     * @param body
     * @return Observable<String>
     */
    Observable<String> put(String url, String body);

    /**
     * GET
     *
     * @param url
     * @param params
     * @return Observable<String>
     */
    Observable<String> get(String url, ArrayMap<String, Object> params);

    /**
     * 上传
     *
     * @param url
     * @param parts
     * @return Observable<String>
     */
    Observable<String> upload(String url, List<MultipartBody.Part> parts);

    /**
     * 下载
     *
     * @param url
     * @return Observable<ResponseBody>
     */
    Observable<ResponseBody> download(String url);

    /**
     * 重新设置参数
     *
     * @param config
     * @return HttpEngine
     */
    HttpEngine withConfig(HttpConfig config);

    /**
     * 设置配置
     *
     * @param config
     */
    void setConfig(HttpConfig config);
}
