/*
 * Edits a shop's decoration. The header (logo, signboard, name, announcement) is reloaded from
 * AppPrefs on every onResume. The module list is loaded once through DecorationViewModel into
 * DecorationAdapter. The adapter's four module callbacks each pass through LimitClickAspect using
 * their own invoker. When a click proceeds, a static editor saves the adapter's current items to
 * AppPrefs and opens that module's edit screen at the clicked position. onNewIntent reloads the
 * adapter from the same AppPrefs store, and the publish action sends the adapter's items to the
 * view model.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.nortenix.core.decoration.ColorDividerDecoration;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.image.glide.transformation.ColorDecoration;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.DecorationAdapter;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.jxypsj.entity.DecorationInfo;
import com.nortenix.jxypsj.viewmodel.DecorationViewModel;
import com.nortenix.ui.shape.ShapeTextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * 描述：店铺装修页
 */
public class ShopDecorationActivity extends AppActivity<DecorationViewModel> implements View.OnClickListener, DecorationAdapter.OnDecorationClickListener {
    /**
     * There is one static part per LimitClick callback. Each is paired with the annotation cache
     * and invoker of the same method.
     */
    private static JoinPoint.StaticPart bannerClickStaticPart = null;
    private static JoinPoint.StaticPart menuClickStaticPart = null;
    private static JoinPoint.StaticPart oneGoodsClickStaticPart = null;
    private static JoinPoint.StaticPart twoGoodsClickStaticPart = null;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation bannerClickAnnotation;
    /**
     * Same lazy cache as bannerClickAnnotation, for onMenuClick.
     */
    private static Annotation menuClickAnnotation;
    private static Annotation oneGoodsClickAnnotation;
    private static Annotation twoGoodsClickAnnotation;

    static {
        // Runs when the class loads, so all four static parts are set before the adapter can
        // deliver a click.
        initStaticParts();
    }

    // 为点击方法创建切面连接点信息；字符串须与方法签名一致
    private static void initStaticParts() {
        Factory factory = new Factory("ShopDecorationActivity.java", ShopDecorationActivity.class);
        // Each signature lists both parameters, joined by colons, to match (View v, int position).
        // Renaming a callback or changing its parameters means updating these strings and the
        // matching getDeclaredMethod lookup together.
        bannerClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onBannerClick", "com.nortenix.jxypsj.module.shop.activity.ShopDecorationActivity",
                        "android.view.View:int", "v:position", "", "void"), 159);
        menuClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMenuClick", "com.nortenix.jxypsj.module.shop.activity.ShopDecorationActivity",
                        "android.view.View:int", "v:position", "", "void"), 169);
        oneGoodsClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onOneGoodsClick", "com.nortenix.jxypsj.module.shop.activity.ShopDecorationActivity",
                        "android.view.View:int", "v:position", "", "void"), 178);
        twoGoodsClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onTwoGoodsClick", "com.nortenix.jxypsj.module.shop.activity.ShopDecorationActivity",
                        "android.view.View:int", "v:position", "", "void"), 188);
    }

    // logo、店铺招牌
    private ImageView logoImage, signboardImage;
    // 店铺名称、店铺简介、编辑按钮、插入模块按钮
    private ShapeTextView shopNameText, shopInfoText, editButton, insertButton;
    // 店铺装修list、适配器、logo图片的请求参数与变换
    private RecyclerView decorationRecycler;
    /**
     * Created with the activity so initView can attach it and initListener can register the
     * listener before any data arrives.
     */
    private DecorationAdapter decorationAdapter = new DecorationAdapter();
    /**
     * 5dp converted to pixels and passed as the first ColorDecoration argument.
     */
    private int logoCornerRadius = DimenUtils.dpToPx(5);
    /**
     * Shared by the placeholder request and every logo load in onResume, so both use the same
     * transformation.
     */
    private RequestOptions requestOptions = new RequestOptions();
    /**
     * Field initializers run in declaration order, so logoCornerRadius must stay above this line.
     * If moved below it, the transformation would receive 0.
     */
    private ColorDecoration logoTransformation = new ColorDecoration(logoCornerRadius, true, 0, 0);
    // logo占位图
    private RequestBuilder<Drawable> placeholderRequest;
    // 装修的数据
    private List<DecorationInfo> decorationList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_decoration;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The transformation is set on requestOptions before either request applies it.
        requestOptions.transform(logoTransformation);
        // The gray placeholder is loaded through Glide so it can act as the logo's thumbnail
        // request with the same options.
        placeholderRequest = Glide.with(this).load(R.drawable.ic_default_product_gray);
        placeholderRequest.apply(requestOptions);
        // The module list is requested only here; onResume refreshes the header but not the list.
        requestData();
    }

    @Override
    public void requestData() {
        viewModel.loadDecorations();
    }

    @Override
    public void initView() {
        initNavigationBar();
        signboardImage = findViewById(R.id.shop_signboard_img);
        logoImage = findViewById(R.id.shop_logo_img);
        shopNameText = findViewById(R.id.shop_name_tv);
        shopInfoText = findViewById(R.id.shop_info_tv);
        editButton = findViewById(R.id.decoration_edit_tv);
        insertButton = findViewById(R.id.decoration_insert_tv);
        decorationRecycler = findViewById(R.id.shop_decoration_rv);
        decorationRecycler.setLayoutManager(new LinearLayoutManager(this));

        decorationRecycler.setAdapter(decorationAdapter);
        // Adds a 10dp gap between list items.
        decorationRecycler.addItemDecoration(new ColorDividerDecoration(0, DimenUtils.dpToPx(10)));
    }

    private void initNavigationBar() {
        int backgroundColor = ResUtils.getColor(R.color.color_121C32);
        int titleColor = ResUtils.getColor(R.color.white);

        // A dark bar with a white title and a white publish text on the right.
        NavigationBar.create(this).addLeftImageRes(R.drawable.ic_white_left_arrow)
                .setTitleRes(R.string.shop_decoration, 18f, titleColor)
                .addRightText(R.string.publish, 14f, titleColor, 20f, 20f)
                .setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        finish();
                    }
                })
                .setOnRightItemClickListener(new NavigationBar.OnRightItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Publishes whatever the adapter holds at that moment, including items
                        // restored in onNewIntent.
                        viewModel.publishDecoration(decorationAdapter.getItems());
                    }
                })
                .setBackgroundColor(backgroundColor)
                .setStatusBarColor(backgroundColor)
                .setStatusBarPadding()
                .build();
    }

    @Override
    protected void onResume() {
        // The header is reread from AppPrefs on every resume, so values changed while another
        // screen was on top appear when the user returns.
        super.onResume();
        // 加载logo
        RequestBuilder<Drawable> logoRequest = Glide.with(this).load(AppPrefs.getShopLogo());
        // The placeholder request is shown as the thumbnail while the real logo loads.
        logoRequest.thumbnail(placeholderRequest);
        logoRequest.apply(requestOptions);
        logoRequest.into(logoImage);
        // 加载招牌
        ImageRequest.create().setUrl(AppPrefs.getShopSignboard()).setCornerRadius(-1).into(signboardImage);
        shopNameText.setText(AppPrefs.getShopName());
        shopInfoText.setText(AppPrefs.getShopAnnouncement());
    }

    @Override
    public void initListener() {
        editButton.setOnClickListener(this);
        insertButton.setOnClickListener(this);
        decorationAdapter.setListener(this);
        // Only the decoration-data key is handled; any other status key is ignored.
        viewModel.getStatus().observe(this, bundler -> {
            switch (bundler.getKey()) {
                // 获取店铺装修信息
                case "RESULT_CODE_GET_DECORATION_DATA":
                    // The payload is cast without checking and handed to the adapter, and the
                    // reference is also kept in decorationList.
                    decorationList = (List<DecorationInfo>) bundler.getDefault();
                    decorationAdapter.setItems(decorationList);
                    break;
                default:
                    break;
            }
        });
    }

    @LimitClick
    @Override
    public void onBannerClick(View v, int position) {
        // 点击交给 LimitClick 切面处理，再由 ShopDecorationClickInvoker 回调 editBanner
        try {
            // position is boxed with Conversions.intObject because join point arguments are
            // Objects. The state array below carries the same boxed value for the invoker.
            JoinPoint joinPoint = Factory.makeJP(bannerClickStaticPart, this, this, new Object[]{v, Conversions.intObject(position)});
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in ShopDecorationClickInvoker.
            Object[] state = {this, v, Conversions.intObject(position), joinPoint};
            // When the aspect proceeds, the invoker unpacks the state and calls editBanner.
            ProceedingJoinPoint proceedingJoinPoint = new ShopDecorationClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = bannerClickAnnotation;
            if (annotation == null) {
                annotation = ShopDecorationActivity.class.getDeclaredMethod("onBannerClick", View.class, int.class)
                        .getAnnotation(LimitClick.class);
                bannerClickAnnotation = annotation;
            }
            // If the aspect drops the click, editBanner never runs and nothing is saved.
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void editBanner(ShopDecorationActivity activity, View v, int position, JoinPoint joinPoint) {
        // The whole current list is saved to AppPrefs before the edit screen opens; onNewIntent
        // reads back from the same store.
        AppPrefs.saveDecorationInfos(activity.decorationAdapter.getItems());
        // 编辑轮播图
        EditBannerActivity.launch(activity, position);
    }

    @LimitClick
    @Override
    public void onMenuClick(View v, int position) {
        // 点击交给 LimitClick 切面处理，再由 ShopDecorationSecondClickInvoker 回调 editNavigation
        try {
            // Same path as onBannerClick, but through its own static part and annotation cache.
            JoinPoint joinPoint = Factory.makeJP(menuClickStaticPart, this, this, new Object[]{v, Conversions.intObject(position)});
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in ShopDecorationSecondClickInvoker.
            Object[] state = {this, v, Conversions.intObject(position), joinPoint};
            // When the aspect proceeds, this invoker calls editNavigation.
            ProceedingJoinPoint proceedingJoinPoint = new ShopDecorationSecondClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = menuClickAnnotation;
            if (annotation == null) {
                annotation = ShopDecorationActivity.class.getDeclaredMethod("onMenuClick", View.class, int.class)
                        .getAnnotation(LimitClick.class);
                menuClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same steps as editBanner: save the whole list, then open the navigation editor at the given
     * position.
     */
    static final void editNavigation(ShopDecorationActivity activity, View v, int position, JoinPoint joinPoint) {
        AppPrefs.saveDecorationInfos(activity.decorationAdapter.getItems());
        // 编辑导航
        EditNavigationActivity.launch(activity, position);
    }

    @LimitClick
    @Override
    public void onOneGoodsClick(View v, int position) {
        // 点击交给 LimitClick 切面处理，再由 ShopDecorationThirdClickInvoker 回调 editBigPicture
        try {
            // Built from oneGoodsClickStaticPart, with the boxed position as the second argument.
            JoinPoint joinPoint = Factory.makeJP(oneGoodsClickStaticPart, this, this, new Object[]{v, Conversions.intObject(position)});
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in ShopDecorationThirdClickInvoker.
            Object[] state = {this, v, Conversions.intObject(position), joinPoint};
            // When the aspect proceeds, this invoker calls editBigPicture.
            ProceedingJoinPoint proceedingJoinPoint = new ShopDecorationThirdClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = oneGoodsClickAnnotation;
            if (annotation == null) {
                annotation = ShopDecorationActivity.class.getDeclaredMethod("onOneGoodsClick", View.class, int.class)
                        .getAnnotation(LimitClick.class);
                oneGoodsClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Saves the list and then opens the big-picture editor at the given position.
     */
    static final void editBigPicture(ShopDecorationActivity activity, View v, int position, JoinPoint joinPoint) {
        AppPrefs.saveDecorationInfos(activity.decorationAdapter.getItems());
        // 编辑大图
        EditBigPictureActivity.launch(activity, position);
    }


    @LimitClick
    @Override
    public void onTwoGoodsClick(View v, int position) {
        // 点击交给 LimitClick 切面处理，再由 ShopDecorationFourthClickInvoker 回调 editTwoColumnsGoods
        try {
            // Built from twoGoodsClickStaticPart, with the boxed position as the second argument.
            JoinPoint joinPoint = Factory.makeJP(twoGoodsClickStaticPart, this, this, new Object[]{v, Conversions.intObject(position)});
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in ShopDecorationFourthClickInvoker.
            Object[] state = {this, v, Conversions.intObject(position), joinPoint};
            // When the aspect proceeds, this invoker calls editTwoColumnsGoods.
            ProceedingJoinPoint proceedingJoinPoint = new ShopDecorationFourthClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = twoGoodsClickAnnotation;
            if (annotation == null) {
                annotation = ShopDecorationActivity.class.getDeclaredMethod("onTwoGoodsClick", View.class, int.class)
                        .getAnnotation(LimitClick.class);
                twoGoodsClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Saves the list and then opens the two-column goods editor at the given position.
     */
    static final void editTwoColumnsGoods(ShopDecorationActivity activity, View v, int position, JoinPoint joinPoint) {
        AppPrefs.saveDecorationInfos(activity.decorationAdapter.getItems());
        // 编辑两列的商品
        EditTwoColumnsGoodsActivity.launch(activity, position);
    }

    @Override
    public void onClick(View v) {
        // The edit and insert buttons use this plain listener, so they bypass LimitClickAspect.
        int id = v.getId();
        // 编辑店铺信息
        if (id == R.id.decoration_edit_tv) {
            // Editing shop info does not save the module list; onResume reloads the header when
            // the user returns.
            startActivity(null, EditShopInfoActivity.class);
        } else if (id == R.id.decoration_insert_tv) {
            // 插入模块
            AppPrefs.saveDecorationInfos(decorationAdapter.getItems());
            // The insert screen opens only after the current list has been saved to AppPrefs.
            startActivity(null, InsertModuleActivity.class);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The list is rebuilt from AppPrefs, not from the intent's contents.
        super.onNewIntent(intent);
        // 恢复保存的装修数据
        List<DecorationInfo> decorationList = AppPrefs.getDecorationInfos();
        decorationAdapter.setItems(decorationList);
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
