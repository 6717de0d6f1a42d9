/*
 * Shows a list of strings with a prompt row added at the top. setItems copies the caller's list,
 * inserts the please_choose string at index 0 and hands the copy to the base adapter. Every
 * adapter position is therefore one more than its index in the caller's list. The prompt row is
 * drawn smaller and with less padding than the real choices.
 */
package com.nortenix.jxypsj.selection.text;

import android.content.Context;
import android.widget.TextView;

import com.nortenix.core.adapter.base.BaseListAdapter;
import com.nortenix.core.adapter.base.ItemHolder;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;

import java.util.ArrayList;
import java.util.List;

public class StringSelectionAdapter extends BaseListAdapter<String> {

    /**
     * The prompt row gets 25dp of padding above and below; every other row gets 30dp.
     */
    private int firstItemPadding = DimenUtils.dpToPx(25f);
    private int itemPadding = DimenUtils.dpToPx(30f);

    public StringSelectionAdapter(Context context) {
        super(context, R.layout.item_lv_selection);
    }

    @Override
    public void bindView(ItemHolder holder, int position, String item) {
        TextView tv = holder.getHelper().findView(R.id.selection_tv);
        // Position 0 is always the prompt inserted by setItems, so only that row gets 14sp and the
        // smaller padding; rows 1 onward get 16sp and 30dp.
        tv.setTextSize(position == 0 ? 14 : 16);
        int padding = position == 0 ? firstItemPadding : itemPadding;
        tv.setPadding(0, padding, 0, padding);
        tv.setText(item);
    }

    @Override
    public void setItems(List<String> data) {
        // A null list leaves the current rows, prompt included, as they are.
        if (data == null) {
            return;
        }
        // 在列表头部插入"请选择"提示项
        // The prompt goes into a copy, so the caller's own list stays as it was.
        List<String> rows = new ArrayList<>(data);
        // Inserting at index 0 shifts each string down by one: for data ["A","B"] the rows are
        // [prompt,"A","B"], and "B" sits at position 2.
        rows.add(0, ResUtils.getResString(R.string.please_choose));
        super.setItems(rows);
        notifyDataSetChanged();
    }

}
