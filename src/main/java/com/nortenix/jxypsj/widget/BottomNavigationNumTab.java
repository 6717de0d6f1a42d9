/*
 * A bottom tab variant uses a layout that also holds a numeric badge. The badge view is looked up
 * in onViewCreated, so setBadgeCount must be called only after the tab's view exists.
 */
package com.nortenix.jxypsj.widget;

import android.view.View;
import android.widget.TextView;

import com.nortenix.jxypsj.R;

public class BottomNavigationNumTab extends BottomNavigationTab {

    private TextView badgeText;

    public BottomNavigationNumTab(int normalIconRes, int selectedIconRes, String title) {
        super(normalIconRes, selectedIconRes, title);
    }

    public void setBadgeCount(int num) {
        StringBuilder numSb = new StringBuilder(String.valueOf(num));
        // Counts above 99 get a plus sign after the full number. For example, 120 shows as 120+
        // and 99 shows as 99.
        if (num > 99) {
            numSb.append("+");
        }

        // A zero or negative count hides the badge with INVISIBLE, so its space in the layout is
        // kept.
        badgeText.setVisibility(num > 0 ? View.VISIBLE : View.INVISIBLE);
        badgeText.setText(numSb.toString());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.widget_bottom_navigation_num_tab_view;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        badgeText = findView(R.id.item_tab_num_tv);
    }


}
