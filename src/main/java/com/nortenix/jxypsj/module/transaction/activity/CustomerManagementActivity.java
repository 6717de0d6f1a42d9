/*
 * Shows customers grouped in an expandable list under a search bar. Every onResume reloads all
 * groups, and a search reloads them with the typed text. Each status replaces both the kept group
 * list and the adapter's data. A tap on a child uses that list to open CustomerActivity with the
 * customer and its group name, and the bar's right action opens CustomGroupActivity.
 */
package com.nortenix.jxypsj.module.transaction.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.CustomerExpandableAdapter;
import com.nortenix.jxypsj.entity.CustomerGroup;
import com.nortenix.jxypsj.viewmodel.CustomerGroupViewModel;
import com.nortenix.jxypsj.widget.SearchNavigationBar;

import java.util.List;

/**
 * <p>
 * description ：客户管理
 * </p>
 */
public class CustomerManagementActivity extends AppActivity<CustomerGroupViewModel> {

    /**
     * Kept so child taps can map list positions back to groups. It is the same list given to the
     * adapter, so the positions line up.
     */
    private List<CustomerGroup> groups;
    private CustomerExpandableAdapter adapter;

    private ExpandableListView listView;
    private SearchNavigationBar searchBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_management;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // listView is read here, so initView must have assigned it before init runs.
        adapter = new CustomerExpandableAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        searchBar.setOnSearchNavigationBarListener(new SearchNavigationBar.SearchNavigationBarListener() {
            @Override
            public void onRightClick(View view) {
                startActivity(null, CustomGroupActivity.class);
            }

            @Override
            public void onSearch(String text) {
                viewModel.loadCustomerGroupList(text);
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                CustomerGroup group = groups.get(groupPosition);
                CustomerActivity.launch(CustomerManagementActivity.this, group.customers.get(childPosition), group.name);
                // Returning false reports the click as not handled to the ExpandableListView.
                return false;
            }
        });
        viewModel.getStatus().observe(this, bundler -> {
            // Every status is treated as a group list, whatever its key.
            groups = (List) bundler.getDefault();
            adapter.setGroups(groups);
        });
    }

    @Override
    public void initView() {
        searchBar = SearchNavigationBar.attachTo(this, getLifecycle());
        searchBar.setTitle(getString(R.string.customer_management)).setActionText(getString(R.string.group_management));
        EditText editText = searchBar.getEditText();
        editText.setHint(R.string.search);
        editText.setHintTextColor(ResUtils.getColor(R.color.color_68768C));
        editText.setCompoundDrawables(ResUtils.getBoundedDrawable(R.drawable.ic_gray_search), null, null, null);
        editText.setCompoundDrawablePadding(DimenUtils.dpToPx(10.0F));
        listView = findViewById(R.id.customer_management_lv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up group changes made in CustomGroupActivity once the
        // user returns.
        requestData();
    }

    @Override
    public void requestData() {
        // Passes null rather than the search text, so a resume drops any active search filter.
        viewModel.loadCustomerGroupList(null);
    }
}
