/*
 * Lets the user edit the menu entries loaded through getMenuInfo, giving each a picture and a link
 * to goods, a category or customer service. A tap on an entry's child view records its position
 * and opens the link dialog or the picture chooser. Goods, category and picture results come back
 * through onActivityResult and land on that stored row, while the customer-service choice is
 * written into the row at once. Finish validates the rows, saves the decoration at navigationIndex
 * and opens ShopDecorationActivity. Unlike the other two editors, item taps go straight to onClick
 * without LimitClickAspect.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.decoration.ColorDividerDecoration;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.NavigationEditAdapter;
import com.nortenix.jxypsj.dialog.ChooseNavigationLinkDialog;
import com.nortenix.jxypsj.entity.DecorationInfo;
import com.nortenix.jxypsj.entity.Goods;
import com.nortenix.jxypsj.entity.GoodsCategory;
import com.nortenix.jxypsj.entity.Picture;
import com.nortenix.jxypsj.viewmodel.DecorationViewModel;

/**
 * 编辑导航
 */
public class EditNavigationActivity extends AppActivity<DecorationViewModel> implements BaseRecyclerAdapter.OnItemChildClickListener<DecorationInfo.DecorationContent> {

    private RecyclerView navigationList;
    /**
     * Its getItems() list is what the finish button validates and what onActivityResult and the
     * customer-service choice edit.
     */
    private NavigationEditAdapter navigationAdapter = new NavigationEditAdapter();
    private ChooseNavigationLinkDialog linkDialog;

    private DecorationInfo decoration;

    /**
     * Stays -1 when the activity is launched without an index or the bundle lacks the key; it is
     * passed as is to getMenuInfo and saveDecorationInfo.
     */
    private int navigationIndex = -1;

    /**
     * Set in onClick before the dialog or a chooser opens, so later results edit the row that was
     * tapped.
     */
    private int clickedPosition;

    private void initNavigationBar() {
        int color = ResUtils.getColor(R.color.transparent);
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setTitleRes(R.string.edit_navigation);
        builder.addRightText(R.string.finish, 14, ResUtils.getColor(R.color.color_737F98), 20, 20);
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                finish();
            }
        });
        builder.setOnRightItemClickListener(new NavigationBar.OnRightItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // On failure the toast is shown and nothing is saved.
                if(!viewModel.checkPictureContents(navigationAdapter.getItems())){
                    ToastHelper.show(getString(R.string.please_add_picture_title_or_link));
                    return;
                }
                viewModel.saveDecorationInfo(decoration, navigationIndex);
                startActivity(null, ShopDecorationActivity.class);
            }
        });
        builder.setBackgroundColor(color);
        builder.setStatusBarColor(color);
        builder.setStatusBarMargin();
        builder.build();
    }

    public static void launch(Context context) {
        // Passes -1, the same value navigationIndex holds by default.
        launch(context, -1);
    }

    public static void launch(Context context, int decorationIndex) {
        Intent intent = new Intent(context, EditNavigationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_PARAMS_1", decorationIndex);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // Keeps -1 as the fallback when the key is absent.
        navigationIndex = bundle.getInt("KEY_PARAMS_1", navigationIndex);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // initListener calls setListener on this dialog, so init must have run first.
        linkDialog = new ChooseNavigationLinkDialog(this);
        decoration = viewModel.getMenuInfo(navigationIndex);
        navigationAdapter.setItems(decoration.content);
    }

    @Override
    public void initListener() {
        linkDialog.setListener(new ChooseNavigationLinkDialog.ChooseNavigationLinkListener() {
            @Override
            public void onChooseGoods() {
                ChooseGoodsActivity.launch(EditNavigationActivity.this);
            }

            @Override
            public void onChooseCategory() {
                ChooseGoodsCategoryActivity.launch(EditNavigationActivity.this);
            }

            @Override
            public void onChooseCustomerService() {
                // Needs no other screen: it fills the tapped row with the fixed customer-service
                // id, title and type, then refreshes.
                DecorationInfo.DecorationContent content = navigationAdapter.getItems().get(clickedPosition);
                content.id = "customerService";
                content.title = "客服咨询";
                content.type = "customerService";
                navigationAdapter.notifyDataSetChanged();
            }
        });
        navigationAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_navigation;
    }

    @Override
    public void initView() {
        navigationList = findViewById(R.id.edit_navigation_rv);
        // Adds 10 dp of spacing between navigation rows.
        navigationList.addItemDecoration(new ColorDividerDecoration(0, DimenUtils.dpToPx(10F)));
        navigationList.setAdapter(navigationAdapter);
        initNavigationBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        // Fetched before the switch so every case edits the row saved in clickedPosition.
        DecorationInfo.DecorationContent content = navigationAdapter.getItems().get(clickedPosition);
        switch (requestCode){
            // picture chosen
            case ChoosePictureActivity.REQUEST_CODE:
                Picture picture = data.getParcelableExtra("KEY_PARAMS_1");
                // Only the image changes; any link already on the row is kept.
                content.image = picture.url;
                break;
            // category link chosen
            case ChooseGoodsCategoryActivity.REQUEST_CODE:
                GoodsCategory category = data.getParcelableExtra("KEY_PARAMS_1");
                content.id = category.id;
                content.title = category.name;
                content.type = "category";
                break;
            // goods link chosen
            case ChooseGoodsActivity.REQUEST_CODE:
                Goods goods = data.getParcelableExtra("KEY_PARAMS_1");
                content.id = goods.id;
                content.title = goods.fullName;
                content.type = "goods";
                break;
        }
        // A full refresh, because the edited row's image, title or link may have changed.
        navigationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view, DecorationInfo.DecorationContent decorationContent, int position) {
        // Every child tap updates the position, even for ids the switch ignores.
        clickedPosition = position;
        switch (view.getId()){
            case R.id.add_link_tv:
                linkDialog.show();
                break;
            case R.id.navigation_picture_img:
                // Uses the navigation variant of the picture chooser, whereas the banner screens
                // use launchWithBanner.
                ChoosePictureActivity.launchWithNavigation(this);
                break;
        }
    }
}
