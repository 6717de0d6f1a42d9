/*
 * Shows the details of one order. launch passes an order id, each onResume asks OrderViewModel to
 * load it, and the LiveData observer hands every result to bindOrder, which fills the consignee,
 * amount, order-info and status sections. A NavigationBar is built over the window's decor view
 * and recoloured from transparent with white content to opaque white with black content as the
 * scroll view moves. The only click, on the logistics text, goes through LimitClickAspect with a
 * join point made from the static part set in the static initializer, and openLogistics is the
 * body that finally runs.
 */
package com.nortenix.jxypsj.module.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.PhoneUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.OrderInfoAdapter;
import com.nortenix.jxypsj.adapter.OrderProductAdapter;
import com.nortenix.jxypsj.entity.OrderInfo;
import com.nortenix.jxypsj.viewmodel.OrderViewModel;
import com.nortenix.ui.EnhancedItem;
import com.nortenix.ui.NListView;
import com.nortenix.ui.alpha.AlphaImageButton;
import com.nortenix.ui.shape.ShapeTextView;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * <pre>
 *     explain  : 订单详情
 * </pre>
 */
public class OrderDetailActivity extends AppActivity<OrderViewModel> implements View.OnClickListener {
    /**
     * Join point description for onClick, built once by the static initializer and reused on every
     * click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation onClickAnnotation;

    static {
        // Runs at class load, so onClickStaticPart is set before any click can build a join point
        // from it.
        initStaticParts();
    }

    // 为点击方法创建切面连接点信息；字符串须与方法签名一致
    private static void initStaticParts() {
        // In the signature, "1" is the public modifier value, followed by the method name,
        // declaring type, parameter type and name, an empty exception list and the void return
        // type.
        Factory factory = new Factory("OrderDetailActivity.java", OrderDetailActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.transaction.activity.OrderDetailActivity",
                        "android.view.View", "view", "", "void"), 95);
    }

    /**
     * 初始化跳转Intent
     *
     * @param orderId 订单ID
     */
    public static void launch(Context context, String orderId) {
        // The id travels under KEY_PARAMS_1 and getBundleData reads it back under the same key; a
        // null id passes through unchanged.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_PARAMS_1", orderId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // 顶部导航栏
    private NavigationBar navigationBar;
    private AlphaImageButton backButton;
    private TextView titleTv;
    // 外层容器
    private NestedScrollView scrollView;
    // 订单状态
    private ShapeTextView statusTitleTv;
    private ShapeTextView statusContentTv;
    private ImageView statusImage;
    private ConstraintLayout statusLayout;
    // 客户信息
    private ShapeTextView userNameTv;
    private ShapeTextView mobileTv;
    private ShapeTextView addressTv;
    // 商品数量
    private ShapeTextView priceInfoTv;
    // 商品信息
    private NListView goodsList;
    // 商品总金额
    private EnhancedItem goodsAmountItem;
    // 优惠信息
    private EnhancedItem freightItem;
    private EnhancedItem discountsItem;
    // 订单信息
    private NListView orderList;
    // 预估结算
    private ShapeTextView settlementTv;
    // 查看物流
    private ShapeTextView checkLogisticsTv;

    /** 查看物流 **/
    @Override
    @LimitClick
    public void onClick(View view) {
        // 点击交给 LimitClick 切面处理，再由 OrderDetailActionHandler 回调 openLogistics
        try {
            // A fresh join point is made on each click, with this activity as both this and target
            // and the clicked view as its single argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            // The closure built next is what leads to openLogistics, so the logistics screen opens
            // only when the aspect lets the closure proceed.
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in OrderDetailActionHandler.
            Object[] state = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new OrderDetailActionHandler(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // Reflection runs only while the cache is empty; if getDeclaredMethod throws, the
            // exception lands in the catch below.
            if (annotation == null) {
                annotation = OrderDetailActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                onClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, is rethrown unchanged through sneakyThrow, so
            // onClick needs no throws clause.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Target body behind the aspect: it opens LogisticsActivity for the order id held in the
     * activity's field.
     */
    static final void openLogistics(OrderDetailActivity activity, View view, JoinPoint joinPoint) {
        LogisticsActivity.launch(activity, activity.orderId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume covers the first show and also refreshes the order after
        // coming back from the logistics screen.
        requestData();
    }

    @Override
    public void requestData() {
        // The result comes back asynchronously through getOrderDetailLiveData, which initListener
        // observes.
        viewModel.loadOrderDetail(orderId);
    }

    // 订单详情
    private OrderInfo orderInfo;


    /**
     * 绑定订单顶部状态
     */
    private void bindStatus(OrderInfo orderInfo) {
        // 对应信息
        int imageId = -1;
        int textId = -1;
        int textHintId = -1;

        // Example: status 4 picks the paid drawable and texts, gets the orange background below
        // and hides the logistics text.
        switch (orderInfo.status) {
            case 1:
                imageId = R.drawable.ic_order_detail_wait_pay;
                textId = R.string.order_status_audit;
                textHintId = R.string.order_status_audit_hint;
                break;
            case 2:
                imageId = R.drawable.ic_order_detail_wait_pay;
                textId = R.string.order_status_create;
                textHintId = R.string.order_status_create_hint;
                break;
            case 3:
                imageId = R.drawable.ic_order_detail_wait_pay;
                textId = R.string.order_status_paying;
                textHintId = R.string.order_status_paying_hint;
                break;
            case 4:
                imageId = R.drawable.ic_order_detail_paid;
                textId = R.string.order_status_paid;
                textHintId = R.string.order_status_paid_hint;
                break;
            case 5:
                imageId = R.drawable.ic_order_detail_send;
                textId = R.string.order_status_shipping;
                textHintId = R.string.order_status_shipping_hint;
                break;
            case 6:
                // Only status 6 calls refreshData(true); bindOrder runs bindAmounts first, so the
                // adapter already holds this order's items at this point.
                goodsAdapter.refreshData(true);
                imageId = R.drawable.ic_order_detail_evaluation;
                textId = R.string.order_status_confirm;
                textHintId = R.string.order_status_confirm_hint;
                break;
            case 7:
                imageId = R.drawable.ic_order_detail_complete;
                textId = R.string.order_status_complete;
                textHintId = R.string.order_status_complete_hint;
                break;
            case 8:
                imageId = R.drawable.ic_order_detail_cancel;
                textId = R.string.order_status_cancel;
                textHintId = R.string.order_status_cancel_hint;
                break;
            case 9:
                imageId = R.drawable.ic_order_detail_cancel;
                textId = R.string.order_status_close;
                textHintId = R.string.order_status_close_hint;
                break;
            default:break;
        }

        // 请求到的文本内容是需要根据订单的状态去进行显示
        // 如果订单处于 取消 关闭 状态 则我们需要传入灰色的图片
        // 普通状态下 传入正常状态的图片
        statusLayout.setBackgroundResource(orderInfo.status == 8 || orderInfo.status == 9 ?
                R.drawable.ic_bg_order_detail_gray : R.drawable.ic_bg_order_detail_orange);
        statusImage.setImageResource(imageId);
        statusTitleTv.setText(ResUtils.getResString(textId));
        statusContentTv.setText(ResUtils.getResString(textHintId));

        // 指定状态下显示查看物流
        if (orderInfo.status == 5) {
            // Status 5 is the only status that shows the logistics text; any other value hides it
            // again, so a reload after the status changes removes it.
            checkLogisticsTv.setVisibility(View.VISIBLE);
        } else {
            checkLogisticsTv.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定金额
     */
    private void bindAmounts(OrderInfo orderInfo) {
        // 商品金额
        goodsAdapter.updateItems(orderInfo.items);
        // The amount is appended to the currency unit by plain string concatenation, with no
        // number formatting.
        goodsAmountItem.setRightTvText(ResUtils.getResString(R.string.rmb_unit) + orderInfo.goodsAmount);

        // 优惠信息
        discountsItem.setRightTvText(ResUtils.getFormattedString(R.string.sub_money_str, orderInfo.allCouponAmount));
        freightItem.setRightTvText(ResUtils.getFormattedString(R.string.add_money_str, orderInfo.freightAmount));

        // 底部价格
        priceInfoTv.setText(formatPriceText(orderInfo.quantity, orderInfo.amount));
        // 预估结算
        settlementTv.setText(ResUtils.getFormattedString(R.string.estimate_settlement, orderInfo.commissionAmount));
    }

    /**
     * 绑定客户信息
     */
    private void bindConsignee(OrderInfo orderInfo) {
        userNameTv.setText(orderInfo.consignee);
        // The phone number is shown masked by PhoneUtils rather than in full.
        mobileTv.setText(PhoneUtils.maskPhoneNumber(orderInfo.phone));
        // Area name and address are joined with no separator between them.
        addressTv.setText(orderInfo.areaName + orderInfo.address);
    }
    
    /** 绑定订单 **/
    private void bindOrder(OrderInfo orderInfo) {
        // 绑定客户信息
        bindConsignee(orderInfo);
        // 绑定金额
        bindAmounts(orderInfo);
        // 订单信息
        bindOrderList(orderInfo);
        // 顶部显示订单状态
        bindStatus(orderInfo);
    }

    /**
     * 绑定订单信息
     */
    private void bindOrderList(OrderInfo orderInfo) {
        orderAdapter.bindOrderInfo(orderInfo);
    }

    /**
     * 格式化底部价格
     */
    private SpannableString formatPriceText(int count, double payAmount) {
        // 金额
        String moneyText = ResUtils.getResString(R.string.rmb_unit) + payAmount;
        // Both spans below assume the formatted text ends with moneyText and cover its last
        // moneyText.length() characters. Example: a 20-character result with a 5-character money
        // text gets spans on characters 15 to 20.
        String resultText = ResUtils.getFormattedString(R.string.product_num_str_pay_str, count, moneyText);
        SpannableString spannableString = new SpannableString(resultText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResUtils.getColor(R.color.color_FF5900));
        spannableString.setSpan(foregroundColorSpan, resultText.length() - moneyText.length(), resultText.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes 18 a size in density-independent pixels rather than raw pixels.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(18, true);
        spannableString.setSpan(absoluteSizeSpan, resultText.length() - moneyText.length(), resultText.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /** 商品信息 **/
    private OrderProductAdapter goodsAdapter;
    private OrderInfoAdapter orderAdapter;
    /** 订单编号 **/
    private String orderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // Same key as launch; an absent key leaves orderId null and it goes on to loadOrderDetail
        // as is.
        orderId = bundle.getString("KEY_PARAMS_1");
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // goodsList and orderList must already have been found by initView before this body runs,
        // or setAdapter throws. Both adapters must also exist before the first LiveData result,
        // because bindStatus and bindAmounts use them.
        super.init(savedInstanceState);

        // 初始化适配器
        goodsAdapter = new OrderProductAdapter(this);
        orderAdapter = new OrderInfoAdapter(this);
        goodsList.setAdapter(goodsAdapter);
        orderList.setAdapter(orderAdapter);
    }

    @Override
    public void initListener() {
        // 滚动监听滚动事件 变动状态栏的颜色 和 NavigationBar 的颜色
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                float colorOffset;
                int navigationColor;

                // 获取NavigationBar的高度
                int navHeight = navigationBar.getHeight();
                // The height is 0 until the bar has been laid out; returning here keeps the offset
                // below from dividing by zero.
                if (navHeight == 0) {
                    return;
                }

                // 状态栏内容 需要根据滑动距离 变成对应的深色 或 浅色
                if (scrollY > (navHeight / 2)) {
                    // 状态栏是暗色
                    StatusBarUtil.setDarkMode(OrderDetailActivity.this);
                } else {
                    // 状态栏是亮色
                    StatusBarUtil.setLightMode(OrderDetailActivity.this);
                }

                // 在没有滑动到navigationBar的下面之前，我们需要考虑将navigationBar的色值变化
                if (scrollY >= 0 && scrollY <= navHeight) {
                    // 动态计算颜色值，指定规定的浅色，指定规定的深色，然后依据滑动的高度进行颜色的变换，最后得到对应的颜色值
                    colorOffset = (float) scrollY / navHeight;
                    // Example: navHeight 200 and scrollY 50 give colorOffset 0.25, a background
                    // alpha of (int) 63.75 = 63, and a title and icon colour a quarter of the way
                    // from white to black.
                    navigationColor = ArgbEvaluatorHolder.eval(colorOffset, Color.WHITE, Color.BLACK);

                    // 更改NavigationBar的颜色值
                    navigationBar.setBackgroundColor(Color.argb((int) (255.0F * colorOffset), 255, 255, 255));
                    navigationBar.setTitleColor(navigationColor);
                    navigationBar.setLeftImageColor(0, navigationColor);
                    navigationBar.setRightImageColor(0, navigationColor);
                    // No divider while the bar is still fading. scrollY equal to navHeight lands
                    // in this branch with offset 1, which gives opaque white with black content
                    // but still no divider.
                    navigationBar.setDividerColor(0);
                }

                // 距离已经大于了navigationBar的底部，需要更改浅色
                if (scrollY > navHeight) {
                    // 更改NavigationBar的颜色值
                    navigationBar.setBackgroundColor(Color.WHITE);
                    // Beyond the bar's height the colours stay fixed and the divider appears.
                    navigationBar.setTitleColor(Color.BLACK);
                    navigationBar.setLeftImageColor(0, Color.BLACK);
                    navigationBar.setRightImageColor(0, Color.BLACK);
                    navigationBar.setDividerColor(ResUtils.getColor(R.color.color_DADFE7));
                }
            }
        });

        // 订单详情数据
        viewModel.getOrderDetailLiveData().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler bundler) {
                // The payload from getDefault is cast to OrderInfo, kept in orderInfo and bound to
                // every section.
                orderInfo = (OrderInfo) bundler.getDefault();
                bindOrder(orderInfo);
            }
        });
    }

    @Override
    public void initView() {
        // 找到对应的控件
        scrollView = findViewById(R.id.order_detail_sv);
        statusImage = findViewById(R.id.order_detail_status_picture_img);
        statusTitleTv = findViewById(R.id.order_detail_status_title_tv);
        statusContentTv = findViewById(R.id.order_detail_status_content_tv);
        statusLayout = findViewById(R.id.order_detail_status_cl);
        userNameTv = findViewById(R.id.order_detail_user_name_tv);
        mobileTv = findViewById(R.id.order_detail_mobile_tv);
        addressTv = findViewById(R.id.order_detail_address_tv);
        goodsList = findViewById(R.id.order_detail_goods_lv);
        goodsAmountItem = findViewById(R.id.order_detail_amount_of_goods_item);

        discountsItem = findViewById(R.id.order_detail_discounts_item);
        freightItem = findViewById(R.id.order_detail_freight_item);

        priceInfoTv = findViewById(R.id.order_detail_price_info_tv);
        orderList = findViewById(R.id.order_detail_order_lv);
        settlementTv = findViewById(R.id.estimate_settlement_tv);

        checkLogisticsTv = findViewById(R.id.order_detail_check_logistics_tv);
        // Clicks reach this activity's onClick, which routes them through the LimitClick aspect.
        checkLogisticsTv.setOnClickListener(this);

        // 初始化状态栏
        StatusBarUtil.setTransparent(this);

        // 初始化NavigationBar
        initNavigationBar();
    }

    /**
     * 初始化NavigationBar
     */
    private void initNavigationBar() {
        // The bar starts transparent so the orange or grey status header shows through; the scroll
        // listener later fades in a white background.
        int color = ResUtils.getColor(R.color.transparent);
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        // 构造者
        NavigationBar.Builder builder = NavigationBar.create(this, decorView, decorView.getChildCount());
        // 中间标题
        builder.setTitleRes(R.string.order_detail);
        // 返回箭头
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        // 返回箭头点击事件
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The back arrow only closes this page.
                finish();
            }
        });
        // 背景颜色
        builder.setBackgroundColor(color);
        builder.setStatusBarColor(color);
        // 根布局添加状态栏空间            
        builder.setStatusBarPadding();

        // 构建出对象
        navigationBar = builder.build();
        // 找到对应的左侧图片按钮
        backButton = (AlphaImageButton) navigationBar.getLeftImage(0);
        // 标题文本
        titleTv = navigationBar.getTitleTextView();
        // 着色
        backButton.setColorFilter(Color.WHITE);
        // The arrow and title start white so they stand out on the coloured header; the scroll
        // listener replaces these colours as soon as scrolling begins.
        titleTv.setTextColor(Color.WHITE);

        // 设置状态标题内容随着NavigationBar布局的位置
        navigationBar.getRoot().post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when getHeight is no longer 0. Example: a 200 px
                // bar plus 20 dp at density 3 (60 px) gives a 260 px top margin, which keeps the
                // status title below the overlaid bar.
                int paddingTopMargin = navigationBar.getHeight() + DimenUtils.dpToPx(20.0F);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) statusTitleTv.getLayoutParams();
                layoutParams.topMargin = paddingTopMargin;
                statusTitleTv.setLayoutParams(layoutParams);
            }
        });
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...); no value is
        // ever returned.
        throw (T) thrown;
    }
}
