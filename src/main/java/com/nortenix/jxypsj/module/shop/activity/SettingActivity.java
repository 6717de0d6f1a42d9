/*
 * Runs the settings screen: four rows and a logout button all use this activity as their click
 * listener. Each click goes through LimitClickAspect's around advice, and if the advice proceeds,
 * SettingClickInvoker calls handleItemClick with the clicked view. handleItemClick opens a web
 * page, starts an update check, or logs out. Update results come back through the view-model
 * status observer, which opens UpdateActivity. Logging out signs out of chat first when chat is
 * logged in, and clears the app session only after that succeeds.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.view.View;

import androidx.annotation.StringRes;

import com.nortenix.chat.util.ChatHelper;
import com.nortenix.core.util.ActivityStack;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.jxypsj.entity.AppUpdateInfo;
import com.nortenix.jxypsj.module.login.activity.LoginActivity;
import com.nortenix.jxypsj.module.message.activity.WebActivity;
import com.nortenix.jxypsj.viewmodel.AppUpdateCheckViewModel;
import com.nortenix.ui.EnhancedItem;
import com.nortenix.ui.shape.ShapeButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * 描述：设置页
 */
public class SettingActivity extends AppActivity<AppUpdateCheckViewModel> implements View.OnClickListener {
    /**
     * Built once and shared by every click; onClick creates a fresh JoinPoint from it for each
     * click, with the current view as the argument.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation onClickAnnotation;

    static {
        // Runs when the class loads, so onClickStaticPart is set before any click can reach
        // onClick.
        initStaticParts();
    }

    // 为点击方法创建切面连接点信息；字符串须与方法签名一致
    private static void initStaticParts() {
        Factory factory = new Factory("SettingActivity.java", SettingActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.shop.activity.SettingActivity",
                        "android.view.View", "v", "", "void"), 85);
    }

    // 帮助中心、用户协议、关于我们、软件版本、退出登录
    private EnhancedItem helpCenterItem, userProtocolItem, aboutUsItem, softwareVersionItem;
    private ShapeButton logoutButton;

    @Override
    public int getLayoutId() {
        return R.layout.my_activity_setting;
    }

    @Override
    public void initListener() {
        // Sharing one listener makes onClick the single entry point, and handleItemClick tells the
        // five views apart by id. These fields are assigned in initView, so initView must run
        // before this method.
        helpCenterItem.setOnClickListener(this);
        userProtocolItem.setOnClickListener(this);
        aboutUsItem.setOnClickListener(this);
        softwareVersionItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        // Every status event is handled as an update result: its default value is cast to
        // AppUpdateInfo and handed to UpdateActivity. The version row's checkAppUpdate call is the
        // only place in this activity that starts such a request.
        viewModel.getStatus().observe(this, bundle -> {
            AppUpdateInfo updateInfo = (AppUpdateInfo) bundle.getDefault();
            UpdateActivity.launch(this, updateInfo);
        });
    }

    @Override
    public void initView() {
        helpCenterItem = findViewById(R.id.setting_help_center_item);
        userProtocolItem = findViewById(R.id.setting_user_protocol_item);
        aboutUsItem = findViewById(R.id.setting_about_us_item);
        softwareVersionItem = findViewById(R.id.setting_software_version_item);
        logoutButton = findViewById(R.id.setting_logout_btn);

        initNavigationBar();
    }

    /**
     * 设置导航栏
     */
    private void initNavigationBar() {
        // The bar and the status bar are both given the same transparent color.
        int backgroundColor = ResUtils.getColor(R.color.transparent);

        NavigationBar.create(this)
                .addLeftImageRes(R.drawable.ic_black_left_arrow)
                .setTitleRes(R.string.setting)
                .setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        finish();
                    }
                })
                .setBackgroundColor(backgroundColor)
                .setStatusBarColor(backgroundColor)
                .setStatusBarMargin().build();
    }

    @LimitClick
    @Override
    public void onClick(View v) {
        // 点击交给 LimitClick 切面处理，再由 SettingClickInvoker 回调 handleItemClick
        try {
            // The activity is passed as both this and target, and v is the single argument,
            // matching the one-parameter signature built in initStaticParts.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in SettingClickInvoker.
            Object[] state = {this, v, joinPoint};
            // The invoker keeps the state array and unpacks it into a handleItemClick call when
            // the aspect proceeds; if the aspect does not proceed, the click has no effect.
            ProceedingJoinPoint proceedingJoinPoint = new SettingClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = SettingActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                onClickAnnotation = annotation;
            }
            // The aspect receives the LimitClick instance declared on this method so it can read
            // that annotation's settings.
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the reflection lookup, the aspect or the click handling is
            // rethrown as the same object, not wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Static, with the activity passed in, so the invoker can call it with the values it unpacked;
     * it runs only when LimitClickAspect lets the click through.
     */
    static final void handleItemClick(SettingActivity activity, View v, JoinPoint joinPoint) {
        int id = v.getId();
        String helpCenterUrl = "http://m.shop.example/pages/setArticle?id=" + "2873ffb219e686761d2e0b1f6262ca33", userProtocolUrl = "http://m.shop.example/pages/setArticle?id=" + "cfca56fef2a142ae0286506be6bc65fa  ", aboutUsUrl = "http://m.shop.example/pages/setArticle?id=" + "c24e45060935d74402faffcb5a8fb079";
        // A view id that matches none of these branches does nothing.
        if (id == R.id.setting_help_center_item) {
            // 帮助中心
            activity.openWebPage(R.string.help_center, helpCenterUrl);
        } else if (id == R.id.setting_user_protocol_item) {
            // 用户协议
            activity.openWebPage(R.string.user_protocol, userProtocolUrl);
        } else if (id == R.id.setting_about_us_item) {
            // 关于我们
            activity.openWebPage(R.string.about_us, aboutUsUrl);
        } else if (id == R.id.setting_software_version_item) {
            // 检查是否可以更新
            activity.viewModel.checkAppUpdate();
        } else if (id == R.id.setting_logout_btn) {
            // With chat logged in, the app logout waits for the chat logout callback; otherwise
            // the app logs out at once.
            if (ChatHelper.getInstance(activity).isLoggedIn()) {
                activity.logoutChat();
            } else {
                activity.logout();
            }
        }
    }

    // 先退出聊天账号，成功后再退出登录
    private void logoutChat() {
        ChatHelper.getInstance(this).logout(new ChatHelper.Callback() {
            @Override
            public void onSuccess() {
                // The stored session is cleared only after chat sign-out has been confirmed.
                logout();
            }

            @Override
            public void onError(int code, String message) {
                // The app stays signed in, and the reason is shown, so the seller can try again.
                ToastHelper.show(message);
            }
        });
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Stored data is cleared before LoginActivity starts. finishAllExceptTop keeps the top
        // activity, which is this one while it handles the click, so it can still start the login
        // screen before finishing itself.
        AppPrefs.clear();
        ActivityStack.getInstance().finishAllExceptTop();
        startActivity(null, LoginActivity.class);
        finish();
    }

    private void openWebPage(@StringRes int title, String url) {
        // The title resource is turned into text here, and WebActivity receives it together with
        // the url.
        WebActivity.launch(this, getString(title), url, null, false);
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type exists only so callers can write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
