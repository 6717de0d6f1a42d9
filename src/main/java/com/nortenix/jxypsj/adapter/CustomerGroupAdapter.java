/*
 * Lists CustomerGroup entries, each with a name and a delete button. Taps on either view go to the
 * inherited onItemChildClickListener together with the group and the row's current position. Both
 * taps use the same callback, which receives the clicked view as its first argument.
 */
package com.nortenix.jxypsj.adapter;

import android.view.View;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.CustomerGroup;

/** 分组适配器 */
public class CustomerGroupAdapter extends BaseRecyclerAdapter<CustomerGroup> {

    public CustomerGroupAdapter() {
        super(R.layout.item_rv_custom_group);
    }

    @Override
    public void convert(final RecyclerViewHolder holder, final CustomerGroup group, int position) {
        ViewHelper helper = holder.getHelper();
        // 分组名称
        helper.setText(R.id.custom_group_name_tv, group.name);
        // 分组名称点击事件
        helper.setOnClickListener(R.id.custom_group_name_tv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemChildClickListener != null) {
                    // getAdapterPosition is read when the click happens, not at bind time, so it
                    // reflects changes to the list since the row was bound. It returns
                    // RecyclerView.NO_POSITION while the row has no place in the adapter.
                    onItemChildClickListener.onClick(view, group, holder.getAdapterPosition());
                }
            }
        });
        // 删除分组点击事件
        helper.setOnClickListener(R.id.custom_group_delete_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onClick(view, group, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 刷新列表，去掉已从数据中移除的分组所在的行
     *
     * @param position 已移除分组原来的位置
     */
    public void removeItemAt(int position) {
        // The caller has already taken the group out of getItems(); every row is rebound so the
        // positions stored in the row tags stay correct.
        notifyDataSetChanged();
    }
}
