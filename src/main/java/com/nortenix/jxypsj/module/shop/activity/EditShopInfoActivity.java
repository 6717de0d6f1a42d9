/*
 * Shows and edits the shop's signboard, logo, name and announcement. init loads the signboard and
 * logo URLs from AppPrefs into two image rows, and onResume reloads the name and announcement text
 * from AppPrefs each time the screen comes to the front. Taps on the four rows pass through
 * LimitClickAspect before dispatchClick runs. The two image rows set editingSignboard and ask the
 * ImagePicker for permission, and the picked file goes to one of two view model uploads according
 * to that flag. The view model's status LiveData then reports the new URL, which is shown in the
 * matching row.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.content.Intent;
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
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.dialog.ImagePicker;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.jxypsj.viewmodel.SellerViewModel;
import com.nortenix.ui.EnhancedItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.lang.annotation.Annotation;

public class EditShopInfoActivity extends AppActivity<SellerViewModel> implements View.OnClickListener {
    /**
     * Join-point description of onClick, built once in the static block. makeJP in onClick reads
     * it on every click, so it must be set before the first click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation onClickAnnotation;

    static {
        // Runs at class load, before any instance exists, so onClickStaticPart is ready by the
        // first click.
        initStaticParts();
    }

    // 为点击方法创建切面连接点信息；字符串须与方法签名一致
    private static void initStaticParts() {
        Factory factory = new Factory("EditShopInfoActivity.java", EditShopInfoActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.shop.activity.EditShopInfoActivity",
                        "android.view.View", "v", "", "void"), 152);
    }

    private EnhancedItem signboardItem;
    private EnhancedItem shopLogoItem;
    private EnhancedItem shopNameItem;
    private EnhancedItem announcementItem;

    private ImagePicker imageSelector;

    /**
     * Circular default image used by showLogo as both the placeholder and the error image. It is
     * built once per activity instance, when the instance is constructed.
     */
    private Drawable defaultPortrait = ResUtils.getCircularDrawable(R.drawable.ic_default_portrait);

    // Whether the picked image is uploaded as the signboard (true) or as the shop logo (false)
    private boolean editingSignboard = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_shop_info;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // initListener dereferences imageSelector, so this assignment must happen before
        // initListener runs.
        imageSelector = new ImagePicker(this, true);

        // Shows the stored URLs straight away. A later upload replaces them through the status
        // observer.
        String shopSignboard = AppPrefs.getShopSignboard();
        showSignboard(shopSignboard);

        String shopLogo = AppPrefs.getShopLogo();
        showLogo(shopLogo);

    }

    @Override
    public void initListener() {

        // These fields are assigned in initView, so initView must run before this method.
        signboardItem.setOnClickListener(this);
        shopLogoItem.setOnClickListener(this);
        shopNameItem.setOnClickListener(this);
        announcementItem.setOnClickListener(this);

        imageSelector.setListener(new ImagePicker.ImageCallback() {
            @Override
            public void onImageSelected(File file) {
                // dispatchClick sets editingSignboard before it opens the picker. A picked file
                // therefore goes to the upload for the row the user tapped last.
                if (editingSignboard) {
                    viewModel.uploadSignboard(file);
                } else {
                    viewModel.uploadPicture(file);
                }
            }
        });

        // Status events are keyed by string. Only the two upload result keys are handled; any
        // other key falls through the switch and does nothing.
        viewModel.getStatus().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler bundler) {
                switch (bundler.getKey()) {
                    case "RESULT_CODE_ALTER_SIGNBOARD":
                        // The cast assumes the value posted under this key is a String, the new
                        // image URL. A value of another type would throw ClassCastException here.
                        String signboard = (String) bundler.getDefault();
                        showSignboard(signboard);
                        break;
                    case "RESULT_CODE_ALTER_PICTURE":
                        String logo = (String) bundler.getDefault();
                        showLogo(logo);
                        break;
                }
            }
        });

    }

    @Override
    public void initView() {

        signboardItem = findViewById(R.id.signboard_item);
        shopLogoItem = findViewById(R.id.shop_logo_item);

        shopNameItem = findViewById(R.id.shop_name_item);
        announcementItem = findViewById(R.id.shop_announcement_item);

        initNavigationBar();

    }

    private void initNavigationBar() {
        // The bar and the status bar are both drawn transparent, and the left arrow finishes the
        // activity.
        int transparentColor = ResUtils.getColor(R.color.transparent);

        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setTitleRes(R.string.shop_decoration);
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                finish();
            }
        });

        builder.setBackgroundColor(transparentColor);
        builder.setStatusBarColor(transparentColor);
        builder.setStatusBarMargin();

        builder.build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward every result so the picker can finish its flow and report the chosen file
        // through onImageSelected.
        imageSelector.onActivityResult(requestCode, resultCode, data);
    }

    @LimitClick
    @Override
    public void onClick(View v) {
        // 点击交给 LimitClick 切面处理，再由 EditShopInfoClickInvoker 回调 dispatchClick
        try {
            // Join point for this click, with this activity as both the executing object and the
            // target and v as the only argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in EditShopInfoClickInvoker.
            Object[] state = {this, v, joinPoint};
            // The invoker wraps the state array so the aspect can proceed into dispatchClick. The
            // annotation is also passed so the aspect can read its settings.
            ProceedingJoinPoint proceedingJoinPoint = new EditShopInfoClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // The reflective getDeclaredMethod lookup runs only while the static cache is still
            // null.
            if (annotation == null) {
                annotation = EditShopInfoActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                onClickAnnotation = annotation;
            }
            // Whether dispatchClick runs is decided inside aroundLimitClick.
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, including checked ones such as NoSuchMethodException from the lookup,
            // is rethrown unchanged without being declared.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The click handler is static and takes the activity as a parameter because the invoker calls
     * it with the stored state. A view id not listed here does nothing.
     */
    static final void dispatchClick(EditShopInfoActivity activity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.signboard_item:
                // The flag must be set before requestPermission, because the picker callback reads
                // it to choose the upload.
                activity.editingSignboard = true;
                activity.imageSelector.requestPermission();
                break;
            case R.id.shop_logo_item:
                activity.editingSignboard = false;
                activity.imageSelector.requestPermission();
                break;
            case R.id.shop_name_item:
                // The name is edited on another screen. onResume shows the new value when the user
                // comes back.
                InputShopInfoActivity.launchShopName(activity);
                break;
            case R.id.shop_announcement_item:
                InputShopInfoActivity.launchShopAnnouncement(activity);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        String shopName = AppPrefs.getShopName();
        shopNameItem.setRightTvText(shopName);

        String announcement = AppPrefs.getShopAnnouncement();
        announcementItem.setRightTvText(announcement);

    }

    /**
     * The logo uses no corner rounding and shows the default portrait while loading and on
     * failure. preload is called before into.
     */
    private void showLogo(String logo) {
        ImageRequest request = ImageRequest.create();
        request.setUrl(logo);
        request.setCornerRadius(0);
        request.setErrorDrawable(defaultPortrait);
        request.setPlaceholderDrawable(defaultPortrait);
        request.preload();
        request.into(shopLogoItem.getSecondaryRightImg());
    }

    /**
     * The signboard sets only the URL, with no placeholder or error image.
     */
    private void showSignboard(String signboard) {
        ImageRequest request = ImageRequest.create();
        request.setUrl(signboard);

        request.into(signboardItem.getSecondaryRightImg());
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
