/*
 * Shows a product's video as a square thumbnail and routes share actions for it. The product
 * arrives serialized in the arguments, and initView loads its video URL into the image. A click on
 * that image passes through LimitClickAspect before onClickAdvice opens PlayVideoActivity with the
 * same URL. Each of the three share actions ends in the view model's savePicture call with the
 * video URL.
 */
package com.nortenix.jxypsj.module.forward;

import android.os.Bundle;
import android.view.View;

import com.nortenix.core.image.ImageRequest;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppFragment;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.ProductDetail;
import com.nortenix.jxypsj.module.transaction.activity.PlayVideoActivity;
import com.nortenix.jxypsj.viewmodel.PictureShareViewModel;
import com.nortenix.ui.SquareImageView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * @desc 短视频
 */
public class ForwardShortVideoFragment extends AppFragment<PictureShareViewModel> implements View.OnClickListener, ForwardShareActions {
    /**
     * Built once in the static initializer and reused by every onClick call when it makes the join
     * point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * LimitClick annotation read by reflection on the first click and reused after that.
     */
    private static Annotation onClickAnnotation;

    private SquareImageView shortVideoImg;
    private ProductDetail product;

    static {
        // Runs at class load, so onClickStaticPart is set before any click arrives.
        initJoinPoints();
    }

    public static ForwardShortVideoFragment newInstance(ProductDetail product) {
        ForwardShortVideoFragment fragment = new ForwardShortVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_PARAMS_1", product);
        fragment.setArguments(bundle);
        return fragment;
    }

    // 创建点击方法的切点信息
    private static void initJoinPoints() {
        Factory factory = new Factory("ForwardShortVideoFragment.java", ForwardShortVideoFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.transaction.fragment.ForwardShortVideoFragment",
                "android.view.View", "v", "", "void"), 56);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forward_short_video;
    }

    //-------------------------- 初始化 --------------------------

    @Override
    public void getBundleData(Bundle bundle) {
        product = (ProductDetail) bundle.getSerializable("KEY_PARAMS_1");
    }

    @Override
    public void initView() {
        shortVideoImg = getView().findViewById(R.id.short_video_img);

        // 加载封面图
        ImageRequest request = ImageRequest.create();
        // The video URL itself is given to the image loader as the cover source.
        request.setUrl(product.video);
        request.into(shortVideoImg);
    }

    @Override
    public void initListener() {
        shortVideoImg.setOnClickListener(this);
    }

    // 点击事件，经由 LimitClickAspect 执行
    @LimitClick
    @Override
    public void onClick(View v) {
        // The click is not handled here: the view and join point go into a
        // ForwardShortVideoClickCall, which is passed with the LimitClick annotation to
        // aroundLimitClick, and that call decides whether onClickAdvice is reached.
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ForwardShortVideoClickCall(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ForwardShortVideoFragment.onClickAnnotation;
            if (annotation == null) {
                annotation = ForwardShortVideoFragment.class.getDeclaredMethod("onClick", View.class).getAnnotation(LimitClick.class);
                ForwardShortVideoFragment.onClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable thrown) {
            // Any Throwable from the reflection or the aspect is thrown again unchanged; rethrow
            // declares a RuntimeException only so the call can sit in a throw statement.
            throw rethrow(thrown);
        }
    }

    /**
     * Static so the closure can call it with the fragment passed in; it relies on product having
     * been read from the arguments.
     */
    static final void onClickAdvice(ForwardShortVideoFragment fragment, View view, JoinPoint joinPoint) {
        PlayVideoActivity.launch(fragment.getContext(), fragment.product.video);
    }

    //------------------------ 保存流程 --------------------------
    // 保存到相册
    @Override
    public void saveToAlbum() {
        viewModel.savePicture(product.video);
    }

    // 转发到朋友圈
    @Override
    public void shareToMoments() {
        // Sharing to Moments or to WeChat does nothing beyond saving the video URL through
        // savePicture.
        saveToAlbum();
    }

    // 转发给微信好友
    @Override
    public void shareToWechat() {
        saveToAlbum();
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
