/*
 * Builds a WebView for an Activity or Fragment owner, configures it and reports page events to a
 * single WebViewListener. The constructor registers with the owner's lifecycle, then creates the
 * view, applies settings and attaches the page and chrome clients. Each setup step does nothing if
 * no view was made. The owner's pause, resume and destroy events are passed on to the view, and
 * destroy also drops the owner and context. Link navigation goes through shouldOverrideUrl, and
 * the view loads the link itself when the listener declines.
 */
package com.nortenix.frame.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * @description WebView
 */
public class WebViewUtil implements LifecycleObserver
{
    /**
     * WebView回调
     */
    public static abstract class SimpleWebViewListener implements WebViewListener
    {
        /**
         * Progress is a no-op here, so subclasses only need to implement the other callbacks.
         */
        @Override
        public void onProgressChanged(int progress)
        {
        }
    }

    /**
     * WebView回调
     */
    public interface WebViewListener
    {
        /**
         * 加载完成
         */
        void onPageFinished();

        /**
         * 加载进度变化
         * @param progress 加载进度
         */
        void onProgressChanged(int progress);

        /**
         * 获取标题变化
         * @param title 标题
         * 比如系统分配的标题或者服务器端返回的标题
         */
        void onTitleReceived(String title);

        /**
         * 开始加载
         */
        void onPageStarted();

        /**
         * 加载错误
         */
        void onError();

        /**
         * 是否重写url
         * @param targetUrl 下一个url
         * @return 是否重写 返回true不允许网页加载
         */
        boolean shouldOverrideUrl(String targetUrl);
    }

    private LifecycleOwner owner;
    private Context context;
    private WebView webView;
    private WebViewListener listener;
    /** 设置 */
    private WebSettings settings;
    /** url回调是否重写 */
    private boolean urlOverridden = false;

    /**
     * Context comes only from an Activity owner or from the Fragment's getContext(). Any other owner leaves
     * context null, so no WebView is built and getWebView returns null.
     */
    public WebViewUtil(LifecycleOwner owner)
    {
        this.owner = owner;
        // A Fragment that is not yet attached returns a null context, which also leaves the view
        // unbuilt.
        if (this.owner instanceof Fragment) {
            context = ((Fragment) this.owner).getContext();
        }
        if (this.owner instanceof Activity) {
            context = (Activity) this.owner;
        }
        // This runs before the view exists, so every lifecycle handler checks webView for null.
        this.owner.getLifecycle().addObserver(this);
        // The order matters, because the settings and both clients need the view that initWebView
        // creates.
        initWebView(context);
        setupSettings();
        setupWebViewClient();
        setupChromeClient();
    }

    private void setupChromeClient()
    {
        if (webView == null) {
            return;
        }
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                if (listener != null) {
                    listener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                // The title is read back from the current history item instead of the title
                // argument, and an empty title is not reported.
                notifyTitle();
            }
        });
    }

    private void setupSettings()
    {
        if (webView == null) {
            return;
        }

        settings = webView.getSettings();

        // Asks for focus even when the view is in touch mode.
        webView.requestFocusFromTouch();

        settings.setJavaScriptEnabled(true);

        settings.setPluginState(WebSettings.PluginState.ON);

        //支持自动适配
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //允许多窗口
        settings.supportMultipleWindows();
        settings.setSupportMultipleWindows(true);

        //启用DOM存储
        settings.setDomStorageEnabled(true);

        //启用数据库
        settings.setDatabaseEnabled(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        // The app cache is kept in the application's own cache directory.
        settings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());

        //打开资源访问
        settings.setAllowFileAccess(true);
        settings.setNeedInitialFocus(true);

        // Images load automatically from KitKat onward and are left off on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setNeedInitialFocus(true);

        settings.setDefaultTextEncodingName("UTF-8");

        settings.setSavePassword(false);
        settings.setGeolocationEnabled(false);
        settings.setAllowContentAccess(false);
    }

    private void setupWebViewClient()
    {
        if (webView == null) {
            return;
        }
        webView.setWebViewClient(new WebViewClient()
        {

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                // urlOverridden is set by shouldOverrideUrlLoading and cleared in onPageStarted.
                // While it is set, onPageFinished is not reported.
                if (urlOverridden) {
                    return;
                }

                if (listener != null) {
                    listener.onPageFinished();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);

                // For example, tapping a link sets the flag, then loadUrl starts the new page,
                // which clears the flag, so that page's finish is reported. If the listener blocks
                // the link, no page starts and the flag stays set.
                urlOverridden = false;

                if (listener != null) {
                    listener.onPageStarted();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                // Only main-frame failures are reported, so a broken image or script does not
                // trigger onError.
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame() && listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On M and later, the request-based overload above reaches this method through its
                // super call for main-frame errors, so returning here stops onError from firing
                // twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true stops the WebView from navigating on its own. Either the listener
                // blocks the link, or view.loadUrl loads it in this same view.
                urlOverridden = true;
                if (listener != null) {
                    boolean override = listener.shouldOverrideUrl(url);
                    if (override) {
                        return override;
                    } else {
                        view.loadUrl(url);
                        return true;
                    }
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                urlOverridden = true;
                // This overload is only delivered on N and later. The false at the end lets the
                // WebView load the link itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String url = request.getUrl().toString();
                    if (listener != null) {
                        boolean override = listener.shouldOverrideUrl(url);
                        if (override) {
                            return override;
                        } else {
                            view.loadUrl(url);
                            return true;
                        }
                    } else {
                        view.loadUrl(url);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause()
    {
        if (webView != null) {
            webView.onPause();
        }
        if (settings != null) {
            settings.setLightTouchEnabled(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume()
    {
        if (webView != null) {
            webView.onResume();
        }
        if (settings != null) {
            settings.setLightTouchEnabled(true);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy()
    {
        if (webView != null) {
            webView.destroy();
        }
        // Dropping the owner and context lets them be collected even if this helper outlives the
        // screen.
        context = null;
        owner = null;
    }

    /**
     * 通知标题已经变化
     */
    private void notifyTitle()
    {
        // Reads the current history entry, so after goBack the reported title belongs to the page
        // returned to. webView is used without a null check, so a view must have been built.
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        WebHistoryItem webHistoryItem = webBackForwardList.getCurrentItem();

        if (listener != null && webHistoryItem != null && !TextUtils.isEmpty(webHistoryItem.getTitle())) {
            listener.onTitleReceived(webHistoryItem.getTitle());
        }
    }

    public WebView getWebView()
    {
        // This class never adds the view to a layout. It is null when the owner gave no context.
        return webView;
    }

    private void initWebView(Context context)
    {
        // Checks the field, which the constructor set just before, and builds the view from the
        // same context.
        if (this.context == null) {
            return;
        }
        webView = new WebView(context);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void loadUrl(String url)
    {
        // Can only be called when a view was built, meaning the owner supplied a context.
        webView.loadUrl(url);
    }

    /**
     * 返回键的回调
     * @return true：为WebView的返回处理
     *         false：WebView无法返回
     */
    public boolean goBack()
    {
        if (webView == null) {
            return false;
        }
        // For example, after visiting two pages, the first back call returns true and reports the
        // first page's title. Called on the first page, it returns false so the caller handles the
        // back key itself.
        if (webView.canGoBack()) {
            webView.goBack();
            notifyTitle();
            return true;
        }
        return false;
    }

    public void loadHtml(String htmlStr)
    {
        // fromHtml plus toString turns the input into plain text before loading. "<b>hi</b>" loads
        // as "hi", while "&lt;b&gt;" loads as "<b>".
        webView.loadData(Html.fromHtml(htmlStr).toString(), "text/html", "UTF-8");
    }

    public void setListener(WebViewListener listener)
    {
        // Only one listener is held at a time. A later call replaces it, and null silences all
        // callbacks.
        this.listener = listener;
    }
}
