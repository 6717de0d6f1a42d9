/*
 * Lets the user edit a list of banner entries loaded from DecorationViewModel, where each entry
 * gets a picture and a link to goods or a category. New blank entries can be appended, and the
 * finish button validates the list, saves it and opens ShopDecorationActivity. A tap on an entry's
 * child view stores its position in clickedPosition and opens either the link dialog or the
 * picture chooser. The chosen result comes back through onActivityResult, which writes into the
 * entry at that stored position. Item taps pass through LimitClickAspect.aroundLimitClick before
 * handleClick picks the action by view id.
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
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.BannerEditAdapter;
import com.nortenix.jxypsj.dialog.ChooseLinkDialog;
import com.nortenix.jxypsj.entity.DecorationInfo;
import com.nortenix.jxypsj.entity.Goods;
import com.nortenix.jxypsj.entity.GoodsCategory;
import com.nortenix.jxypsj.entity.Picture;
import com.nortenix.jxypsj.viewmodel.DecorationViewModel;
import com.nortenix.ui.shape.ShapeButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * 编辑轮播广告
 */
public class EditBannerActivity extends AppActivity<DecorationViewModel> implements View.OnClickListener, BaseRecyclerAdapter.OnItemChildClickListener<DecorationInfo.DecorationContent> {
    /**
     * Describes the execution of the three-argument onClick; it is built once in the static
     * initializer and reused by every item tap.
     */
    private static JoinPoint.StaticPart onItemClickStaticPart = null;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation onItemClickAnnotation;

    static {
        // Must run when the class loads, because onClick hands onItemClickStaticPart to
        // Factory.makeJP on every tap.
        initStaticParts();
    }

    // 为点击方法创建切面连接点信息；字符串须与方法签名一致
    private static void initStaticParts() {
        Factory factory = new Factory("EditBannerActivity.java", EditBannerActivity.class);
        // The colon-separated type and name lists describe onClick(View, DecorationContent, int),
        // not the one-argument onClick used by the add button.
        onItemClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.shop.activity.EditBannerActivity",
                        "android.view.View:com.nortenix.jxypsj.entity.DecorationInfo$DecorationContent:int", "view:decorationContent:position", "", "void"), 184);
    }

    private RecyclerView bannerList;
    private ShapeButton addAdsButton;
    /**
     * Its getItems() list is what the finish button validates, what the add button appends to and
     * what onActivityResult edits.
     */
    private BannerEditAdapter bannerAdapter = new BannerEditAdapter();
    private ChooseLinkDialog linkDialog;

    /**
     * Loaded in init for decorationIndex and handed back to saveDecorationInfo with the same index
     * when the user finishes.
     */
    private DecorationInfo decoration;

    /**
     * Stays -1 when the activity is launched without an index or the bundle lacks the key; the
     * value is passed as is to getBannerInfo and saveDecorationInfo.
     */
    private int decorationIndex = -1;

    /**
     * Set by handleClick before any chooser opens, so a returning result lands on the row that was
     * tapped.
     */
    private int clickedPosition;

    private void initNavigationBar() {
        int color = ResUtils.getColor(R.color.transparent);
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setTitleRes(R.string.edit_banner);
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
                // On failure the toast is shown and nothing is saved; the user stays on this
                // screen.
                if (!viewModel.checkContents(bannerAdapter.getItems())) {
                    ToastHelper.show(getString(R.string.please_add_picture_or_link));
                    return;
                }
                // Saving happens before ShopDecorationActivity is opened, so that screen can see
                // the edited decoration.
                viewModel.saveDecorationInfo(decoration, decorationIndex);
                startActivity(null, ShopDecorationActivity.class);
            }
        });
        builder.setBackgroundColor(color);
        builder.setStatusBarColor(color);
        builder.setStatusBarMargin();
        builder.build();
    }

    public static void launch(Context context) {
        // Passes -1, the same value decorationIndex holds by default.
        launch(context, -1);
    }

    public static void launch(Context context, int decorationIndex) {
        Intent intent = new Intent(context, EditBannerActivity.class);
        Bundle bundle = new Bundle();
        // The key must match the one read in getBundleData.
        bundle.putInt("KEY_PARAMS_1", decorationIndex);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // Keeps the current value, -1, as the fallback when the key is absent.
        decorationIndex = bundle.getInt("KEY_PARAMS_1", decorationIndex);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // initListener calls setListener on this dialog, so init must have run first.
        linkDialog = new ChooseLinkDialog(this);
        decoration = viewModel.getBannerInfo(decorationIndex);
        // Rows shown by the list are the content entries of the loaded decoration.
        bannerAdapter.setItems(decoration.content);
    }

    @Override
    public void initListener() {
        linkDialog.setListener(new ChooseLinkDialog.ChooseLinkListener() {
            @Override
            public void onChooseGoods() {
                // The goods the user picks is handled in onActivityResult under
                // ChooseGoodsActivity.REQUEST_CODE.
                ChooseGoodsActivity.launch(EditBannerActivity.this);
            }

            @Override
            public void onChooseCategory() {
                // The category the user picks is handled in onActivityResult under
                // ChooseGoodsCategoryActivity.REQUEST_CODE.
                ChooseGoodsCategoryActivity.launch(EditBannerActivity.this);
            }
        });
        // The add button goes to the one-argument onClick, which appends a blank entry.
        addAdsButton.setOnClickListener(this);
        bannerAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_banner;
    }

    @Override
    public void initView() {
        bannerList = findViewById(R.id.edit_banner_rv);
        addAdsButton = findViewById(R.id.add_ads_btn);
        // Adds 10 dp of spacing between banner rows.
        bannerList.addItemDecoration(new ColorDividerDecoration(0, DimenUtils.dpToPx(10F)));
        bannerList.setAdapter(bannerAdapter);
        initNavigationBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the tapped entry unchanged.
        if (resultCode != RESULT_OK) return;
        // Fetched before the switch so all three cases edit the same row. For example, a picture
        // tap on row 2 sets clickedPosition to 2, so the returned url goes into
        // getItems().get(2).image.
        DecorationInfo.DecorationContent content = bannerAdapter.getItems().get(clickedPosition);
        switch (requestCode){
            // picture chosen
            case ChoosePictureActivity.REQUEST_CODE:
                Picture picture = data.getParcelableExtra("KEY_PARAMS_1");
                // Only the image changes; any link already on the entry is kept.
                content.image = picture.url;
                break;
            // category link chosen
            case ChooseGoodsCategoryActivity.REQUEST_CODE:
                GoodsCategory category = data.getParcelableExtra("KEY_PARAMS_1");
                content.id = category.id;
                content.title = category.name;
                // The type string records which kind of link id holds.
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
        bannerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Appends a blank entry; it fails validation until a picture or link is added.
        bannerAdapter.getItems().add(new DecorationInfo.DecorationContent());
        bannerAdapter.notifyDataSetChanged();
        // After the append the new row is the last one. With three rows, the count becomes 4 and
        // the list scrolls to position 3.
        bannerList.scrollToPosition(bannerAdapter.getItemCount() - 1);
    }

    /**
     * LimitClickAspect reads this annotation from the method through reflection below, so it must
     * stay on this exact signature.
     */
    @LimitClick
    @Override
    public void onClick(View view, DecorationInfo.DecorationContent decorationContent, int position) {
        // 点击交给 LimitClick 切面处理，再由 EditBannerClickInvoker 回调 handleClick
        try {
            // The primitive position is boxed so it can sit in the join point's argument array.
            JoinPoint joinPoint = Factory.makeJP(onItemClickStaticPart, this, this, new Object[]{view, decorationContent, Conversions.intObject(position)});
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in EditBannerClickInvoker.
            Object[] state = {this, view, decorationContent, Conversions.intObject(position), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new EditBannerClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onItemClickAnnotation;
            // The reflective getDeclaredMethod lookup runs only while the cached field is null;
            // later taps reuse the stored annotation.
            if (annotation == null) {
                annotation = EditBannerActivity.class.getDeclaredMethod("onClick", View.class, DecorationInfo.DecorationContent.class, int.class)
                        .getAnnotation(LimitClick.class);
                onItemClickAnnotation = annotation;
            }
            // Under around advice, handleClick runs only if the aspect proceeds with this join
            // point.
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, is rethrown unchanged rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Static with an explicit activity argument so the invoker can call it from outside an
     * instance. Every tap updates clickedPosition, but only the two listed ids start an action.
     */
    static final void handleClick(EditBannerActivity activity, View view, DecorationInfo.DecorationContent decorationContent, int position, JoinPoint joinPoint) {
        activity.clickedPosition = position;
        switch (view.getId()){
            case R.id.add_link_tv:
                activity.linkDialog.show();
                break;
            case R.id.banner_picture_img:
                ChoosePictureActivity.launchWithBanner(activity);
                break;
        }
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original object is thrown. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
