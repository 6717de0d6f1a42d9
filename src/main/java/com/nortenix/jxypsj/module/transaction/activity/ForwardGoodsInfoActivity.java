/*
 * Shows a product's forwarding options as tabbed pages and runs the share or save action of the
 * visible page once storage permission is granted. launch stores the ProductDetail under
 * "KEY_PARAMS_1", getBundleData reads it back, and initView builds the tabs from it. Clicks go
 * through LimitClickAspect.aroundLimitClick with a proceeding join point that wraps this activity,
 * the view and the join point; onClickAdvice then records shareType and calls requestPermissions.
 * currentPage, kept current by the page listener, and shareType decide which fragment and which of
 * its three actions the granted callback runs. Denial or the rationale callback shows one of two
 * dialogs: one retries the request, the other opens the permission settings.
 */
package com.nortenix.jxypsj.module.transaction.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nortenix.core.adapter.TabPagerAdapter;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.dialog.HintDialog;
import com.nortenix.frame.util.PermissionRequester;
import com.nortenix.frame.widget.indicator.EasyIndicator;
import com.nortenix.frame.widget.indicator.EasyIndicatorHelper;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.ProductDetail;
import com.nortenix.jxypsj.module.forward.ForwardFourPicturesFragment;
import com.nortenix.jxypsj.module.forward.ForwardLongPictureFragment;
import com.nortenix.jxypsj.module.forward.ForwardNinePicturesFragment;
import com.nortenix.jxypsj.module.forward.ForwardOnePictureFragment;
import com.nortenix.jxypsj.module.forward.ForwardPicturesFragment;
import com.nortenix.jxypsj.module.forward.ForwardShareActions;
import com.nortenix.jxypsj.module.forward.ForwardShortVideoFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品明细
 */
public class ForwardGoodsInfoActivity extends AppActivity implements View.OnClickListener {
    /**
     * Static join-point description of onClick, set once by initStaticParts and passed to
     * Factory.makeJP on every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation onClickAnnotation;

    static {
        // Runs when the class is initialised, before any instance exists, so onClick always finds
        // onClickStaticPart set.
        initStaticParts();
    }

    // 为点击方法创建切面连接点信息；字符串须与方法签名一致
    private static void initStaticParts() {
        // The Factory records the source file name and declaring class that the signature below
        // belongs to.
        Factory factory = new Factory("ForwardGoodsInfoActivity.java", ForwardGoodsInfoActivity.class);
        // The arguments describe onClick: modifier flags "1" (public in
        // java.lang.reflect.Modifier), its name and declaring type, one View parameter named v, no
        // exception types and a void return.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.transaction.activity.ForwardGoodsInfoActivity",
                        "android.view.View", "v", "", "void"), 187);
    }

    /**
     * {@link ViewPager}
     */
    private ViewPager viewPager;

    /**
     * {@link EasyIndicator}
     */
    private EasyIndicator indicator;

    /**
     * 转发商品明细
     */
    private ProductDetail detail;

    /**
     * 请求权限
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 权限对话框
     */
    private HintDialog permissionDialog;

    /**
     * 去设置对话框
     */
    private HintDialog settingDialog;

    /**
     * 关闭按钮
     */
    private ImageView closeImg;

    /**
     * 分享至微信好友
     */
    private TextView weChatFriendTv;

    /**
     * 分享至微信
     */
    private TextView weChatTv;

    /**
     * 保存至相册
     */
    private TextView downloadTv;

    /**
     * tab标题
     */
    private List<String> tabTitles = new ArrayList<>();

    /**
     * tab碎片
     */
    private List<Fragment> tabFragments = new ArrayList<>();

    /**
     * 当前页面下标
     */
    private int currentPage = 0;

    /**
     * 分享类型
     */
    private int shareType = 0;

    /**
     * Puts the detail extra under "KEY_PARAMS_1", the key getBundleData reads; the cast there
     * expects it back through getSerializable.
     */
    public static void launch(Context context, ProductDetail detail) {
        Intent intent = new Intent(context, ForwardGoodsInfoActivity.class);
        intent.putExtra("KEY_PARAMS_1", detail);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forward_goods_info;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // A missing extra leaves detail null, and initTabFragments then fails when it reads
        // detail.video.
        detail = (ProductDetail) bundle.getSerializable("KEY_PARAMS_1");
    }

    @Override
    public void initView() {
        // The window background takes color_66000000 while the bar and status bar below are
        // transparent, so that background shows behind them.
        getWindow().getDecorView().setBackgroundColor(ResUtils.getColor(R.color.color_66000000));
        NavigationBar.Builder navigationBuilder = NavigationBar.create(this);
        navigationBuilder.setBackgroundColor(ResUtils.getColor(R.color.transparent));
        navigationBuilder.setStatusBarColor(ResUtils.getColor(R.color.transparent));
        navigationBuilder.setStatusBarMargin();
        navigationBuilder.build();
        StatusBarUtil.setupStatusBar(this);
        closeImg = findViewById(R.id.forward_goods_info_close_img);
        indicator = findViewById(R.id.forward_goods_info_indicator);
        viewPager = findViewById(R.id.forward_goods_info_vp);
        weChatFriendTv = findViewById(R.id.forward_we_chat_friend_tv);
        weChatTv = findViewById(R.id.forward_we_chat_tv);
        downloadTv = findViewById(R.id.forward_download_tv);
        // Order matters: tabTitles and tabFragments must be filled before initIndicator passes the
        // titles on and setupViewPager builds the adapter from the fragments.
        initTabFragments();
        initIndicator();
        setupViewPager();
        // Both dialogs are built once here and reused by every permission callback, so
        // requestPermissions must not run before this point.
        initPermissionDialogs();
    }

    @Override
    public void initListener() {
        // All four views share this activity as listener; onClickAdvice tells them apart by view
        // id.
        closeImg.setOnClickListener(this);
        weChatFriendTv.setOnClickListener(this);
        weChatTv.setOnClickListener(this);
        downloadTv.setOnClickListener(this);
        // Tracks the selected tab for the permission callback; currentPage stays 0, the pictures
        // tab, until another page is selected.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
    }

    @Override
    @LimitClick
    public void onClick(View v) {
        // 点击交给 LimitClick 切面处理，再由 ForwardGoodsInfoClickInvoker 回调 onClickAdvice
        try {
            // Each click gets a new join point with this activity as both this and target and the
            // clicked view as its only argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in ForwardGoodsInfoClickInvoker.
            Object[] state = {this, v, joinPoint};
            // The invoker wraps the state array as the proceeding join point handed to the aspect.
            ProceedingJoinPoint proceedingJoinPoint = new ForwardGoodsInfoClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // Reflection runs only on the first click; the static field then serves later clicks
            // and later instances of the activity.
            if (annotation == null) {
                annotation = ForwardGoodsInfoActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                onClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Dispatches on view id: the close image finishes the screen, and each share button stores its
     * shareType (0, 1 or 2) before asking for storage permission. Unknown ids do nothing.
     */
    static final void onClickAdvice(ForwardGoodsInfoActivity activity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.forward_goods_info_close_img:
                activity.finish();
                break;
            case R.id.forward_we_chat_friend_tv:
                // shareType must be set before requestPermissions, because the granted callback
                // reads it when it fires.
                activity.shareType = 0;
                activity.requestPermissions();
                break;
            case R.id.forward_we_chat_tv:
                activity.shareType = 1;
                activity.requestPermissions();
                break;
            case R.id.forward_download_tv:
                activity.shareType = 2;
                activity.requestPermissions();
                break;
            default:
                break;
        }
    }

    /**
     * Fills titles and fragments in step, so index i of tabTitles labels index i of tabFragments.
     * The short video tab is added only when detail.video is non-empty, which gives six tabs with
     * a video and five without. For example, one picture sits at index 2 when there is a video and
     * at index 1 when there is not.
     */
    private void initTabFragments() {
        tabTitles.add(getString(R.string.pictures));
        tabFragments.add(ForwardPicturesFragment.newInstance(detail));

        if (!TextUtils.isEmpty(detail.video)) {
            tabTitles.add(getString(R.string.short_video));
            tabFragments.add(ForwardShortVideoFragment.newInstance(detail));
        }

        tabTitles.add(getString(R.string.one_picture));
        tabFragments.add(ForwardOnePictureFragment.newInstance(detail));

        tabTitles.add(getString(R.string.four_pictures));
        tabFragments.add(ForwardFourPicturesFragment.newInstance(detail));

        tabTitles.add(getString(R.string.nine_pictures));
        tabFragments.add(ForwardNinePicturesFragment.newInstance(detail));

        tabTitles.add(getString(R.string.long_picture));
        tabFragments.add(ForwardLongPictureFragment.newInstance(detail));
    }

    private void initIndicator() {
        EasyIndicatorHelper.Builder builder = EasyIndicatorHelper.builder();
        builder.setContext(this);
        builder.setIndicator(indicator);
        builder.setViewPager(viewPager);
        // The selected tab uses color_FF5700 for both its text and its line and a bold typeface;
        // the other tabs use color_707C96 with the default typeface.
        builder.setLineColor(ResUtils.getColor(R.color.color_FF5700));
        builder.setNormalColor(ResUtils.getColor(R.color.color_707C96));
        builder.setSelectedColor(ResUtils.getColor(R.color.color_FF5700));
        builder.setTextSize(14.0F);
        builder.setNormalTypeface(Typeface.DEFAULT);
        builder.setSelectedTypeface(Typeface.DEFAULT_BOLD);
        builder.setTitles(tabTitles);
        builder.setAdjustMode(false);
        builder.build();
    }

    private void setupViewPager() {
        // The adapter is built from tabFragments, so pager positions equal list indexes;
        // requestPermissions relies on this when it calls tabFragments.get(currentPage).
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabFragments);
        viewPager.setAdapter(adapter);
        // Every page stays alive: a rebuilt page's fragment would fill its lists a second time.
        viewPager.setOffscreenPageLimit(tabFragments.size());
    }

    /**
     * The two dialogs differ only in message and confirm action: permissionDialog's allow button
     * requests again, and settingDialog's button opens the permission settings through
     * PermissionRequester.
     */
    private void initPermissionDialogs() {
        permissionDialog = createPermissionDialog(R.string.function_need_permission,
                R.string.allow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermissions();
                    }
                });
        settingDialog = createPermissionDialog(R.string.function_need_permission_to_system_set,
                R.string.setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionRequester.openPermissionSettings(ForwardGoodsInfoActivity.this);
                    }
                });
    }

    /**
     * Builds a dialog titled request_permission that touching outside does not dismiss; the cancel
     * button gets no listener of its own, and the right button runs confirmClickListener.
     */
    private HintDialog createPermissionDialog(@StringRes int messageRes,
                                              @StringRes int confirmRes,
                                              View.OnClickListener confirmClickListener) {
        HintDialog.Builder builder = new HintDialog.Builder(this);
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle(getString(R.string.request_permission));
        // messageRes is formatted with one argument, the storage_permission string.
        builder.setMessage(getString(messageRes, getString(R.string.storage_permission)));
        builder.setLeftButton(getString(R.string.cancel), null);
        builder.setRightButton(getString(confirmRes), confirmClickListener);
        return builder.build();
    }

    /**
     * 申请权限
     */
    private void requestPermissions() {
        // Requests both storage permissions; the outcome arrives in one of the three callbacks set
        // below.
        PermissionRequester.PermissionBuilder builder = PermissionRequester.newBuilder();
        builder.setContext(this);
        builder.setPermissions(permissions);
        builder.setGranted(new PermissionRequester.PermissionCallback() {
            @Override
            public void onResult(List<String> data) {
                // currentPage and shareType are read when this callback runs, not when the request
                // started.
                Fragment fragment = tabFragments.get(currentPage);
                // Fragments that do not implement ForwardShareActions are skipped, so granting
                // permission on such a tab runs no action.
                if (fragment instanceof ForwardShareActions) {
                    ForwardShareActions actions = (ForwardShareActions) fragment;
                    // 0 (the WeChat friend button) calls shareToWechat, 1 (Moments) calls
                    // shareToMoments and 2 calls saveToAlbum. Any other value is ignored.
                    switch (shareType) {
                        case 0:
                            actions.shareToWechat();
                            break;
                        case 1:
                            actions.shareToMoments();
                            break;
                        case 2:
                            actions.saveToAlbum();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        builder.setDenied(new PermissionRequester.PermissionCallback() {
            @Override
            public void onResult(List<String> data) {
                // Its confirm button calls requestPermissions again, so a denial can repeat until
                // the user grants or cancels.
                permissionDialog.show();
            }
        });
        builder.setRationale(new PermissionRequester.PermissionCallback() {
            @Override
            public void onResult(List<String> data) {
                // This dialog sends the user to the settings screen instead of asking again.
                settingDialog.show();
            }
        });
        builder.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 412 starts the permission request again with the earlier shareType still
        // set, so the pending action runs if access is now granted; other codes are ignored.
        switch (requestCode) {
            case 412:
                requestPermissions();
                break;
            default:
                break;
        }
    }

    @Override
    protected void applyEnterAnim() {
        // Passing 0 for both animations opens and closes the screen with no transition.
        // applyExitAnim does the same.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void applyExitAnim() {
        overridePendingTransition(0, 0);
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
