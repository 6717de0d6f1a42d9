/*
 * Lets the user choose a product's images to forward, then saves them or starts sharing. init
 * fills selectedPictures from the product's large gallery images and the images parsed from its
 * content, and shows them in a three-column grid. Tapping the replace button or any tile opens
 * SelectPictureActivity, and its result replaces the list. A share action records pickMode and
 * asks PictureShareViewModel to save the adapter's current items; the view model's status observer
 * then acts on that mode. Both click methods pass through LimitClickAspect by way of closure
 * classes before the static advice methods run.
 */
package com.nortenix.jxypsj.module.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.decoration.SpaceItemDecoration;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppFragment;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.SelectPictureAdapter2;
import com.nortenix.jxypsj.dialog.ForwardPicturesDialog;
import com.nortenix.jxypsj.entity.ProductDetail;
import com.nortenix.jxypsj.entity.SelectPictureItem;
import com.nortenix.jxypsj.module.transaction.activity.SelectPictureActivity;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.jxypsj.store.ContentImageParser;
import com.nortenix.jxypsj.viewmodel.PictureShareViewModel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 转发图文
 */
public class ForwardPicturesFragment extends AppFragment<PictureShareViewModel> implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener<SelectPictureItem>, ForwardShareActions {
    /**
     * Join point descriptions for the two click methods, built once by initJoinPoints; the
     * annotation fields are filled lazily on the first click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static Annotation onClickAnnotation;
    private static JoinPoint.StaticPart onItemClickStaticPart = null;
    private static Annotation onItemClickAnnotation;

    private ProductDetail product;
    private RecyclerView forwardPictureRv;
    private ImageView replacePictureImg;

    private ForwardPicturesDialog forwardDialog;

    // 图片列表容器
    private SelectPictureAdapter2 pictureAdapter = new SelectPictureAdapter2();

    // 缓存选中的图片
    private ArrayList<SelectPictureItem> selectedPictures = new ArrayList<>();
    // 页面模式
    private int pickMode = -1;

    static {
        // Runs at class load, so both static parts exist before either click method builds its
        // join point.
        initJoinPoints();
    }

    // 创建点击方法的切点信息
    private static void initJoinPoints() {
        Factory factory = new Factory("ForwardPicturesFragment.java", ForwardPicturesFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.transaction.fragment.ForwardPicturesFragment",
                "android.view.View", "v", "", "void"), 118);
        onItemClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.transaction.fragment.ForwardPicturesFragment",
                "android.view.View:com.nortenix.jxypsj.entity.SelectPictureItem:int", "v:selectPictureItem:position",
                "", "void"), 124);
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // The key matches newInstance; buildPictureItems reads this deserialized product.
        product = (ProductDetail) bundle.getSerializable("KEY_PARAMS_1");
    }

    @Override
    public void initView() {
        replacePictureImg = getView().findViewById(R.id.replace_picture_img);

        forwardPictureRv = getView().findViewById(R.id.forward_picture_rv);
        // Three columns, with a 5 dp gap added by SpaceItemDecoration.
        forwardPictureRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        forwardPictureRv.addItemDecoration(new SpaceItemDecoration(DimenUtils.dpToPx(5.0F)));
        forwardPictureRv.setAdapter(pictureAdapter);

        // Built once here so the status observer can show it later without creating a new dialog
        // each time.
        forwardDialog = new ForwardPicturesDialog(getContext());
    }

    @Override
    public void initListener() {
        //更换图片按钮
        replacePictureImg.setOnClickListener(this);
        // 图片item点击事件
        pictureAdapter.setOnItemClickListener(this);
        // 监听图片下载状态
        viewModel.getStatus().observe(this, bundler -> {
            // pickMode is read when the status emits, so it reflects the latest requestPictures
            // call; -1 does nothing more, and any value other than -1 or 0 matches no case.
            switch (pickMode) {
                case -1:
                    // 保存到相册
                    break;
                case 0:
                    // 分享到朋友圈
                    if (AppPrefs.isRemindOn()) {
                        forwardDialog.openWeChat(getContext());
                    } else {
                        forwardDialog.showDialog();
                    }
                    break;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forward_pictures;
    }

    @Override
    public void init(Bundle savedState) {
        super.init(savedState);

        // Items are appended to selectedPictures, so this must run once per instance while the
        // list is still empty.
        buildPictureItems();
        pictureAdapter.setItems(selectedPictures);
    }

    /**
     * 构建数据
     */
    private void buildPictureItems() {
        // 商品大图
        for (int i = 0; i < product.goodsImages.size(); i++) {
            // The flag is true only for the first nine gallery images: with 12 images, indexes 0
            // to 8 get true and 9 to 11 get false.
            selectedPictures.add(new SelectPictureItem(product.goodsImages.get(i).large, i < 9));
        }

        // 商品描述图
        List<String> contentImages = ContentImageParser.parseImageUrls(product.content);
        for (int i = 0; i < contentImages.size(); i++) {
            // Images parsed from the description are added after all gallery images, each with the
            // flag false.
            selectedPictures.add(new SelectPictureItem(contentImages.get(i), false));
        }
    }

    /**
     * 打开图片选择页
     */
    private void launchPictureSelector() {
        // Passes the whole list with the limit 9, the same count flagged in buildPictureItems; the
        // selection comes back through onActivityResult.
        SelectPictureActivity.launch(this, selectedPictures, 9);
    }

    /**
     * 朋友圈模式/保存相册模式
     *
     * @param pickMode 指定模式
     */
    public void requestPictures(int pickMode) {
        this.pickMode = pickMode;

        // Saves whatever the adapter holds now, which after a selection result is the list
        // returned by SelectPictureActivity.
        viewModel.savePictures(pictureAdapter.getItems());
    }

    //------------------------------实例化 -----------------------

    /**
     * 实例化
     *
     * @param product 商品参数
     * @return 实例化对象
     */
    public static ForwardPicturesFragment newInstance(ProductDetail product) {
        ForwardPicturesFragment fragment = new ForwardPicturesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_PARAMS_1", product);
        fragment.setArguments(bundle);
        return fragment;
    }

    //------------------------------点击事件 -----------------------

    /**
     * 点击事件，经由 LimitClickAspect 执行
     *
     * @param v 控件
     */
    @LimitClick
    @Override
    public void onClick(View v) {
        try {
            // The click is not handled here: fragment, view and join point go into a
            // ForwardPicturesClickCall, which is given with the LimitClick annotation to
            // aroundLimitClick, so onClickAdvice runs only if the aspect proceeds.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ForwardPicturesClickCall(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ForwardPicturesFragment.onClickAnnotation;
            // Looked up by reflection on the first click and cached in the static field for later
            // clicks.
            if (annotation == null) {
                annotation = ForwardPicturesFragment.class.getDeclaredMethod("onClick", View.class).getAnnotation(LimitClick.class);
                ForwardPicturesFragment.onClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable thrown) {
            // Any Throwable from the reflection or the aspect is thrown again unchanged, without
            // wrapping.
            throw rethrow(thrown);
        }
    }

    static final void onClickAdvice(ForwardPicturesFragment fragment, View view, JoinPoint joinPoint) {
        //更换图片
        fragment.launchPictureSelector();
    }

    @LimitClick
    @Override
    public void onClick(View view, SelectPictureItem selectPictureItem, int position) {
        try {
            // The position is boxed for the join point arguments and the closure state, and
            // ForwardPicturesItemClickCall.run unboxes it again.
            JoinPoint joinPoint = Factory.makeJP(onItemClickStaticPart, this, this, new Object[]{view, selectPictureItem, Conversions.intObject(position)});
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // ForwardPicturesItemClickCall reads the slots back in exactly this order.
            Object[] state = {this, view, selectPictureItem, Conversions.intObject(position), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ForwardPicturesItemClickCall(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ForwardPicturesFragment.onItemClickAnnotation;
            if (annotation == null) {
                annotation = ForwardPicturesFragment.class.getDeclaredMethod("onClick", View.class, SelectPictureItem.class, int.class)
                        .getAnnotation(LimitClick.class);
                ForwardPicturesFragment.onItemClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The tapped item and position are ignored, so any tile opens the same selector as the replace
     * button.
     */
    static final void onClickItemAdvice(ForwardPicturesFragment fragment, View view, SelectPictureItem selectPictureItem, int position, JoinPoint joinPoint) {
        fragment.launchPictureSelector();
    }

    //------------------------------保存流程 -----------------------

    /**
     * 保存到相册
     */
    @Override
    public void saveToAlbum() {
        requestPictures(-1);
    }

    /**
     * 分享到朋友圈：下载图片后弹出发朋友圈弹窗
     */
    @Override
    public void shareToMoments() {
        requestPictures(0);
    }

    /**
     * 分享给微信好友，流程同朋友圈
     */
    @Override
    public void shareToWechat() {
        // WeChat friends take the same path as Moments, so pickMode becomes 0 here too.
        shareToMoments();
    }


    //-------------------------回调 --------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result leaves the current list unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case SelectPictureActivity.REQUEST_CODE:
                // 选择图片界面回调
                selectedPictures = data.getParcelableArrayListExtra("KEY_PARAMS_1");
                pictureAdapter.setItems(selectedPictures);
                break;
        }
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast lets a checked Throwable be thrown without a throws clause at the call
        // site; the method never returns normally.
        throw (T) thrown;
    }
}
