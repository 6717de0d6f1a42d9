/*
 * Shows the shop's logo, name, address, service phone and real-name authentication entries, and
 * sends taps on them to the image picker, the input pages or the certification flow. Each tap goes
 * through onClick, which hands a ShopInfoClickInvoker to LimitClickAspect; if the aspect proceeds,
 * the invoker calls handleClick, which switches on the view id. Logo uploads and seller-detail
 * lookups both go through SellerViewModel and come back on one status observer keyed by the
 * bundler's key. The setup hooks need initView before init, because init loads the logo into
 * shopLogoItem, and init before initListener, because initListener registers a callback on
 * imagePicker.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.dialog.ImagePicker;
import com.nortenix.jxypsj.entity.LoginInfo;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.jxypsj.viewmodel.SellerViewModel;
import com.nortenix.ui.EnhancedItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.lang.annotation.Annotation;

/**
 * 店铺信息页面
 */
public class ShopInfoActivity extends AppActivity<SellerViewModel>
        implements View.OnClickListener {
    /**
     * Built once in the static block and passed to every Factory.makeJP call in onClick.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static Annotation onClickAnnotation;

    private ImagePicker imagePicker;
    /**
     * Used as both the placeholder and the error image for the logo, so the logo slot is never
     * left blank while loading or after a failed load.
     */
    private Drawable defaultPortrait;

    private EnhancedItem shopLogoItem;
    private EnhancedItem shopNameItem;
    private EnhancedItem shopAddressItem;
    private EnhancedItem servicePhoneItem;
    private EnhancedItem realNameAuthItem;

    static {
        // Runs once when the class loads, so onClickStaticPart is set before any instance can
        // receive a click.
        initStaticParts();
    }

    public ShopInfoActivity() {
        this.defaultPortrait = ResUtils.getCircularDrawable(R.drawable.ic_default_portrait);
    }

    // 为 onClick 创建切面连接点信息
    private static void initStaticParts() {
        Factory factory = new Factory("ShopInfoActivity.java", ShopInfoActivity.class);
        // The signature strings mirror the declaration of onClick below, one View parameter named
        // v returning void; keep them in step if onClick's parameters change.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.shop.activity.ShopInfoActivity", "android.view.View",
                "v", "", "void"), 131);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_info;
    }

    /**
     * Status 11 is also the case in which handleCertificationStatus opens
     * CertificationInfoActivity; any other cached status asks for fresh seller details, whose
     * answer arrives as RESULT_CODE_SELLER_DETAIL.
     */
    private void openCertification() {
        // 已认证则直接查看实名信息，否则先获取商家详情
        if (AppPrefs.getSellerStatus() == 11) {
            CertificationInfoActivity.launch(this, AppPrefs.getSeller());
        } else {
            viewModel.loadSellerInfo();
        }
    }

    private void initNavigationBar() {
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.shop_info)
                .addLeftImageRes(R.drawable.ic_black_left_arrow)
                .setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        finish();
                    }
                })
                .setBackgroundColor(Color.TRANSPARENT)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarMargin()
                .build();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Must exist before initListener sets its callback and before onActivityResult forwards
        // results to it.
        imagePicker = new ImagePicker(this, true);
        // Shows the cached logo at once; a later upload replaces it through the status observer.
        loadShopLogo(AppPrefs.getShopLogo());
    }

    @Override
    public void initListener() {
        shopLogoItem.setOnClickListener(this);
        shopNameItem.setOnClickListener(this);
        shopAddressItem.setOnClickListener(this);
        servicePhoneItem.setOnClickListener(this);
        realNameAuthItem.setOnClickListener(this);

        imagePicker.setListener(new ImagePicker.ImageCallback() {
            @Override
            public void onImageSelected(File file) {
                // The picked image is not shown yet; it appears only once the view model posts
                // RESULT_CODE_ALTER_PICTURE with the new logo.
                viewModel.uploadPicture(file);
            }
        });

        viewModel.getStatus().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler bundler) {
                // Keys other than these two are ignored; each case casts getDefault to the type
                // its key carries, so a different payload type throws ClassCastException.
                switch (bundler.getKey()) {
                    case "RESULT_CODE_ALTER_PICTURE":
                        // 店铺图片修改成功
                        String logo = (String) bundler.getDefault();
                        loadShopLogo(logo);
                        break;
                    case "RESULT_CODE_SELLER_DETAIL":
                        LoginInfo.SellerBean result = (LoginInfo.SellerBean) bundler.getDefault();
                        handleCertificationStatus(result);
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        shopLogoItem = findViewById(R.id.shop_logo_item);
        shopNameItem = findViewById(R.id.shop_name_item);
        shopAddressItem = findViewById(R.id.shop_address_item);
        servicePhoneItem = findViewById(R.id.service_phone_num_item);
        realNameAuthItem = findViewById(R.id.real_name_authentication_item);
        // Built after the item views; its left arrow only finishes the activity.
        initNavigationBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded with its request code; the activity does no filtering of its
        // own.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @LimitClick
    @Override
    public void onClick(View v) {
        // 点击交给 LimitClick 切面处理，再由其回调 handleClick
        try {
            // Combines the static signature with this activity as both this and target, and v as
            // the only argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            // The order activity, view, join point is what ShopInfoClickInvoker.run casts back by
            // index.
            ProceedingJoinPoint proceedingJoinPoint = new ShopInfoClickInvoker(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // Reflection runs only while the cache is empty; a NoSuchMethodException from
            // getDeclaredMethod is caught below.
            if (annotation == null) {
                annotation = ShopInfoActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                onClickAnnotation = annotation;
            }
            // handleClick runs only if aroundLimitClick lets the call proceed through the invoker.
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect or handleClick threw, checked exceptions included,
            // without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    // 点击事件的实际处理
    static final void handleClick(ShopInfoActivity activity, View v, JoinPoint joinPoint) {
        // Static and package-visible so ShopInfoClickInvoker can call it; it reaches the private
        // imagePicker and openCertification through the activity argument.
        switch (v.getId()) {
            case R.id.shop_logo_item:
                // 打开相册
                activity.imagePicker.requestPermission();
                break;
            case R.id.shop_name_item:
                // 打开店铺名称输入页面
                InputShopInfoActivity.launchShopName(activity);
                break;
            case R.id.shop_address_item:
                // 打开店铺地址输入页面
                InputShopInfoActivity.launchShopAddress(activity);
                break;
            case R.id.service_phone_num_item:
                // 打开店铺服务电话输入页面
                InputShopInfoActivity.launchShopTelephone(activity);
                break;
            case R.id.real_name_authentication_item:
                // 打开实名认证页面
                activity.openCertification();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume, so any change to the stored name, phone or address shows each
        // time the page comes back to the front.
        shopNameItem.setRightTvText(AppPrefs.getShopName());
        servicePhoneItem.setRightTvText(AppPrefs.getShopTelephone());
        shopAddressItem.setRightTvText(AppPrefs.getShopAddress());
    }

    private void loadShopLogo(String logo) {
        // The corner radius of 0 keeps the logo square inside the item's secondary right image.
        ImageRequest.create()
                .setUrl(logo)
                .setCornerRadius(0)
                .setErrorDrawable(defaultPortrait)
                .setPlaceholderDrawable(defaultPortrait)
                .preload()
                .into(shopLogoItem.getSecondaryRightImg());
    }

    /**
     * Reached only from the RESULT_CODE_SELLER_DETAIL observer.
     */
    private void handleCertificationStatus(LoginInfo.SellerBean result) {
        // Statuses other than 10, 11, 12 and 2 fall to default and do nothing, so the tap gives no
        // visible response.
        switch (result.status) {
            case 10:
                // 提示审核中
                ToastHelper.show(getString(R.string.certification_being_reviewed_hint));
                break;
            case 11:
                // 实名信息页
                CertificationInfoActivity.launch(this, result);
                break;
            case 12:
                // 提示审核未通过
                ToastHelper.show(getString(R.string.certification_fail_certificate_again));
                // 重新认证
                CertificationActivity.launch(this, result);
                break;
            case 2:
                // 未认证页
                startActivity(null, NoCertificationActivity.class);
                break;
            default:
                break;
        }
    }

    // 将受检异常原样抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is; callers
        // write throw sneakyThrow(...) only so the compiler sees the method end.
        throw (T) thrown;
    }
}
