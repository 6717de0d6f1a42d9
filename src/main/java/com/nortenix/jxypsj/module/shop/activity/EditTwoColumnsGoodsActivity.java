/*
 * Edits one two-column goods decoration module, shown as a grid of slots. init loads the module at
 * decorationIndex from DecorationViewModel and hands its content list to the grid adapter. Tapping
 * a slot records its position and opens ChooseGoodsActivity. An OK result with
 * ChooseGoodsActivity.REQUEST_CODE copies the chosen goods' id, image, full name and price into
 * that slot. "Finish" saves the module at the same index, but only when checkGoodsIds accepts the
 * adapter items, and then opens ShopDecorationActivity.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.GoodsGridAdapter;
import com.nortenix.jxypsj.entity.DecorationInfo;
import com.nortenix.jxypsj.entity.Goods;
import com.nortenix.jxypsj.viewmodel.DecorationViewModel;
import com.nortenix.ui.NGridView;

public class EditTwoColumnsGoodsActivity extends AppActivity<DecorationViewModel> {

    private NGridView goodsGridView;
    private GoodsGridAdapter goodsAdapter;
    /**
     * -1 is used when the bundle carries no index, and it is also what launch(Context) sends. The
     * value is passed unchanged to getGoodsTwoInfo and saveDecorationInfo.
     */
    private int decorationIndex = -1;
    private DecorationInfo decorationInfo;
    /**
     * Grid position of the last tapped slot. onActivityResult writes into this slot, so it must
     * still be a valid index in the adapter's list when the result arrives.
     */
    private int selectedPosition;


    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_two_columns_goods;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // Keeps the current value (-1) as the default when KEY_PARAMS_1 is absent.
        decorationIndex = bundle.getInt("KEY_PARAMS_1", decorationIndex);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        decorationInfo = viewModel.getGoodsTwoInfo(decorationIndex);
        // goodsAdapter is created in initView, so initView must run before this line.
        goodsAdapter.setItems(decorationInfo.content);

    }

    @Override
    public void initListener() {

        goodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before launching, because the result comes back later
                // through onActivityResult.
                selectedPosition = position;
                ChooseGoodsActivity.launch(EditTwoColumnsGoodsActivity.this);
            }
        });
    }

    @Override
    public void initView() {

        goodsGridView = findViewById(R.id.two_columns_goods_gv);
        goodsAdapter = new GoodsGridAdapter(this);
        goodsGridView.setAdapter(goodsAdapter);

        initNavigationBar();
    }

    private void initNavigationBar() {
        int transparentColor = ResUtils.getColor(R.color.transparent);

        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setTitleRes(R.string.edit_navigation);
        builder.addRightText(
                R.string.finish,
                14f,
                ResUtils.getColor(R.color.color_737F98),
                20f,
                20f
        );
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                finish();
            }
        });

        builder.setOnRightItemClickListener(new NavigationBar.OnRightItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stops the save with a toast unless checkGoodsIds accepts the items currently in
                // the adapter.
                if (!viewModel.checkGoodsIds(goodsAdapter.getItems())) {
                    ToastHelper.show(getString(R.string.please_add_goods));
                    return;
                }

                viewModel.saveDecorationInfo(decorationInfo, decorationIndex);
                // Opens the decoration screen with no extras. This activity is not finished here.
                startActivity(null, ShopDecorationActivity.class);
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

        // A cancelled or failed result leaves the slot unchanged and skips the redraw.
        if (resultCode != RESULT_OK)
            return;

        // The slot is read before the switch, so any OK result indexes the list at
        // selectedPosition, whatever its request code.
        DecorationInfo.DecorationContent content = goodsAdapter.getItems().get(selectedPosition);

        switch (requestCode) {
            case ChooseGoodsActivity.REQUEST_CODE:
                // The Goods object arrives as a Parcelable under KEY_PARAMS_1. Only these four
                // fields are copied; the slot's other fields are kept.
                Goods goods = data.getParcelableExtra("KEY_PARAMS_1");
                content.goodsId = goods.id;
                content.goodsImage = goods.image;
                content.goodsFullName = goods.fullName;
                content.price = goods.price;
                break;
        }

        // Redraws the grid for every OK result, including request codes the switch ignores.
        goodsAdapter.notifyDataSetChanged();

    }

    public static void launch(Context context) {
       // For example, InsertModuleActivity calls this, so the screen opens with index -1.
       launch(context, -1);
    }

    public static void launch(Context context, int decorationIndex) {
        Intent intent = new Intent(context, EditTwoColumnsGoodsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_PARAMS_1", decorationIndex);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
