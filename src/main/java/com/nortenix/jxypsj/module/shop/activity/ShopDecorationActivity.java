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
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.DecorationAdapter;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.jxypsj.entity.DecorationInfo;
import com.nortenix.jxypsj.viewmodel.DecorationViewModel;
import com.nortenix.ui.shape.ShapeTextView;

import java.util.List;

/**
 * 描述：店铺装修页
 */
public class ShopDecorationActivity extends AppActivity<DecorationViewModel> implements View.OnClickListener, DecorationAdapter.OnDecorationClickListener {
    // logo、店铺招牌
    private ImageView logoImage, signboardImage;
    // 店铺名称、店铺简介、编辑按钮、插入模块按钮
    private ShapeTextView shopNameText, shopInfoText, editButton, insertButton;
    // 店铺装修list、适配器、logo图片的请求参数与变换
    private RecyclerView decorationRecycler;
    private DecorationAdapter decorationAdapter = new DecorationAdapter();
    private int itemSpacing = DimenUtils.dpToPx(5);
    /**
     * One RequestOptions instance is shared by the placeholder request built in init and by every
     * logo request made in onResume.
     */
    private RequestOptions requestOptions = new RequestOptions();
    /**
     * Field initializers run in declaration order, so itemSpacing must stay above this line. If
     * moved below it, the decoration would receive 0.
     */
    private ColorDecoration itemDecoration = new ColorDecoration(itemSpacing, true, 0, 0);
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
        requestOptions.a(itemDecoration);
        placeholderRequest = Glide.with(this).load(R.drawable.ic_default_product_gray);
        placeholderRequest.apply(requestOptions);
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
        decorationRecycler.a(new ColorDividerDecoration(0, DimenUtils.dpToPx(10)));
    }

    private void initNavigationBar() {
        int backgroundColor = ResUtils.getColor(R.color.color_121C32);
        int titleColor = ResUtils.getColor(R.color.white);

        NavigationBar.create(this).addLeftImageRes(R.drawable.ic_white_left_arrow)
                .setTitleRes(R.string.shop_decoration, 18f, titleColor)
                .addLeftText(R.string.publish, 14f, titleColor, 20f, 20f)
                .setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        finish();
                    }
                })
                .setOnRightItemClickListener(new NavigationBar.OnRightItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Publishes the adapter's current list, which includes any list restored
                        // from AppPrefs in onNewIntent.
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
        // Logo, signboard, name and announcement are reread from AppPrefs on every resume, so
        // values changed while another page was on top show on return.
        super.onResume();
        // 加载logo
        RequestBuilder<Drawable> logoRequest = Glide.with(this).load(AppPrefs.getShopLogo());
        logoRequest.a(placeholderRequest);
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
        viewModel.getStatus().a(this, bundler -> {
            // Only the decoration-data key is handled, and other keys are ignored. The value is
            // cast unchecked to a DecorationInfo list and replaces the adapter's items.
            switch (bundler.getKey()) {
                // 获取店铺装修信息
                case "RESULT_CODE_GET_DECORATION_DATA":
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
        // Editor pages get only a position, so the whole current list is written to AppPrefs
        // first. onNewIntent later reads it back from there.
        AppPrefs.saveDecorationInfos(decorationAdapter.getItems());
        // 编辑轮播图
        EditBannerActivity.launch(this, position);
    }

    @LimitClick
    @Override
    public void onMenuClick(View v, int position) {
        // The list is saved first for the same reason as in onBannerClick.
        AppPrefs.saveDecorationInfos(decorationAdapter.getItems());
        // 编辑导航
        EditNavigationActivity.launch(this, position);
    }

    @LimitClick
    @Override
    public void onOneGoodsClick(View v, int position) {
        // The list is saved first for the same reason as in onBannerClick.
        AppPrefs.saveDecorationInfos(decorationAdapter.getItems());
        // 编辑大图
        EditBigPictureActivity.launch(this, position);
    }


    @LimitClick
    @Override
    public void onTwoGoodsClick(View v, int position) {
        // The list is saved first for the same reason as in onBannerClick.
        AppPrefs.saveDecorationInfos(decorationAdapter.getItems());
        // 编辑两列的商品
        EditTwoColumnsGoodsActivity.launch(this, position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 编辑店铺信息
        if (id == R.id.decoration_edit_tv) {
            startActivity(null, EditShopInfoActivity.class);
        } else if (id == R.id.decoration_insert_tv) {
            // 插入模块
            AppPrefs.saveDecorationInfos(decorationAdapter.getItems());
            // As with the editors, the current list is saved before leaving so onNewIntent can
            // restore from it.
            startActivity(null, InsertModuleActivity.class);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The adapter is refilled from AppPrefs, not from decorationList, so the list last saved
        // there replaces what is shown.
        super.onNewIntent(intent);
        // 恢复保存的装修数据
        List<DecorationInfo> decorationList = AppPrefs.getDecorationInfos();
        decorationAdapter.setItems(decorationList);
    }
}
