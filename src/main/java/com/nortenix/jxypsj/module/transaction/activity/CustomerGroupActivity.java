/*
 * Edits a customer group's name in either add or rename mode. addGroup and updateGroup both go
 * through launchEditor, which starts this screen for a result, and getBundleData reads back the
 * mode, id and name. The finish action rejects an empty name, then calls addCustomerGroup or
 * renameCustomerGroup. Any status from the view model sets RESULT_OK and closes the screen, which
 * makes the caller reload its list.
 */
package com.nortenix.jxypsj.module.transaction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.viewmodel.CustomerGroupViewModel;

/**
 * <p>
 * description ：添加编辑客户分组名称Activity
 * </p>
 */
public class CustomerGroupActivity extends AppActivity<CustomerGroupViewModel> {

    private EditText nameEdit;
    // 0 = add, 1 = update
    private int mode = 0;

    /**
     * Both are null in add mode because launchEditor leaves empty values out. setText(null) then
     * shows an empty box.
     */
    private String groupId, groupName;

    public static final int REQUEST_CODE = 1;

    private void initNavigationBar() {
        final int transparent = ResUtils.getColor(R.color.transparent);
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        // Relies on mode already being read from the bundle. Otherwise the default 0 shows the add
        // title even when renaming.
        builder.setTitleRes(mode == 0 ? R.string.add_customer_group : R.string.update_customer_group);
        builder.addRightText(R.string.finish, 14.0F, ResUtils.getColor(R.color.color_737F98), 20.0F, 20.0F);
        builder.setOnLeftItemClickListener((v, position) -> finish());
        builder.setOnRightItemClickListener((v, position) -> {
            String name = nameEdit.getText().toString();
            // Only a zero-length name is rejected. A name of two spaces has length 2, passes this
            // check and is sent as it is.
            if (TextUtils.isEmpty(name)) {
                ToastHelper.show(getString(R.string.please_input_group_name));
                return;
            }
            if (mode == 0) {
                viewModel.addCustomerGroup(name);
            } else {
                viewModel.renameCustomerGroup(groupId, name);
            }
        });
        builder.setBackgroundColor(transparent);
        builder.setStatusBarColor(transparent);
        builder.setStatusBarMargin();
        builder.build();
    }

    public static void addGroup(Activity activity) {
        launchEditor(activity, 0, null, null);
    }

    public static void updateGroup(Activity activity, String groupId, String groupName) {
        launchEditor(activity, 1, groupId, groupName);
    }

    @Override
    public void getBundleData(Bundle bundle) {
        super.getBundleData(bundle);
        mode = bundle.getInt("KEY_PARAMS_1");
        groupId = bundle.getString("KEY_PARAMS_2");
        groupName = bundle.getString("KEY_PARAMS_3");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_customer_group;
    }

    @Override
    public void initListener() {
        viewModel.getStatus().observe(this, bundler -> {
            // The status key is not checked, so every status sets RESULT_OK and closes the screen.
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    public void initView() {
        nameEdit = findViewById(R.id.customer_group_name_edit);
        nameEdit.setText(groupName);
        initNavigationBar();
    }

    private static void launchEditor(Activity activity, int mode, String groupId, String groupName) {
        Intent intent = new Intent(activity, CustomerGroupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_PARAMS_1", mode);
        // Empty ids and names are left out of the bundle, so getBundleData reads null for them.
        if (!TextUtils.isEmpty(groupId)) {
            bundle.putString("KEY_PARAMS_2", groupId);
        }
        if (!TextUtils.isEmpty(groupName)) {
            bundle.putString("KEY_PARAMS_3", groupName);
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
