/*
 * Edits a single recommended-goods entry, which is the first content item of the DecorationInfo
 * that getGoodsOneInfo returns. The image opens the picture chooser, and the link text opens the
 * goods chooser. The title field writes each change into the entry. Chooser results arrive in
 * onActivityResult and update both the entry and the views. Finish validates the content list,
 * saves the decoration at decorationIndex and opens ShopDecorationActivity. Both clickable views
 * share onClick, which passes through LimitClickAspect before handleClick picks the action by view
 * id.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.MaxLengthInputFilter;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.DecorationInfo;
import com.nortenix.jxypsj.entity.Goods;
import com.nortenix.jxypsj.entity.Picture;
import com.nortenix.jxypsj.viewmodel.DecorationViewModel;
import com.nortenix.ui.shape.ShapeEditText;
import com.nortenix.ui.shape.ShapeTextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * 推荐商品
 */
public class EditBigPictureActivity extends AppActivity<DecorationViewModel> implements View.OnClickListener {
    /**
     * Describes the execution of onClick(View); it is built once when the class loads and reused
     * by each click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation onClickAnnotation;

    static {
        // Must run when the class loads, because onClick hands onClickStaticPart to Factory.makeJP
        // on every click.
        initStaticParts();
    }

    // 为点击方法创建切面连接点信息；字符串须与方法签名一致
    private static void initStaticParts() {
        Factory factory = new Factory("EditBigPictureActivity.java", EditBigPictureActivity.class);
        // The single parameter is the View named v, matching the onClick signature below.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.shop.activity.EditBigPictureActivity",
                        "android.view.View", "v", "", "void"), 183);
    }

    private ImageView bigPictureImage;

    private ShapeEditText titleEdit;

    private ShapeTextView addLinkText;

    private DecorationInfo decoration;

    /**
     * The only entry this screen edits. The image, title and link writes all go here, and the
     * watcher, the choosers and init all refer to it.
     */
    private DecorationInfo.DecorationContent currentContent;

    /**
     * Stays -1 when the activity is launched without an index or the bundle lacks the key.
     */
    private int decorationIndex = -1;

    private void initNavigationBar() {
        int color = ResUtils.getColor(R.color.transparent);
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setTitleRes(R.string.edit_recommend_goods);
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
                // Validates the whole content list of the decoration, not only the edited first
                // entry.
                if(!viewModel.checkPictureContents(decoration.content)){
                    ToastHelper.show(getString(R.string.please_add_picture_title_or_link));
                    return;
                }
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
        Intent intent = new Intent(context, EditBigPictureActivity.class);
        Bundle bundle = new Bundle();
        // The key must match the one read in getBundleData.
        bundle.putInt("KEY_PARAMS_1", decorationIndex);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // Keeps -1 as the fallback when the key is absent.
        decorationIndex = bundle.getInt("KEY_PARAMS_1", decorationIndex);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        decoration = viewModel.getGoodsOneInfo(decorationIndex);
        // Requires the loaded decoration to have at least one content entry, since get(0) throws
        // on an empty list.
        currentContent = decoration.content.get(0);
        ImageRequest request = ImageRequest.create();
        request.setUrl(currentContent.image);
        request.into(bigPictureImage);
        titleEdit.setText(currentContent.title);
        // The link text shows the add prompt while id is null or empty, and the added label once
        // any id is set.
        addLinkText.setText(ResUtils.getResString(TextUtils.isEmpty(currentContent.id)? R.string.add_abs_link : R.string.had_added));
    }

    @Override
    public void initListener() {
        bigPictureImage.setOnClickListener(this);
        addLinkText.setOnClickListener(this);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit overwrites the entry's title. setText calls from init and
                // onActivityResult also pass through here, writing back the same text.
                currentContent.title = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_big_picture;
    }

    @Override
    public void initView() {
        bigPictureImage = findViewById(R.id.big_picture_img);
        titleEdit = findViewById(R.id.input_title_edit);
        // Caps the title input with MaxLengthInputFilter at 30.
        titleEdit.setFilters(new InputFilter[]{ new MaxLengthInputFilter(30)});
        addLinkText = findViewById(R.id.add_link_tv);
        // The navigation bar is built after the views are found, inside initView.
        initNavigationBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser changes neither the entry nor the views.
        if(resultCode != RESULT_OK) return;
        switch (requestCode){
            // picture chosen
            case ChoosePictureActivity.REQUEST_CODE:
                Picture picture = data.getParcelableExtra("KEY_PARAMS_1");
                // The stored url and the displayed image are both updated, keeping the view in
                // step with the entry.
                currentContent.image = picture.url;
                ImageRequest request = ImageRequest.create();
                request.setUrl(currentContent.image);
                request.into(bigPictureImage);
                break;
            // goods link chosen
            case ChooseGoodsActivity.REQUEST_CODE:
                Goods goods = data.getParcelableExtra("KEY_PARAMS_1");
                currentContent.id = goods.id;
                // The goods name replaces any title the user typed, and the field then shows it.
                currentContent.title = goods.fullName;
                currentContent.type = "goods";
                titleEdit.setText(currentContent.title);
                // Once a goods link is set, the label switches to the added text, the same way
                // init chooses it.
                addLinkText.setText(ResUtils.getResString(R.string.had_added));
                break;
        }
    }

    @LimitClick
    @Override
    public void onClick(View v) {
        // 点击交给 LimitClick 切面处理，再由 EditBigPictureClickInvoker 回调 handleClick
        try {
            // Only the clicked view is recorded as the join point's argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in EditBigPictureClickInvoker.
            Object[] state = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new EditBigPictureClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                // The reflective lookup runs only while the cached field is null; later clicks
                // reuse the stored annotation.
                annotation = EditBigPictureActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                onClickAnnotation = annotation;
            }
            // Under around advice, handleClick runs only if the aspect proceeds with this join
            // point.
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, is rethrown unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Static with an explicit activity argument so the invoker can call it. Ids other than the two
     * listed do nothing.
     */
    static final void handleClick(EditBigPictureActivity activity, View v, JoinPoint joinPoint) {
        switch (v.getId()){
            case R.id.big_picture_img:
                ChoosePictureActivity.launchWithBanner(activity);
                break;
            case R.id.add_link_tv:
                ChooseGoodsActivity.launch(activity);
                break;
        }
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original object is thrown; the return
        // type lets callers write throw.
        throw (T) thrown;
    }
}
