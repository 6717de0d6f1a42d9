/*
 * Lists goods page by page with keyword search, lets the user change an item's profit through
 * ControlPriceDialog, and opens the forward screen for an item. Requests go through
 * ProductViewModel, and a single status observer acts on the result key: the goods list goes to
 * the adapter, the product detail launches ForwardGoodsInfoActivity, and a profit update writes
 * selectedGoods back at selectedPosition. Those two fields are set on price confirm and read when
 * the update result arrives, which links each update to its row.
 */
package com.nortenix.jxypsj.module.transaction.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.Observer;

import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.decoration.ColorDividerDecoration;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.base.AppListActivity;
import com.nortenix.frame.widget.state.StateViewFactory;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.GoodsEmptyStateView;
import com.nortenix.jxypsj.adapter.GoodsManagementAdapter;
import com.nortenix.jxypsj.dialog.ControlPriceDialog;
import com.nortenix.jxypsj.entity.Goods;
import com.nortenix.jxypsj.entity.ProductDetail;
import com.nortenix.jxypsj.viewmodel.ProductViewModel;
import com.nortenix.jxypsj.widget.SearchNavigationBar;

import java.util.List;

/**
 * 商品管理
 */
public class GoodsManagementActivity extends AppListActivity<ProductViewModel> {
    /**
     * 搜索
     */
    private SearchNavigationBar searchBar;

    /**
     * 适配器
     */
    private GoodsManagementAdapter goodsAdapter = new GoodsManagementAdapter();

    /**
     * 搜索关键字
     */
    private String keyword;

    /**
     * 当前控制商品价位
     */
    private Goods selectedGoods;

    /**
     * 当前选择的商品下标
     */
    private int selectedPosition;

    /**
     * 价格控制工具
     */
    private ControlPriceDialog priceDialog;

    /**
     * The list's empty and other states use GoodsEmptyStateView.
     */
    @Override
    public StateViewFactory getMultiStateAdapter() {
        return new GoodsEmptyStateView();
    }

    @Override
    public void init(Bundle savedInstance) {
        super.init(savedInstance);

        // priceDialog must exist before initListener registers its confirm listener.
        priceDialog = new ControlPriceDialog(this);

        // keyword is still null on this first load, so no search term is sent.
        requestData();
    }

    @Override
    public void initView() {
        super.initView();

        // The search bar is tied to the activity lifecycle, shows confirm as its action text and
        // hides its right view.
        searchBar = SearchNavigationBar.attachTo(this, getLifecycle());
        searchBar.setTitle(getString(R.string.goods_management))
                .setActionText(getString(R.string.confirm))
                .hideRightView();
        EditText editText = searchBar.getEditText();
        editText.setHint(R.string.input_keyword_search_goods);
        editText.setGravity(Gravity.CENTER);
        editText.setHintTextColor(ResUtils.getColor(R.color.color_68768C));
        // Rows are separated by a 10 dp divider converted to pixels.
        refreshLayout.addItemDecoration(new ColorDividerDecoration(0, DimenUtils.dpToPx(10.0F)));
        refreshLayout.setAdapter(goodsAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();

        searchBar.setOnSearchNavigationBarListener(new SearchNavigationBar.SearchNavigationBarAdapter() {
            @Override
            public void onSearch(String keyword) {
                // A new search stores the keyword and resets pageIndex to 1, so results load from
                // the first page; loadData then sends this keyword with every page.
                GoodsManagementActivity.this.keyword = keyword;
                pageIndex = 1;
                requestData();
            }
        });

        priceDialog.setListener(new ControlPriceDialog.PriceConfirmListener() {
            @Override
            public void onConfirm(Goods goods, int position) {
                // The confirmed goods and row are kept here because the update result handler
                // writes these back rather than reading the result's payload.
                selectedGoods = goods;
                selectedPosition = position;
                // 控制商品价格
                viewModel.updateProfit(selectedGoods.id, selectedGoods.profit);
            }
        });

        goodsAdapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener<Goods>() {
            @Override
            public void onClick(View view, Goods goods, int position) {
                switch (view.getId()) {
                    case R.id.goods_forward_img:
                        // Loading the detail does not navigate by itself; the
                        // RESULT_CODE_GET_PRODUCT_DETAIL result below opens the forward screen.
                        viewModel.loadProductDetail(goods.fullName, goods.id);
                        break;
                    case R.id.change_price_img:
                        priceDialog.show(goods, position);
                        break;
                    default:
                        break;
                }
            }
        });

        // Every result shares one Bundler stream, told apart by key; unknown keys are ignored.
        viewModel.getStatus().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler bundler) {
                switch (bundler.getKey()) {
                    case "RESULT_CODE_GET_PRODUCT_DETAIL":
                        ForwardGoodsInfoActivity.launch(GoodsManagementActivity.this, (ProductDetail) bundler.getDefault());
                        break;
                    case "RESULT_CODE_GET_GOODS_LIST":
                        // The payload is cast to List<Goods> and passed to setItems.
                        goodsAdapter.setItems((List<Goods>) bundler.getDefault());
                        break;
                    case "RESULT_CODE_UPDATE_PROFILE":
                        // The row takes selectedGoods, the object the dialog confirmed, and only
                        // that position is redrawn.
                        goodsAdapter.getItems().set(selectedPosition, selectedGoods);
                        goodsAdapter.notifyItemChanged(selectedPosition);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The current keyword goes with every page, so paging stays within the active search.
     */
    @Override
    protected void loadData(boolean isRefresh, int pageIndex) {
        // 加载商品列表
        viewModel.loadGoodsList(keyword, pageIndex);
    }
}
