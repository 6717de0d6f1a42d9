/*
 * Shows a grid of pictures with check icons and enforces either single selection or multiple
 * selection up to a limit. setData validates its input, then initSelection records the existing
 * selection, as a position when maxSelectCount is 1 and as a count otherwise, before the items are
 * handed to the adapter. Tapping a check icon routes to selectSingle or toggleMultiSelect
 * depending on maxSelectCount. Both change item.checked and refresh the whole list. Tapping the
 * picture itself is reported through onItemChildClickListener. The public counters must stay
 * consistent with the items' checked flags, or selections drift.
 */
package com.nortenix.jxypsj.adapter;

import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.SelectPictureItem;

import java.util.List;

public class SelectPictureAdapter extends BaseRecyclerAdapter<SelectPictureItem> {

    /**
     * 最大选择数量
     */
    public int maxSelectCount = 1;
    /**
     * 当maxSelectCount为1时，用于表示当前选中位置，默认是-1，未选中任何条目.
     */
    public int selectedPosition = -1;
    /**
     * 当maxSelectCount大于1时，用于表示当前选中数量，默认是0
     */
    public int selectedCount = 0;

    public SelectPictureAdapter() {
        super(R.layout.item_rv_select_picture);
    }

    @Override
    public void convert(RecyclerViewHolder holder, SelectPictureItem item, final int position) {
        ViewHelper viewHelper = holder.getHelper();

        // 加载图片
        viewHelper.loadImage(R.id.item_select_picture_content_img, item.imageUrl, (ImageView imageView, String imageUrl) -> {
            // 加载图片
            ImageRequest request = ImageRequest.create();
            request.setUrl(imageUrl);
            request.into(imageView);
        });

        // 根据当前Item的状态来设置选择器图片
        viewHelper.setImageOrBackgroundResource(R.id.item_select_picture_check_img,
                item.checked ? R.drawable.ic_select_picture_red : R.drawable.ic_select_picture_gray);

        // 选择器Icon的点击事件
        viewHelper.setOnClickListener(R.id.item_select_picture_check_img, v -> {
            // The mode is read at click time, so changing maxSelectCount later affects rows that
            // were already bound.
            if (maxSelectCount == 1) {
                selectSingle(position);
            } else {
                toggleMultiSelect(position);
            }
        });

        // 图片点击事件
        viewHelper.setOnClickListener(R.id.item_select_picture_content_img, v -> {
            // The picture tap reuses the child-click listener, passing the item and the position
            // captured at bind time.
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onClick(v, item, position);
            }
        });
    }

    /**
     * 单选逻辑
     */
    private void selectSingle(int position) {
        // 如果点击的是已选择的条目，则忽略
        if (selectedPosition == position) {
            // In single mode, tapping the selected item again does not deselect it, so one item
            // stays selected once chosen.
            return;
        }

        // 没有选择任何条目
        if (selectedPosition == -1) {
            // 选中当前条目
            getItems().get(position).checked = true;
        } else {
            // 切换选中的条目
            getItems().get(selectedPosition).checked = false; // 之前的条目
            // Example: with selectedPosition 2, tapping item 5 unchecks item 2, checks item 5, and
            // selectedPosition becomes 5.
            getItems().get(position).checked = true; // 当前条目
        }

        // 更新数据源
        selectedPosition = position;
        // Two items change, so the whole list is refreshed through notifyDataSetChanged().
        notifyDataSetChanged();
    }

    /**
     * 多选逻辑
     */
    private void toggleMultiSelect(int selectPos) {
        // Multi-select state lives in each item's flag, and selectedCount mirrors how many flags
        // are set.
        SelectPictureItem item = getItems().get(selectPos);
        if (item.checked) {
            // 当前条目状态取反
            item.checked = false;
            // Unchecking is always allowed, so the count can only drop here, and never below the
            // number counted at setData.
            --selectedCount;
            // 更新数据源
            notifyDataSetChanged();
        } else if (selectedCount < maxSelectCount) {
            // 当前条目状态取反
            item.checked = true;
            // Reached only while below the limit. Example: with maxSelectCount 3 and selectedCount
            // 3, tapping an unchecked item changes nothing.
            ++selectedCount;
            // 更新数据源
            notifyDataSetChanged();
        }
    }

    /**
     * 是否有任何图片被选择
     *
     * @return true: 有; false: 无
     */
    public boolean hasSelection() {
        // Scans the flags rather than the counters, so it answers for both modes. An empty list
        // gives false.
        for (SelectPictureItem item : getItems()) {
            if (item.checked) {
                return true;
            }
        }

        return false;
    }

    /**
     * 初始化选择数据
     *
     * @param items          数据源
     * @param maxSelectCount 最大选择数量
     */
    private void initSelection(List<SelectPictureItem> items, int maxSelectCount) {
        // 初始化最大选择数量
        this.maxSelectCount = maxSelectCount;

        // Only the counter for the active mode is rebuilt; the other one keeps its previous value.
        if (this.maxSelectCount == 1) {
            // 数据源中是否有已选中的条目，有则记录该条目的位置
            findCheckedPosition(items);
        } else {
            // 数据源中已选中的条目的数量
            countChecked(items);
        }
    }

    /**
     * 单选时，找到已选中位置
     */
    private void findCheckedPosition(List<SelectPictureItem> items) {
        // If several items arrive checked, the last one becomes selectedPosition; with none it is
        // -1.
        selectedPosition = -1;
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).checked) {
                selectedPosition = i;
            }
        }
    }

    /**
     * 多选时，统计已选中条目的数量
     */
    private void countChecked(List<SelectPictureItem> items) {
        // Example: 2 checked items give 2, leaving one more pick under a limit of 3.
        selectedCount = 0;
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).checked) {
                ++selectedCount;
            }
        }
    }

    /**
     * 设置数据
     *
     * @param items          数据源
     * @param maxSelectCount 最大选择数量
     */
    public void setData(List<SelectPictureItem> items, int maxSelectCount) {
        // 数据源不能为null
        if (items == null) {
            // A null list leaves the current items and counters unchanged.
            return;
        }

        // 选择数量至少为1
        if (maxSelectCount < 1) {
            // Likewise, a limit below 1 is rejected without touching the current state. Otherwise
            // the counters are rebuilt from the new list before it is shown.
            return;
        }

        // 初始化选择数据
        initSelection(items, maxSelectCount);
        // 数据源设置到Adapter
        setItems(items);
    }

}
