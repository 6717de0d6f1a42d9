/*
 * Lets the user search goods by keyword and pick one, returning it to the calling activity as a
 * result. The list base class drives paging through loadData, which asks DecorationViewModel for
 * goods with the current keyword, and the status observer puts each result into the adapter.
 * Searching resets to page 1 and reloads, and the bar's right action returns the adapter's
 * selection.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.Observer;

import com.nortenix.core.decoration.ColorDividerDecoration;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.base.AppListActivity;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.ChooseGoodsAdapter;
import com.nortenix.jxypsj.entity.Goods;
import com.nortenix.jxypsj.viewmodel.DecorationViewModel;
import com.nortenix.jxypsj.widget.SearchNavigationBar;

import java.util.List;

public class ChooseGoodsActivity extends AppListActivity<DecorationViewModel> {

    /**
     * Distinct from the other pickers' codes (1 for pictures, 2 for categories), so a caller can
     * tell the results apart.
     */
    public static final int REQUEST_CODE = 3;

    private SearchNavigationBar searchBar;

    private ChooseGoodsAdapter goodsAdapter = new ChooseGoodsAdapter();
    /**
     * Null until the first search, so the initial load asks for goods with no keyword.
     */
    private String keyword;

    public static void launch(Activity context) {
        context.startActivityForResult(new Intent(context, ChooseGoodsActivity.class), REQUEST_CODE);
    }


    @Override
    public void init(Bundle data) {
        super.init(data);
        requestData();

    }

    @Override
    public void initListener() {
        super.initListener();

        searchBar.setOnSearchNavigationBarListener(new SearchNavigationBar.SearchNavigationBarListener() {
            @Override
            public void onRightClick(View v) {
                Goods goods = goodsAdapter.getSelectedGoods();
                // With nothing selected, a toast is shown and the screen stays open.
                if (goods == null) {
                    ToastHelper.show(getString(R.string.please_choose_goods));
                    return;
                }
                // Reuses the launch intent, so the result carries the goods under "KEY_PARAMS_1"
                // alongside any extras the launch had.
                Intent intent = getIntent();
                intent.putExtra("KEY_PARAMS_1", goods);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onSearch(String keyword) {
                // Resets paging so the new keyword's results start from page 1.
                pageIndex = 1;
                ChooseGoodsActivity.this.keyword = keyword;
                requestData();
            }
        });

        viewModel.getStatus().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler data) {
                // Each result replaces the adapter's items; the cast assumes the status value is a
                // goods list.
                List<Goods> list = (List<Goods>) data.getDefault();
                goodsAdapter.setItems(list);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();

        searchBar = SearchNavigationBar.attachTo(this, getLifecycle());
        searchBar.setTitle(getString(R.string.choose_goods)).setActionText(getString(R.string.confirm));
        EditText editText = searchBar.getEditText();
        editText.setHint(R.string.input_keyword_search_goods);
        editText.setHintTextColor(ResUtils.getColor(R.color.color_68768C));

        refreshLayout.setBackgroundColor(Color.WHITE);
        refreshLayout.setAdapter(goodsAdapter);
        // 25dp of horizontal padding on the list, which is 75px on a 3x density screen.
        int appPadding = DimenUtils.dpToPx(25f);
        refreshLayout.setPadding(appPadding, 0, appPadding, 0);
        refreshLayout.addItemDecoration(new ColorDividerDecoration(ResUtils.getColor(R.color.color_DADFE7), DimenUtils.dpToPx(1f)));
    }

    @Override
    protected void loadData(boolean isRefresh, int pageIndex) {
        // Called by the list base class with the page to load; keyword is the last searched text,
        // or null.
        viewModel.loadGoods(keyword, pageIndex);
    }
}
