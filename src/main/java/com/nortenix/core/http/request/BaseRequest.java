/*
 * Base for the fluent request types: each request starts from a copy of the global HttpConfig
 * taken through EasyHttp, collects parameters into that copy, and on execute hands them to the
 * shared HttpEngine. T is the concrete subclass, so chained setters return it. executeAs wraps
 * execute and turns each JSON string into the requested type with Gson.
 */
package com.nortenix.core.http.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.nortenix.core.http.EasyHttp;
import com.nortenix.core.http.HttpConfig;
import com.nortenix.core.http.HttpEngine;
import com.nortenix.core.http.helper.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;

public abstract class BaseRequest<T> {

    // 域名
    protected String url;
    // 配置
    protected HttpConfig.HttpConfigBuilder configBuilder;
    protected HttpConfig config;
    // 是否使用配置，false-使用全局配置，true-使用局部配置
    protected boolean useConfig = false;

    public BaseRequest(String url) {
        // Needs EasyHttp.init to have run, which the static factories check before constructing;
        // working on a copy keeps per-request params out of the global config.
        this.configBuilder = EasyHttp.getInstance().getConfig().newBuilder();
        this.config = null;
        this.url = url;
    }

    /**
     * 添加请求参数
     *
     * @param key
     * @param value
     * @return T
     */
    public T addParam(String key, Object value) {
        // Empty or null keys and null values are ignored, and trimming makes " id " and "id" land
        // on the same entry.
        if (!TextUtils.isEmpty(key) && null != value) {
            key = key.trim();
            configBuilder.addParam(key, value);
        }
        return (T) this;
    }

    public HttpConfig getConfig() {
        // Built on first use and then cached for the rest of this request.
        if (null == config) {
            config = configBuilder.build();
        }
        return config;
    }

    /**
     * 创建HttpEngine
     *
     * @return HttpEngine
     */
    protected HttpEngine buildEngine() {
        HttpEngine engine = EasyHttp.getInstance().getEngine();
        // Only when useConfig is true does the engine get a variant carrying this request's
        // config; otherwise the global engine is used unchanged.
        if (useConfig) {
            engine = engine.withConfig(getConfig());
        }
        return engine;
    }

    /**
     * 执行请求并将返回的json字符串转换为typeToken指定的类型，
     * 请求为空时返回null
     *
     * @param typeToken
     * @return Observable<T>
     */
    public <T> Observable<T> executeAs(final TypeToken<T> typeToken) {
        // 创建Type
        final Type type = typeToken.getType();
        // 检查网络请求
        if (null == execute()) {
            return null;
        }
        // 结果转换
        return execute().map(new Function<String, T>() {
            @Override
            public T apply(String json) {
                // Runs once for each emitted string, on whatever thread the source emits on.
                return GsonUtil.fromJson(json, type);
            }
        });
    }

    /**
     * 子类实现，执行网络请求，返回json字符串
     *
     * @return Observable<String>
     */
    public abstract Observable<String> execute();
}
