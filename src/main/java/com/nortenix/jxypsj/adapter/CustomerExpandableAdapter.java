/*
 * Feeds an ExpandableListView with CustomerGroup headers and their customers as child rows.
 * setGroups replaces the list and triggers a redraw. Until then, getGroupCount and
 * getChildrenCount report zero, so the list asks for no rows while groups is null. Each row is
 * inflated once and then reused through a holder kept in its view tag. A child's avatar is
 * reloaded only when its URL differs from the URL recorded on that ImageView. A header's arrow and
 * divider follow whether the group is both open and non-empty.
 */
package com.nortenix.jxypsj.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.CustomerGroup;
import com.nortenix.ui.shape.ShapeTextView;

import java.util.List;

/** 顾客管理可扩展列表的Adapter */
public class CustomerExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<CustomerGroup> groups;
    /**
     * Circular version of the default portrait, built once in the constructor and used as both
     * placeholder and error image for every avatar.
     */
    private Drawable placeholderAvatar;

    public CustomerExpandableAdapter(Context context) {
        placeholderAvatar = ResUtils.getCircularDrawable(R.drawable.ic_default_portrait);
        this.context = context;
    }

    /** 设置数据 */
    public void setGroups(List<CustomerGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /** 获取指定子级项数据 */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).customers.get(childPosition);
    }

    /**
     * 获取子级项视图
     *
     * @param groupPosition 指定分组的索引
     * @param childPosition 子级视图索引
     * @param isLastChild   是最后一个子级项
     * @param convertView   复用视图
     * @param parent        父级视图
     * @return 子级项视图
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        // A new row is inflated only when the list has none to reuse. Its views are looked up once
        // and stored as a ChildHolder in the tag, and later binds read them back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_customer_management_child, parent, false);
            childHolder = new ChildHolder();
            childHolder.avatarView = convertView.findViewById(R.id.customer_picture_img);
            childHolder.nameView = convertView.findViewById(R.id.customer_name_tv);
            childHolder.dividerView = convertView.findViewById(R.id.customer_divider_v);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        CustomerGroup.Customer customer = groups.get(groupPosition).customers.get(childPosition);
        // 头像
        String shownAvatar = (String) childHolder.avatarView.getTag(R.id.index_tag);
        // A URL equal to the one last loaded into this ImageView skips the request, so scrolling
        // does not reload an avatar that is already shown. A null or empty tag means nothing has
        // been loaded into the view yet.
        if (TextUtils.isEmpty(shownAvatar) || !shownAvatar.equals(customer.avatar)) {
            ImageRequest imageRequest = ImageRequest.create();
            imageRequest.setUrl(customer.avatar);
            imageRequest.setErrorDrawable(placeholderAvatar);
            imageRequest.setPlaceholderDrawable(placeholderAvatar);
            imageRequest.preload();
            imageRequest.into(childHolder.avatarView);
            // Stores the loaded URL on the avatar view under index_tag; a recycled row that shows
            // another customer's avatar loads this one.
            childHolder.avatarView.setTag(R.id.index_tag, customer.avatar);
        }
        // 渲染昵称
        childHolder.nameView.setText(customer.nickname);
        // 设置分割线
        childHolder.dividerView.setVisibility(childPosition ==
                (groups.get(groupPosition).customers.size() - 1) ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups == null ? 0 : groups.get(groupPosition).customers.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * 获取分组项视图
     *
     * @param groupPosition 指定分组的索引
     * @param isExpanded    该分组是否被展开
     * @param convertView   复用视图
     * @param parent        父级视图
     * @return 分组项视图
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_customer_management_parent, parent, false);
            groupHolder = new GroupHolder();
            groupHolder.titleView = convertView.findViewById(R.id.group_name_tv);
            groupHolder.dividerView = convertView.findViewById(R.id.group_divider_v);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // 已展开且有子项时才视为展开
        int childCount = ((CustomerGroup) getGroup(groupPosition)).customers.size();
        // Example: an open group with 0 customers gets isExpanded false here, so it shows
        // ic_group_arrow_right and a visible divider, the same as a closed group.
        isExpanded = isExpanded && (childCount > 0);
        // 分组名称
        groupHolder.titleView.setText(groups.get(groupPosition).name);
        // 设置箭头
        groupHolder.titleView.setCompoundDrawables(null, null, ResUtils.getBoundedDrawable(
                isExpanded ? R.drawable.ic_group_arrow_down : R.drawable.ic_group_arrow_right), null);
        // 设置分割线
        groupHolder.dividerView.setVisibility(isExpanded ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /** 获取子级项Id */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, so an id names the same child only while the customers
        // and their order stay as they are.
        return childPosition;
    }

    /** 获取父级项Id */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /** Id值是否稳定 */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView deliver child clicks to its child click
        // listener.
        return true;
    }

    /**
     * Views of a header row, cached in the row's tag by getGroupView.
     */
    private static class GroupHolder {
        public ShapeTextView titleView;
        public View dividerView;
    }

    /**
     * Views of a customer row, cached in the row's tag by getChildView.
     */
    private static class ChildHolder {
        public ImageView avatarView;
        public ShapeTextView nameView;
        public View dividerView;
    }
}
