/*
 * A tab item switches between a normal and a selected icon and title colour. The constructor
 * stores the resources and the layout id. onViewCreated binds the views and applies the normal
 * state, and setSelected later flips between the two states.
 */
package com.nortenix.jxypsj.widget;

import android.widget.ImageView;

import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.ui.shape.ShapeTextView;
import com.nortenix.ui.tab.TabItem;

public class BottomNavigationTab extends TabItem {

    private ImageView       iconView;
    private ShapeTextView titleView;

    private int    normalIconRes;
    private int    selectedIconRes;
    private String title;

    private int normalTextColor  = ResUtils.getColor(R.color.color_707C96);
    private int selectedTextColor = ResUtils.getColor(R.color.color_1A2844);

    public BottomNavigationTab(int normalIconRes, int selectedIconRes, String title) {
        // Calls the overridable getLayoutResId from the constructor, which lets
        // BottomNavigationNumTab supply its own layout. An override must not depend on its own
        // fields, because they are not yet initialised at this point.
        this.layoutResId = getLayoutResId();
        this.normalIconRes = normalIconRes;
        this.selectedIconRes = selectedIconRes;
        this.title = title;
    }

    @Override
    public void setSelected(boolean selected) {
        // iconView and titleView are assigned only in onViewCreated, so calling this earlier
        // throws NullPointerException.
        iconView.setImageResource(selected ? selectedIconRes : normalIconRes);
        titleView.setTextColor(selected ? selectedTextColor : normalTextColor);
    }

    @Override
    public void onViewCreated() {
        iconView = findView(R.id.item_tab_img);
        titleView = findView(R.id.item_tab_tv);

        // Every tab starts in the unselected look. The bar's later setSelectedIndex switches one
        // of them.
        iconView.setImageResource(normalIconRes);
        titleView.setText(title);
        titleView.setTextColor(normalTextColor);
    }

    protected int getLayoutResId() {
        return R.layout.widget_bottom_navigation_tab_view;
    }

}
