/*
 * Holds client-wide HTTP settings as a value object whose constructor is private, so instances are
 * made by HttpConfigBuilder.build. newBuilder copies an existing config back into a builder, which
 * BaseRequest uses to derive per-request settings from the global one. build rejects an empty
 * baseUrl and makes sure it ends with a slash before creating the config.
 */
package com.nortenix.core.http;

import android.text.TextUtils;

import com.nortenix.core.http.helper.SslConfig;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import okhttp3.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public and mutable, and build hands over the builder's own maps and list, so later
 * addParam calls on that same builder also change params of a config it already built.
 */
public class HttpConfig {

    // 连接超时时间
    public int connectTimeout;
    // 读取超时时间
    public int readTimeout;
    // 写入超时时间
    public int writeTimeout;
    // 重试次数
    public int retryCount;
    // 连接失败是否重试
    public boolean retryOnFailure;

    // 请求参数，就是key-value
    public ArrayMap<String, Object> params;
    // 请求头
    public ArrayMap<String, Object> headers;
    public SslConfig sslConfig;
    public List<Interceptor> interceptors;
    // 域名
    public String baseUrl;

    // 构造函数
    private HttpConfig(int connectTimeout, int readTimeout, int writeTimeout,
                       int retryCount, boolean retryOnFailure,
                       SslConfig sslConfig,
                       ArrayMap<String, Object> headers,
                       ArrayMap<String, Object> params,
                       List<Interceptor> interceptors, String baseUrl) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.retryCount = retryCount;
        this.retryOnFailure = retryOnFailure;
        this.sslConfig = sslConfig;
        this.headers = headers;
        this.params = params;
        this.interceptors = interceptors;
        this.baseUrl = baseUrl;
    }

    // newBuilder()
    public HttpConfigBuilder newBuilder() {
        // Returns a builder preloaded from this config; the copying constructor below decides
        // which fields carry over.
        return new HttpConfigBuilder(this);
    }

    /**
     * Defaults: timeouts of 10, retryCount 1, retryOnFailure true, empty params, headers and
     * interceptors, and a null sslConfig.
     */
    public static class HttpConfigBuilder {

        // 连接超时时间
        private int connectTimeout = 10;
        // 读取超时时间
        private int readTimeout = 10;
        // 写入超时时间
        private int writeTimeout = 10;
        // 重试次数
        private int retryCount = 1;
        // 连接失败是否重试
        private boolean retryOnFailure = true;

        // 请求参数，就是key-value
        private ArrayMap<String, Object> params = new ArrayMap<>();
        // 请求头
        private ArrayMap<String, Object> headers = new ArrayMap<>();
        private SslConfig sslConfig;
        private List<Interceptor> interceptors = new ArrayList<>();
        // 域名
        private String baseUrl = null;

        // addParam
        public HttpConfigBuilder addParam(String key, Object value) {
            // ArrayMap.put replaces an earlier value for the same key, so a duplicate key keeps
            // only the last value.
            params.put(key, value);
            return this;
        }

        // addInterceptor
        public HttpConfigBuilder addInterceptor(Interceptor interceptor) {
            // Null interceptors are dropped rather than stored.
            if (null != interceptor) {
                interceptors.add(interceptor);
            }
            return this;
        }

        // baseUrl
        public HttpConfigBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        // build()
        public HttpConfig build() {
            // TextUtils.isEmpty treats both null and "" as empty, so either one stops the build.
            if (TextUtils.isEmpty(baseUrl)) {
                throw new RuntimeException("BaseUrl must not be empty!!!");
            }
            // baseUrl 必须以 /（斜线）结尾
            if (baseUrl.lastIndexOf("/") != (baseUrl.length() - 1)) {
                baseUrl = baseUrl + "/";
            }
            return new HttpConfig(connectTimeout, readTimeout,
                    writeTimeout, retryCount, retryOnFailure,
                    sslConfig, headers, params, interceptors,
                    baseUrl);
        }

        /**
         * Starts from the field defaults declared above.
         */
        public HttpConfigBuilder() {

        }

        // 构造函数
        public HttpConfigBuilder(HttpConfig config) {
            // Timeouts, retry settings, sslConfig, headers, params and baseUrl carry over;
            // interceptors are not copied, so this builder starts with an empty interceptor list.
            this.connectTimeout = config.connectTimeout;
            this.readTimeout = config.readTimeout;
            this.writeTimeout = config.writeTimeout;
            this.retryCount = config.retryCount;
            this.retryOnFailure = config.retryOnFailure;
            this.sslConfig = config.sslConfig;
            // Entries are copied into the builder's fresh maps, so params added to the new builder
            // leave the source config untouched; the cast picks the SimpleArrayMap overload of
            // putAll, since an ArrayMap argument matches both it and the Map overload.
            this.headers.putAll((SimpleArrayMap<String, Object>) config.headers);
            this.params.putAll((SimpleArrayMap<String, Object>) config.params);
            this.baseUrl = config.baseUrl;
        }
    }
}
