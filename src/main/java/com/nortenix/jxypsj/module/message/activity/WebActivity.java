/*
 * Displays a web page or an HTML string in a WebView held by WebViewUtil, with a title bar, a back
 * button and an optional share button. launch packs the title, URL, content and share flag into
 * the intent, and getBundleData reads them back before initView builds the views. requestData then
 * loads the URL, the content or both. Back first walks the web history and closes the screen only
 * when there is none. Page events drive the loading dialog, the error status and, when no title
 * was given, the title text.
 */
package com.nortenix.jxypsj.module.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortenix.core.util.ResUtils;
import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.WebViewUtil;
import com.nortenix.jxypsj.R;
import com.nortenix.ui.alpha.AlphaImageButton;

/**
 * @Description: 网页界面
 */
public class WebActivity extends AppActivity {
    /**
     * 页面标题
     */
    private String pageTitle;
    /**
     * 加载的地址
     */
    private String pageUrl;
    /**
     * 页面加载的内容
     */
    private String pageContent;
    /**
     * 是否显示分享按钮
     */
    private boolean showShareButton = false;

    private WebViewUtil webViewUtil;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 分享按钮
     */
    private AlphaImageButton shareButton;
    /**
     * 返回按钮
     */
    private AlphaImageButton backButton;
    /**
     * 网页容器
     */
    private FrameLayout webContainer;

    /**
     * The four keys must stay identical to those read in getBundleData; the title, URL and content
     * may be null.
     */
    public static void launch(Context context, String title, String url, String content, boolean showShareButton) {
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_PARAMS_1", title);
        bundle.putString("KEY_PARAMS_2", url);
        bundle.putString("KEY_PARAMS_3", content);
        bundle.putBoolean("KEY_PARAMS_4", showShareButton);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void getBundleData(Bundle bundle) {
        super.getBundleData(bundle);
        pageTitle = bundle.getString("KEY_PARAMS_1");
        pageUrl = bundle.getString("KEY_PARAMS_2");
        pageContent = bundle.getString("KEY_PARAMS_3");
        // A missing share flag keeps the field's default of false.
        showShareButton = bundle.getBoolean("KEY_PARAMS_4", showShareButton);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        requestData();
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When goBack reports that no step back was taken, the activity closes instead.
                if (!webViewUtil.goBack()) {
                    finish();
                }
            }
        });

        webViewUtil.setListener(new WebViewUtil.SimpleWebViewListener() {
            @Override
            public void onTitleReceived(String title) {
                // A title given at launch always wins; the page's own title is shown only when
                // none was passed.
                if (TextUtils.isEmpty(pageTitle)) {
                    titleView.setText(title);
                }
            }

            @Override
            public void onError() {
                hideLoadingDialog();
                showErrorStatus();
            }

            @Override
            public void onPageStarted() {
                showLoadingDialog();
            }

            @Override
            public void onPageFinished() {
                hideLoadingDialog();
            }

            @Override
            public boolean shouldOverrideUrl(String url) {
                return false;
            }
        });
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.web_back_img);
        titleView = findViewById(R.id.web_title_tv);
        shareButton = findViewById(R.id.web_share_img);
        webContainer = findViewById(R.id.web_fl);

        // WebViewUtil is created here, so initListener and requestData depend on initView having
        // run. pageTitle and showShareButton must already be read from the bundle by this point.
        webViewUtil = new WebViewUtil(this);
        titleView.setText(pageTitle);
        titleView.setSelected(true);
        // INVISIBLE rather than GONE keeps the hidden share button's space in the bar.
        shareButton.setVisibility(showShareButton ? View.VISIBLE : View.INVISIBLE);
        webContainer.addView(webViewUtil.getWebView());

        StatusBarUtil.setStatusBarColor(this, ResUtils.getColor(R.color.color_F7F9FC));
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While there is page history, the back key goes to web navigation and is not passed to
        // the default handling, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && webViewUtil.goBack()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void requestData() {
        // The normal status is set before loading, undoing an earlier showErrorStatus.
        showNormalStatus();
        if (!TextUtils.isEmpty(pageUrl)) {
            webViewUtil.loadUrl(pageUrl);
        }
        // The two loads are independent: with both a URL and content set, the URL load is issued
        // first and then the HTML. From the activity-notice list the URL is null, so only the HTML
        // is loaded.
        if (!TextUtils.isEmpty(pageContent)) {
            webViewUtil.loadHtml(pageContent);
        }
    }
}
