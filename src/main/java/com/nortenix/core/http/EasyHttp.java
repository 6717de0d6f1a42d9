/*
 * Serves as the entry point for building requests: a lazily created singleton holds the
 * HttpEngine, and a static HttpConfig set by init must exist before any static factory runs, or
 * checkInitialized throws. The factories only create request objects, which read the engine and
 * config back through getInstance when they are constructed and executed.
 */
package com.nortenix.core.http;

import com.nortenix.core.http.request.DownloadRequest;
import com.nortenix.core.http.request.GetRequest;
import com.nortenix.core.http.request.PostRequest;
import com.nortenix.core.http.request.PutRequest;
import com.nortenix.core.http.request.UploadRequest;
import com.nortenix.core.http.retrofit.RetrofitHttpClient;

import java.io.File;

public final class EasyHttp {

    // 单例对象
    private volatile static EasyHttp instance;
    // 引擎
    private HttpEngine engine;
    // 配置
    private static HttpConfig config;

    // 检查是否已初始化
    private static void checkInitialized() {
        // config is static and only init assigns it, so every factory below fails until init has
        // run once.
        if (null == config) {
            throw new RuntimeException("EasyHttp must be init!!!");
        }
    }

    private EasyHttp() {
        // Default engine; init replaces it only when it is handed a non-null engine.
        engine = new RetrofitHttpClient();
        new HttpConfig.HttpConfigBuilder();
    }

    public static EasyHttp getInstance() {
        // The unlocked check skips the lock once the instance exists, and the second check inside
        // the lock keeps two threads from both constructing it; volatile makes the unlocked read
        // see a fully built object.
        if (instance == null) {
            synchronized (EasyHttp.class) {
                if (instance == null) {
                    instance = new EasyHttp();
                }
            }
        }
        return instance;
    }

    public void init(HttpConfig config) {
        init(null, config);
    }

    public void init(HttpEngine engine, HttpConfig config) {
        if (null != engine) {
            this.engine = engine;
        }
        EasyHttp.config = config;
        // Whichever engine is kept, it receives the same config that the factories check for.
        this.engine.setConfig(EasyHttp.config);
    }

    public HttpEngine getEngine() {
        return engine;
    }

    public HttpConfig getConfig() {
        return config;
    }

    public static PostRequest post(String url) {
        checkInitialized();
        return new PostRequest(url);
    }

    public static PutRequest put(String url) {
        checkInitialized();
        return new PutRequest(url);
    }

    public static GetRequest get(String url) {
        checkInitialized();
        return new GetRequest(url);
    }

    public static DownloadRequest download(String url, File file) {
        checkInitialized();
        return new DownloadRequest(url, file);
    }

    public static UploadRequest upload(String url) {
        checkInitialized();
        return new UploadRequest(url);
    }
}
