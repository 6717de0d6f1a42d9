/*
 * Builds the shop home screen: the shop logo and name from saved preferences, today's customer,
 * order and amount figures loaded through the view model, and menu items leading to shop, goods,
 * customer and order screens. requestData loads today's figures on resume, on pull-to-refresh and
 * when the fragment is shown again; refreshShopInfo reloads the logo and name on resume. Clicks go
 * to onClick, which hands them with a join point to LimitClickAspect; when the aspect proceeds,
 * ShopFragmentClosure calls dispatchClick, which routes by view id. The certification item opens
 * cached seller data or requests fresh details, and handleSellerStatus routes that result by
 * status.
 */
package com.nortenix.jxypsj.module.shop.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.nortenix.core.image.transform.ColorFilterTransformation;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppFragment;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.frame.widget.refresh.EasyRefreshLayout;
import com.nortenix.frame.widget.refresh.RefreshListenerAdapter;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.LoginInfo;
import com.nortenix.jxypsj.entity.TodayData;
import com.nortenix.jxypsj.module.MainActivity;
import com.nortenix.jxypsj.module.shop.activity.CertificationActivity;
import com.nortenix.jxypsj.module.shop.activity.CertificationInfoActivity;
import com.nortenix.jxypsj.module.shop.activity.NoCertificationActivity;
import com.nortenix.jxypsj.module.shop.activity.ShareActivity;
import com.nortenix.jxypsj.module.shop.activity.ShopDecorationActivity;
import com.nortenix.jxypsj.module.shop.activity.ShopInfoActivity;
import com.nortenix.jxypsj.module.transaction.activity.CustomerManagementActivity;
import com.nortenix.jxypsj.module.transaction.activity.GoodsManagementActivity;
import com.nortenix.jxypsj.module.transaction.activity.MyOrdersActivity;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.jxypsj.viewmodel.SellerViewModel;
import com.nortenix.jxypsj.widget.SettingTitleBar;
import com.nortenix.ui.EnhancedItem;
import com.nortenix.ui.shape.ShapeTextView;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * @Desc: 我的店铺首页
 */
public class ShopFragment extends AppFragment<SellerViewModel> implements View.OnClickListener {

    // ================================== 属性定义 ===============================================================

    /**
     * 顶级容器
     */
    private FrameLayout shopFrame;

    /**
     * 下拉刷新布局
     */
    private EasyRefreshLayout refreshLayout;

    /**
     * Its scroll offset drives the look of the title bar.
     */
    private NestedScrollView scrollView;

    /**
     * 门店头像
     */
    private ImageView logoImage;

    /**
     * 门店名
     */
    private ShapeTextView shopNameText;

    /**
     * 今日客户数
     */
    private ShapeTextView customerCountText;

    /**
     * 今日订单数
     */
    private ShapeTextView orderCountText;

    /**
     * 今日订单金额
     */
    private ShapeTextView orderAmountText;

    /**
     * 企业认证
     */
    private EnhancedItem certificateItem;

    /**
     * 门店信息
     */
    private EnhancedItem shopInfoItem;

    /**
     * 分享店铺
     */
    private EnhancedItem shareItem;

    /**
     * 门店装修
     */
    private EnhancedItem shopDecorationItem;

    /**
     * 商品管理
     */
    private EnhancedItem goodsManagementItem;

    /**
     * 客户管理
     */
    private EnhancedItem customerManagementItem;

    /**
     * 订单管理
     */
    private EnhancedItem orderManagementItem;

    /**
     * 店铺首页设置栏
     */
    private SettingTitleBar toolbar;

    /**
     * Bordered default portrait, built in init, shown as the thumbnail while the real logo loads.
     */
    private RequestBuilder<Drawable> placeholderRequest;

    /**
     * Shared by the logo request and the placeholder; init adds the border transform, so requests
     * that apply these options earlier get no border.
     */
    private RequestOptions requestOptions = new RequestOptions();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop;
    }

    // ================================== 实现 ===============================================================

    /**
     * 点击企业认证项：已认证则用缓存数据直接进入，否则发请求获取最新状态
     */
    private void openCertification() {
        // Status 11 means certified, matching the mapping in handleSellerStatus.
        int sellerStatus = AppPrefs.getSellerStatus();

        // 已经认证，有缓存数据直接进入
        if (sellerStatus == 11) {
            CertificationInfoActivity.launch(getContext(), AppPrefs.getSeller());
        }
        // 未认证或待审核，先判断最新状态，发请求获取数据
        else {
            // The answer comes back as RESULT_CODE_SELLER_DETAIL and is handled by
            // handleSellerStatus.
            viewModel.loadSellerInfo();
        }
    }

    /**
     * 刷新门店信息
     */
    private void refreshShopInfo() {
        LoginInfo.ShopBean shop = AppPrefs.getShop();

        // With no saved shop, both logo and name fall back to an empty string.
        String logo = shop == null ? "" : shop.logo;
        String shopName = shop == null ? "" : shop.name;

        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(logo);

        // The thumbnail request carries the same border transform, so placeholder and logo look
        // alike.
        requestBuilder.thumbnail(placeholderRequest);
        requestBuilder.apply(requestOptions);

        requestBuilder.into(logoImage);
        shopNameText.setText(shopName);
    }

    // ===========================================重写=====================================================

    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData();
        // Logo and name come from local preferences, so they reflect edits saved elsewhere without
        // a network call.
        refreshShopInfo();
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void initListener() {
        // 下拉刷新的头布局偏移过程
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // The settings icon shows only while the header is not pulled down, that is while
                // the offset is zero or less.
                toolbar.setSettingVisible(offset <= 0);
            }
        });

        // 下拉刷新监听
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestData();
            }
        });

        // 滚动改变的监听
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title bar changes its look according to the vertical scroll offset.
                toolbar.onScrollChanged(getActivity(), scrollY);
            }
        });

        logoImage.setOnClickListener(this);
        customerCountText.setOnClickListener(this);
        orderCountText.setOnClickListener(this);
        orderAmountText.setOnClickListener(this);
        certificateItem.setOnClickListener(this);
        shopInfoItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        shopDecorationItem.setOnClickListener(this);
        goodsManagementItem.setOnClickListener(this);
        customerManagementItem.setOnClickListener(this);
        orderManagementItem.setOnClickListener(this);

        // Two result keys are handled; any other key is ignored.
        viewModel.getResultLiveData().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler result) {
                switch (result.getKey()) {
                    case "RESULT_CODE_TODAY_DATA":
                        TodayData todayData = result.getDefault();
                        // memberCount is shown as the customer count; the amount is shown as the
                        // string already formatted by the data.
                        customerCountText.setText(String.valueOf(todayData.memberCount));
                        orderCountText.setText(String.valueOf(todayData.orderCount));
                        orderAmountText.setText(todayData.orderAmountStr);
                        break;

                    case "RESULT_CODE_SELLER_DETAIL":
                        LoginInfo.SellerBean sellerInfo = result.getDefault();
                        handleSellerStatus(sellerInfo);
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        shopFrame = getView().findViewById(R.id.shop_fl);
        refreshLayout = getView().findViewById(R.id.shop_erl);
        scrollView = getView().findViewById(R.id.shop_sv);
        logoImage = getView().findViewById(R.id.shop_logo_img);
        shopNameText = getView().findViewById(R.id.shop_name_tv);
        customerCountText = getView().findViewById(R.id.today_customer_tv);
        orderCountText = getView().findViewById(R.id.today_order_num_tv);
        orderAmountText = getView().findViewById(R.id.today_order_amount_tv);
        certificateItem = getView().findViewById(R.id.certificate_item);
        shopInfoItem = getView().findViewById(R.id.shop_info_item);
        shareItem = getView().findViewById(R.id.share_item);
        shopDecorationItem = getView().findViewById(R.id.shop_decoration_item);
        goodsManagementItem = getView().findViewById(R.id.goods_management_item);
        customerManagementItem = getView().findViewById(R.id.customer_management_item);
        orderManagementItem = getView().findViewById(R.id.order_management_item);
        // The title bar is built over the top container rather than found in the layout.
        toolbar = new SettingTitleBar(getContext(), shopFrame);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // 带颜色边框的转换
        requestOptions.transform(new ColorFilterTransformation(ResUtils.getColor(R.color.color_FFB473), DimenUtils.dpToPx(2.0f)));

        // Glide is bound to logoImage, so initView must have set it before this runs.
        placeholderRequest = Glide.with(logoImage).load(R.drawable.ic_default_portrait);
        placeholderRequest.apply(requestOptions);
    }

    @Override
    public void requestData() {
        // Loads only today's figures; the certification status is requested only when its item is
        // tapped.
        viewModel.loadTodayData();
    }

    /**
     * 点击事件经由限制点击的切面分发到 {@link #dispatchClick}
     */
    @Override
    @LimitClick
    public void onClick(View v) {
        try {
            // The join point takes this fragment as both this and target, with the clicked view as
            // its one argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order fragment, view, join point must match the indexes that
            // ShopFragmentClosure.run reads.
            Object[] args = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ShopFragmentClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // The LimitClick annotation is read by reflection once and then kept in the static
            // field for later clicks.
            if (annotation == null) {
                annotation = ShopFragment.class.getDeclaredMethod("onClick", View.class).getAnnotation(LimitClick.class);
                onClickAnnotation = annotation;
            }
            // The aspect decides whether the click goes on; if it does, the closure runs
            // dispatchClick.
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, is rethrown unchanged instead of being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    static final void dispatchClick(ShopFragment shopFragment, View v, JoinPoint joinPoint) {
        // Routes by view id; an id not listed below does nothing. The logo and the shop info item
        // lead to the same screen, as do the customer count and customer management, and the order
        // count and order management.
        int id = v.getId();
        // 点击门店头像跳到门店信息界面
        if (id == R.id.shop_logo_img) {
            shopFragment.startActivity(null, ShopInfoActivity.class);
        }
        // 点击顾客数跳转到客户管理界面查看
        else if (id == R.id.today_customer_tv) {
            shopFragment.startActivity(null, CustomerManagementActivity.class);
        }
        // 点击今日订单数跳到我的订单
        else if (id == R.id.today_order_num_tv) {
            shopFragment.startActivity(null, MyOrdersActivity.class);
        }
        // 点击今日订单金额，切换到收益界面查看
        else if (id == R.id.today_order_amount_tv) {
            // The cast requires MainActivity as host; any other host throws ClassCastException,
            // and a detached fragment does nothing.
            MainActivity activity = (MainActivity) shopFragment.getActivity();
            if (activity != null) {
                activity.switchToIncome();
            }
        }
        // 点击企业认证项跳转到认证界面
        else if (id == R.id.certificate_item) {
            shopFragment.openCertification();
        }
        // 点击门店信息项跳转到门店信息界面
        else if (id == R.id.shop_info_item) {
            shopFragment.startActivity(null, ShopInfoActivity.class);
        }
        // 点击分享店铺项跳转到分享界面
        else if (id == R.id.share_item) {
            shopFragment.startActivity(null, ShareActivity.class);
        }
        // 门店装修项，跳转到门店装修界面
        else if (id == R.id.shop_decoration_item) {
            shopFragment.startActivity(null, ShopDecorationActivity.class);
        }
        // 点击商品管理项，跳转到商品管理界面
        else if (id == R.id.goods_management_item) {
            shopFragment.startActivity(null, GoodsManagementActivity.class);
        }
        // 点击客户管理项，跳转到客户管理界面
        else if (id == R.id.customer_management_item) {
            shopFragment.startActivity(null, CustomerManagementActivity.class);
        }
        // 点击订单管理项跳转到我的订单界面
        else if (id == R.id.order_management_item) {
            shopFragment.startActivity(null, MyOrdersActivity.class);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Shown again with a light status bar, the opposite of the dark mode MessageFragment
            // sets.
            StatusBarUtil.setLightMode(getActivity());
            requestData();
        }
    }

    /**
     * 处理商家认证状态
     */
    private void handleSellerStatus(LoginInfo.SellerBean sellerInfo) {
        // 商家认证状态：2-未认证、10-审核中、11-认证成功、12-认证失败
        switch (sellerInfo.status) {
            // Statuses other than 2, 10, 11 and 12 do nothing.
            case 10: {
                ToastHelper.show(getString(R.string.certification_being_reviewed_hint));
                break;
            }

            case 11: {
                CertificationInfoActivity.launch(getContext(), sellerInfo);
                break;
            }

            case 12: {
                ToastHelper.show(getString(R.string.certification_fail_certificate_again));
                // A failed certification shows a hint and then reopens the form with the previous
                // seller data.
                CertificationActivity.launch(getContext(), sellerInfo);
                break;
            }

            case 2: {
                // Status 2 opens the screen for sellers not yet certified.
                startActivity(null, NoCertificationActivity.class);
            }
            break;
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked exception at the call site, so a checked throwable passes
        // through without being declared; the declared return type only lets callers write
        // "throw".
        throw (T) thrown;
    }

    /**
     * Both are static: the static part is set once by the class initialiser, and the annotation is
     * filled on the first click.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    private static Annotation onClickAnnotation;
    static {
        initJoinPointFactory();
    }
    private static void initJoinPointFactory() {
        Factory factory = new Factory("ShopFragment.java", ShopFragment.class);
        // Describes the public onClick(View v) method returning void, which is the join point the
        // aspect sees.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.shop.fragment.ShopFragment", "android.view.View", "v", "", "void"), 194);
    }
}
