/*
 * Sets up the application process: a static block installs the default pull-to-refresh header and
 * footer, attachBaseContext installs MultiDex, and onCreate starts the crash reporter, activity
 * lifecycle tracking, preferences, HTTP client, image loader, chat helper and downloader in that
 * order. initHttpClient reads the stored authorization through AppPrefs, so initLibraries has to
 * run before it. checkLoginStatus checks nothing itself; it only registers a callback with
 * AuthManager. When that callback fires, an existing chat login gets a chat re-login attempt. Any
 * other case, and a failed re-login, ends in goToLogin, which clears AppPrefs, calls
 * ActivityStack.finishAll and opens LoginActivity.
 */
package com.nortenix.jxypsj.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;

import com.nortenix.chat.util.ChatHelper;
import com.nortenix.core.http.EasyHttp;
import com.nortenix.core.http.HttpConfig;
import com.nortenix.core.image.ImageLoaderManager;
import com.nortenix.core.image.ImageOptions;
import com.nortenix.core.util.ActivityStack;
import com.nortenix.core.util.AppContext;
import com.nortenix.frame.app.AppActivityLifecycle;
import com.nortenix.frame.entity.AppHeadersInterceptor;
import com.nortenix.frame.util.AuthManager;
import com.nortenix.frame.widget.refresh.EasyRefreshHeader;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.login.activity.LoginActivity;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.jxypsj.store.CrashReporter;
import com.nortenix.jxypsj.store.Downloader;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

public class AppApplication extends Application {
    static {
        // 动态设置刷新头部
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // The static block runs when the class loads, before onCreate and before any
                // layout is inflated. Each call returns a new header, so no header view is shared
                // between refresh layouts.
                return new EasyRefreshHeader(context);
            }
        });
        // Registered alongside the header creator: every call yields a fresh ClassicsFooter.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to come after super.attachBaseContext, because it needs the
        // attached base context. It also runs before onCreate, so classes in secondary dex files
        // can load during the initialisation there.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised before every other step of onCreate.
        CrashReporter.getInstance().init(getApplicationContext(), false);

        // 注册Activity生命周期监听
        registerActivityLifecycleCallbacks(AppActivityLifecycle.getInstance());

        // 初始化各个库用到的工具类
        initLibraries();
        // 初始化网络请求
        initHttpClient();
        // 初始化图片加载
        initImageLoader();
        // 初始化聊天登录工具
        initChatHelper();

        // Registers how an invalid login is handled rather than checking the login now; see
        // checkLoginStatus.
        checkLoginStatus();

        Downloader.init(this);
    }

    /**
     * 初始化各个库用到的工具类
     */
    private void initLibraries() {
        AppContext.init(this);
        // AppPrefs has to be initialised before initHttpClient, which reads the stored
        // authorization from it.
        AppPrefs.init(this);
    }

    /**
     * 初始化网络请求
     */
    private void initHttpClient() {
        // 添加请求头拦截器
        AppHeadersInterceptor interceptor = AppHeadersInterceptor.getInstance();
        // 设置 Authorization 请求头
        interceptor.addAuthorizationHeader(AppPrefs.getAuthorization());

        HttpConfig.HttpConfigBuilder builder = new HttpConfig.HttpConfigBuilder();
        // The base URL is a setting: the system property api.base.url, else the shop API.
        builder.baseUrl(System.getProperty("api.base.url", "https://api.shop.example/"));
        builder.addInterceptor(interceptor);
        // The Authorization value given to the interceptor is read from AppPrefs once, here at
        // startup.
        EasyHttp.getInstance().init(builder.build());
    }

    /**
     * 初始化图片加载
     */
    private void initImageLoader() {
        ImageLoaderManager loaderManager = ImageLoaderManager.getInstance();
        ImageOptions options = new ImageOptions();
        // 配置错误图片的与占位符图
        options.setErrorResId(R.drawable.ic_default_picture);
        options.setPlaceholderResId(R.drawable.ic_default_picture);
        // The same drawable serves as placeholder while loading and as error image, set as the
        // loader's global options.
        loaderManager.setGlobalOptions(options);
    }

    /**
     * 初始化聊天登录工具
     */
    private void initChatHelper() {
        // Called for its side effect of creating the helper with the application context; the
        // returned instance is not kept.
        ChatHelper.getInstance(this);
    }

    private void checkLoginStatus() {
        // AuthManager keeps this runnable and runs it when it reports the login as invalid.
        AuthManager.getInstance().setOnInvalid(new Runnable() {
            @Override
            public void run() {
                if (ChatHelper.getInstance(getBaseContext()).isLoggedIn()) {
                    autoLogin();
                    return;
                }
                goToLogin();
            }
        });
    }

    private void goToLogin() {
        // 清除持久化缓存的值
        AppPrefs.clear();
        // 关闭所有页面
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required because startActivity is called on the Application, not on an
        // Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void autoLogin() {
        // Logs into chat with the stored seller id; success needs no further step, so onSuccess is
        // empty.
        ChatHelper.getInstance(this).login(AppPrefs.getSellerId(), new ChatHelper.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String description) {
                // A failed chat login falls back to the login page.
                goToLogin();
            }
        });
    }
}
