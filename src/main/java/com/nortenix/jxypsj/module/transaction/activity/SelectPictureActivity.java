/*
 * Takes a list of SelectPictureItem and a selection limit from a fragment, shows them in a
 * four-column grid and returns the adapter's items when the user confirms. launch starts it for a
 * result with REQUEST_CODE, getBundleData reads the extras, initView hands them to the adapter,
 * and the confirm button writes the adapter's list back under the same key with RESULT_OK. Tapping
 * an item's child view opens a preview: onClick builds an AspectJ join point and closure for
 * LimitClickAspect, and previewImage opens the image viewer when the closure runs.
 */
package com.nortenix.jxypsj.module.transaction.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.chat.service.ui.activity.ChatDisplayImageActivity;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.decoration.SpaceItemDecoration;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.SelectPictureAdapter;
import com.nortenix.jxypsj.entity.SelectPictureItem;
import com.nortenix.ui.shape.ShapeButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

/**
 * <pre>
 *     explain  : 选取图片
 * </pre>
 */
public class SelectPictureActivity extends AppActivity implements BaseRecyclerAdapter.OnItemChildClickListener<SelectPictureItem> {
    /**
     * Built once at class load; it describes the three-argument onClick, not a plain View click.
     */
    private static JoinPoint.StaticPart onItemClickStaticPart = null;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation onItemClickAnnotation;

    static {
        // Runs before any click, so the static part is never null when onClick uses it.
        initStaticParts();
    }

    // 为点击方法创建切面连接点信息；字符串须与方法签名一致
    private static void initStaticParts() {
        Factory factory = new Factory("SelectPictureActivity.java", SelectPictureActivity.class);
        // Parameter types and names are colon-separated in onClick's parameter order, and "1" is
        // the public modifier value.
        onItemClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.transaction.activity.SelectPictureActivity",
                        "android.view.View:com.nortenix.jxypsj.entity.SelectPictureItem:int", "v:selectPictureItem:position", "", "void"), 141);
    }

    /**
     * Equals 1; the launching fragment receives it as the request code of the result.
     */
    public static final int REQUEST_CODE = 0x001;

    /** 启动选取图片界面 **/
    public static void launch(Fragment fragment, ArrayList<SelectPictureItem> selectPictureItems, int maxSelectCount) {
        // The fragment's activity only supplies the context; starting from the fragment sends the
        // result to that fragment.
        Intent intent = new Intent(fragment.getActivity(), SelectPictureActivity.class);
        intent.putParcelableArrayListExtra("KEY_PARAMS_1", selectPictureItems);
        intent.putExtra("KEY_PARAMS_2", maxSelectCount);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    private RecyclerView pictureList;
    private ShapeButton confirmButton;

    /**
     * Created together with the activity, so it exists before initView and initListener configure
     * it.
     */
    private SelectPictureAdapter pictureAdapter = new SelectPictureAdapter();
    private ArrayList<SelectPictureItem> selectedItems;
    private int maxSelectCount;


    @Override
    public int getLayoutId() {
        return R.layout.activity_select_picture;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // Missing extras give a null list and a limit of 0, and both go straight to setData.
        selectedItems = bundle.getParcelableArrayList("KEY_PARAMS_1");
        maxSelectCount = bundle.getInt("KEY_PARAMS_2");
    }

    @Override
    public void initListener() {
        pictureAdapter.setOnItemChildClickListener(this);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the user gets a toast and the page stays open.
                if (!pictureAdapter.hasSelection()) {
                    ToastHelper.show(ResUtils.getResString(R.string.please_select_picture));
                    return;
                }

                // The launching intent is reused as the result, with its KEY_PARAMS_1 list
                // replaced by whatever getItems returns. That must be an ArrayList, or the cast
                // fails.
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra("KEY_PARAMS_1", (ArrayList<? extends Parcelable>) pictureAdapter.getItems());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initView() {
        pictureList = findViewById(R.id.select_picture_rv);
        confirmButton = findViewById(R.id.confirm_btn);

        // 初始化NavigationBar
        NavigationBar.Builder builder = NavigationBar.create(this);
        // 标题
        builder.setTitleStyle(getString(R.string.select_picture), 18.0F, Color.WHITE);
        // 返回箭头
        builder.addLeftImageRes(R.drawable.ic_white_left_arrow);
        // 返回箭头点击事件
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                finish();
            }
        });
        // 背景
        builder.setBackgroundRes(R.drawable.bg_select_picture_navigation_bar);
        builder.setStatusBarColor(ResUtils.getColor(R.color.transparent));
        // 根布局添加状态栏空间
        builder.setStatusBarPadding();
        // 构建出对象
        builder.build();

        // Four columns, with 7 dp spacing applied through SpaceItemDecoration.
        pictureList.setLayoutManager(new GridLayoutManager(this, 4));
        pictureList.addItemDecoration(new SpaceItemDecoration(DimenUtils.dpToPx(7.0F)));
        pictureList.setAdapter(pictureAdapter);

        // The initial items and the most that may be selected both come from the launch extras.
        pictureAdapter.setData(selectedItems, maxSelectCount);
    }

    /**
     * 点击图片 预览图片
     */
    @Override
    @LimitClick
    public void onClick(View v, SelectPictureItem selectPictureItem, int position) {
        // 点击交给 LimitClick 切面处理，再由 SelectPictureActionHandler 回调 previewImage
        try {
            // The int position is boxed with Conversions.intObject, both for the join point
            // arguments and for the closure state.
            JoinPoint joinPoint = Factory.makeJP(onItemClickStaticPart, this, this, new Object[]{v, selectPictureItem, Conversions.intObject(position)});
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in SelectPictureActionHandler.
            Object[] state = {this, v, selectPictureItem, Conversions.intObject(position), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new SelectPictureActionHandler(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onItemClickAnnotation;
            // Reflection runs only until the annotation is cached, and the parameter classes must
            // match onClick exactly, including the primitive int.
            if (annotation == null) {
                annotation = SelectPictureActivity.class.getDeclaredMethod("onClick", View.class, SelectPictureItem.class, int.class)
                        .getAnnotation(LimitClick.class);
                onItemClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Checked exceptions, such as a failed method lookup, leave onClick unchanged through
            // sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    static final void previewImage(SelectPictureActivity activity, View v, SelectPictureItem selectPictureItem, int position, JoinPoint joinPoint) {
        // Only the item's imageUrl is used to open ChatDisplayImageActivity.
        ChatDisplayImageActivity.launch(activity, selectPictureItem.imageUrl);
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the original throwable; the method never returns normally.
        throw (T) thrown;
    }
}
