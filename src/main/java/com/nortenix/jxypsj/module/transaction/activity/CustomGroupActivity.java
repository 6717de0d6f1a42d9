/*
 * Lists the customer groups and lets the user add, rename or delete them. Add and rename open
 * CustomerGroupActivity for a result, and a RESULT_OK return reloads the list. Item-child taps go
 * through onClick, which hands the click to LimitClickAspect before onClickAdvice runs. A tap on a
 * group's name opens the rename screen; any other child view records the row in selectedPosition
 * and shows a confirm dialog, whose confirm button asks the view model to delete that group.
 * Status results keyed by string either replace the adapter items or remove the row at
 * selectedPosition.
 */
package com.nortenix.jxypsj.module.transaction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.dialog.HintDialog;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.CustomerGroupAdapter;
import com.nortenix.jxypsj.entity.CustomerGroup;
import com.nortenix.jxypsj.viewmodel.CustomerGroupViewModel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * <p>
 * description ：自定义分组
 * </p>
 */
public class CustomGroupActivity extends AppActivity<CustomerGroupViewModel> implements BaseRecyclerAdapter.OnItemChildClickListener<CustomerGroup> {
    /**
     * Built once in the static initializer and then wrapped by Factory.makeJP on every click to
     * describe that call of onClick.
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
        Factory factory = new Factory("CustomGroupActivity.java", CustomGroupActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.transaction.activity.CustomGroupActivity",
                        "android.view.View:com.nortenix.jxypsj.entity.CustomerGroup:int", "v:customerGroup:position", "", "void"), 122);
    }

    private RecyclerView recyclerView;

    /**
     * Created when the activity object is created, so it already exists when initView attaches it
     * and initListener registers this activity as its child click listener.
     */
    private CustomerGroupAdapter adapter = new CustomerGroupAdapter();
    /**
     * Built once in initView and reused for every delete. Its confirm action reads
     * selectedPosition at the moment it is tapped, not when the dialog was built.
     */
    private HintDialog confirmDialog;

    /**
     * -1 means no row has been chosen. onClickAdvice sets the row just before the dialog shows,
     * and both the confirm button and the delete result handler index the item list with it.
     */
    private int selectedPosition = -1;

    private void initNavigationBar() {
        final int transparent = ResUtils.getColor(R.color.transparent);
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setTitleRes(R.string.custom_group);
        builder.addRightText(R.string.add, 14.0F, ResUtils.getColor(R.color.color_737F98), 20.0F, 20.0F);
        builder.setOnLeftItemClickListener((v, position) -> finish());
        // Opens the editor in add mode with startActivityForResult, so a successful add comes back
        // through onActivityResult and reloads the list.
        builder.setOnRightItemClickListener((v, position) -> CustomerGroupActivity.addGroup(this));
        builder.setBackgroundColor(transparent);
        builder.setStatusBarColor(transparent);
        builder.setStatusBarMargin();
        builder.build();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_group;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // In this class the list loads here once, and later loads happen only in onActivityResult.
        requestData();
    }

    @Override
    public void initListener() {
        adapter.setOnItemChildClickListener(this);
        viewModel.getStatus().observe(this, bundler -> {
            switch (bundler.getKey()) {
                case "RESULT_CODE_GET_CUSTOMER_GROUP":
                    // Raw cast: for this key the status payload must be the list of CustomerGroup
                    // items.
                    adapter.setItems((List) bundler.getDefault());
                    break;
                case "RESULT_CODE_DELETE_CUSTOMER_GROUP":
                    adapter.getItems().remove(selectedPosition);
                    adapter.removeItemAt(selectedPosition);
                    break;
            }
        });
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.custom_group_rv);
        recyclerView.setAdapter(adapter);
        // init confirmDialog
        HintDialog.Builder builder = new HintDialog.Builder(this);
        builder.setTitle(getString(R.string.hint));
        builder.setMessage(getString(R.string.delete_customer_group_hint));
        builder.setRightButton(getString(R.string.confirm), v -> {
            // The group is looked up only when confirm is tapped, so the list must not have
            // changed since the tap that set selectedPosition. The result of the delete comes back
            // as the RESULT_CODE_DELETE_CUSTOMER_GROUP status.
            CustomerGroup group = adapter.getItems().get(selectedPosition);
            viewModel.deleteCustomerGroup(group.id);
        });
        confirmDialog = builder.build();
        initNavigationBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the editor without a result skips the reload. CustomerGroupActivity sets
        // RESULT_OK only after its view model reports a status.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        requestData();
    }

    @Override
    public void requestData() {
        viewModel.loadCustomerGroups();
    }

    @LimitClick
    @Override
    public void onClick(View v, CustomerGroup customerGroup, int position) {
        // 点击交给 LimitClick 切面处理，再由 CustomGroupClickInvoker 回调 onClickAdvice
        try {
            // The join point carries this activity and the three arguments, with position boxed to
            // an Integer.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, new Object[]{v, customerGroup, Conversions.intObject(position)});
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order must match the casts in CustomGroupClickInvoker.
            Object[] state = {this, v, customerGroup, Conversions.intObject(position), joinPoint};
            // If aroundLimitClick does not proceed, onClickAdvice never runs and the tap is
            // dropped.
            ProceedingJoinPoint proceedingJoinPoint = new CustomGroupClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                // getDeclaredMethod needs the exact parameter types View, CustomerGroup and int.
                // If onClick's signature changes, this throws NoSuchMethodException, which
                // sneakyThrow passes on.
                annotation = CustomGroupActivity.class.getDeclaredMethod("onClick", View.class, CustomerGroup.class, int.class)
                        .getAnnotation(LimitClick.class);
                onClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Checked exceptions from the reflection call or the advice leave onClick unchanged,
            // even though onClick declares none.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Static, so it reaches the activity's fields only through the activity parameter.
     */
    static final void onClickAdvice(CustomGroupActivity activity, View v, CustomerGroup customerGroup, int position, JoinPoint joinPoint) {
        int viewId = v.getId();
        if (viewId == R.id.custom_group_name_tv) {
            // Rename also uses startActivityForResult, so a saved name reloads the list through
            // onActivityResult.
            CustomerGroupActivity.updateGroup(activity, customerGroup.id, customerGroup.name);
        } else {
            // Every child view other than the name text leads to the delete prompt for this row.
            activity.selectedPosition = position;
            activity.confirmDialog.show();
        }
    }

    // 原样抛出受检异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at runtime and the original Throwable is thrown.
        // The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
