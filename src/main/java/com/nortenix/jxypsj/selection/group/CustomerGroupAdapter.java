/*
 * Fills the shared selection row layout with customer group names, one TextView per row, each at
 * 16sp with 30dp of padding above and below. setItems ignores a null list, so the adapter keeps
 * the rows it had; any other list goes to the base adapter, and the view is refreshed.
 */
package com.nortenix.jxypsj.selection.group;

import android.content.Context;
import android.widget.TextView;

import com.nortenix.core.adapter.base.BaseListAdapter;
import com.nortenix.core.adapter.base.ItemHolder;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.CustomerGroup;

import java.util.List;

public class CustomerGroupAdapter extends BaseListAdapter<CustomerGroup> {

    /**
     * Converted from 30dp to pixels once per adapter, then used for both the top and bottom
     * padding of every row.
     */
    private int itemPadding = DimenUtils.dpToPx(30f);

    public CustomerGroupAdapter(Context context) {
        super(context, R.layout.item_lv_selection);
    }

    @Override
    public void bindView(ItemHolder holder, int position, CustomerGroup item) {
        TextView tv = holder.getHelper().findView(R.id.selection_tv);
        // Size and padding are set on each bind, so every row looks alike even when a row view is
        // reused.
        tv.setTextSize(16);
        tv.setPadding(0, itemPadding, 0, itemPadding);
        tv.setText(item.name);
    }

    @Override
    public void setItems(List<CustomerGroup> data) {
        // A null list is skipped instead of clearing the rows, so the groups shown before remain.
        if (data == null) {
            return;
        }

        super.setItems(data);
        notifyDataSetChanged();
    }

}
