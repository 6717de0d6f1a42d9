/*
 * Shows one customer's avatar, nickname and current group, and lets the seller move the customer
 * to another group or open a chat with them. launch puts the customer and group name in the intent
 * extras, getBundleData reads them back, and init fills the views from them. A tap on the group
 * row loads the groups. The status observer shows them in CustomerGroupDialog, whose selection
 * calls setCustomerGroup, and the following status writes the new name onto the row. Clicks pass
 * through LimitClickAspect before onClickAdvice acts by view id.
 */
package com.nortenix.jxypsj.module.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nortenix.chat.customer.ui.activity.CustomerChatActivity;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.CustomerGroup;
import com.nortenix.jxypsj.selection.group.CustomerGroupDialog;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.jxypsj.viewmodel.CustomerGroupViewModel;
import com.nortenix.ui.EnhancedItem;
import com.nortenix.ui.shape.ShapeButton;
import com.nortenix.ui.shape.ShapeTextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * <p>
 * description ：顾客详情Activity
 * </p>
 */
public class CustomerActivity extends AppActivity<CustomerGroupViewModel> implements View.OnClickListener {
    /**
     * Built once in the static initializer and wrapped by Factory.makeJP on every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation onClickAnnotation;

    static {
        initStaticParts();
    }

    // 为点击方法创建切面连接点信息；字符串须与方法签名一致
    private static void initStaticParts() {
        Factory factory = new Factory("CustomerActivity.java", CustomerActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.transaction.activity.CustomerActivity",
                        "android.view.View", "v", "", "void"), 138);
    }

    private ImageView pictureView;
    private ShapeTextView nameView;
    private EnhancedItem groupItem;
    private ShapeButton sendButton;

    /**
     * Filled from the KEY_PARAMS_1 extra. init reads its fields directly, so a launch without that
     * extra fails there.
     */
    private CustomerGroup.Customer customer;
    private String groupName;
    /**
     * Used as both the placeholder and the error image, so an avatar that is slow or fails to load
     * still shows the circular default portrait.
     */
    private Drawable defaultAvatar = ResUtils.getCircularDrawable(R.drawable.ic_default_portrait);
    /**
     * Created in initView. initListener uses it along with groupItem and sendButton, so initView
     * must have assigned all three before initListener runs.
     */
    private CustomerGroupDialog groupPicker;

    private void initNavigationBar() {
        final int transparent = ResUtils.getColor(R.color.transparent);
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setOnLeftItemClickListener((v, position) -> finish());
        builder.setBackgroundColor(transparent);
        builder.setStatusBarColor(transparent);
        builder.setStatusBarMargin();
        builder.build();
    }

    /**
     * The extra keys here must match the ones read in getBundleData.
     */
    public static void launch(Context context, CustomerGroup.Customer customer, String groupName) {
        Intent intent = new Intent(context, CustomerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_PARAMS_1", customer);
        bundle.putString("KEY_PARAMS_2", groupName);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void getBundleData(Bundle bundle) {
        customer = bundle.getParcelable("KEY_PARAMS_1");
        groupName = bundle.getString("KEY_PARAMS_2");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImageRequest request = ImageRequest.create();
        request.setUrl(customer.avatar);
        request.setErrorDrawable(defaultAvatar);
        request.setPlaceholderDrawable(defaultAvatar);
        request.preload();
        request.into(pictureView);
        nameView.setText(customer.nickname);
        // Shows the group name passed at launch until a RESULT_CODE_SET_CUSTOMER_GROUP status
        // replaces it.
        groupItem.setLeftTvText(groupName);
    }

    @Override
    public void initListener() {
        groupItem.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        groupPicker.setOnGroupSelectListener(new CustomerGroupDialog.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int position, CustomerGroup group) {
                // Sends the customer id with both the chosen group's id and name. The status that
                // follows carries the name that goes onto the row.
                viewModel.setCustomerGroup(customer.id, group.id, group.name);
            }
        });
        viewModel.getStatus().observe(this, bundler -> {
            switch (bundler.getKey()) {
                case "RESULT_CODE_GET_CUSTOMER_GROUP":
                    // In this class group lists are requested only from a tap on the group row, so
                    // each list that arrives opens the picker.
                    groupPicker.show((List) bundler.getDefault());
                    break;
                case "RESULT_CODE_SET_CUSTOMER_GROUP":
                    // The payload for this key is cast to String and shown as the customer's new
                    // group.
                    groupItem.setLeftTvText((String) bundler.getDefault());
                    break;
            }
        });
    }

    @Override
    public void initView() {
        pictureView = findViewById(R.id.customer_picture_img);
        nameView = findViewById(R.id.customer_name_tv);
        groupItem = findViewById(R.id.customer_group_name_item);
        sendButton = findViewById(R.id.send_message_btn);
        groupPicker = new CustomerGroupDialog(this);
        initNavigationBar();
    }

    @LimitClick
    @Override
    public void onClick(View v) {
        // 点击交给 LimitClick 切面处理，再由 CustomerClickInvoker 回调 onClickAdvice
        try {
            // The join point carries this activity and the clicked view as its only argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in CustomerClickInvoker.
            Object[] state = {this, v, joinPoint};
            // Nothing happens if aroundLimitClick does not proceed.
            ProceedingJoinPoint proceedingJoinPoint = new CustomerClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                // If onClick's parameter list changes, this lookup throws NoSuchMethodException,
                // which sneakyThrow passes on.
                annotation = CustomerActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                onClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void onClickAdvice(CustomerActivity activity, View v, JoinPoint joinPoint) {
        int viewId = v.getId();
        if (viewId == R.id.customer_group_name_item) {
            // Only starts the load. The dialog opens later, when the
            // RESULT_CODE_GET_CUSTOMER_GROUP status arrives.
            activity.viewModel.loadCustomerGroups();
        } else if (viewId == R.id.send_message_btn) {
            String friendId = AppPrefs.getShopLogo();
            // Any other view id falls through both branches and does nothing.
            CustomerChatActivity.launch(activity, friendId, activity.customer.memberId, activity.customer.nickname, activity.customer.avatar);
        }
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the original Throwable is thrown as it is and the declared return value
        // is never produced.
        throw (T) thrown;
    }
}
