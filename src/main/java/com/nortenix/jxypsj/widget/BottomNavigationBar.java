/*
 * A bottom tab bar is built from three parallel arrays of icons, selected icons and title strings.
 * The tab at index 1 is a badge-capable tab and the others are plain tabs. The first tab is
 * selected when the bar is constructed. setBadgeCount reaches the badge tab purely by its position
 * in the list.
 */
package com.nortenix.jxypsj.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.ui.tab.TabItem;
import com.nortenix.ui.tab.TabsNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends TabsNavigationBar {

    private List<TabItem> tabs = new ArrayList<>();

    /**
     * The three arrays are read by the same index. initTabs loops over titleRes.length, so both
     * icon arrays must be at least that long or an ArrayIndexOutOfBoundsException follows.
     */
    private int[] normalIconRes   = {R.drawable.ic_tab_home, R.drawable.ic_tab_message, R.drawable.ic_tab_income};
    private int[] selectedIconRes = {R.drawable.ic_tab_home_selected, R.drawable.ic_tab_message_selected, R.drawable.ic_tab_income_selected};
    private int[] titleRes        = {R.string.tab_home, R.string.tab_message, R.string.tab_income};

    public BottomNavigationBar(Context context)
    {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initTabs();
    }

    private void initTabs()
    {
        // Clearing first means a repeated call rebuilds the list instead of appending a second set
        // of tabs.
        tabs.clear();

        for (int i = 0; i < titleRes.length; i++)
        {
            // Index 1 gets the badge tab; setBadgeCount depends on this position.
            if (i == 1)
            {
                BottomNavigationNumTab numTab = new BottomNavigationNumTab(
                        normalIconRes[i],
                        selectedIconRes[i],
                        ResUtils.getResString(titleRes[i]));
                tabs.add(numTab);
            }
            else
            {
                BottomNavigationTab tab = new BottomNavigationTab(
                        normalIconRes[i],
                        selectedIconRes[i],
                        ResUtils.getResString(titleRes[i]));
                tabs.add(tab);
            }

        }

        setTabItems(tabs);
        // Marks index 0, the home tab, as selected right after the items are installed, which
        // applies the selected icon and colour to it.
        setSelectedIndex(0);
    }

    /**
     * Casts tabs.get(1) to BottomNavigationNumTab. If the tab order changes, this throws
     * ClassCastException.
     */
    public void setBadgeCount(int count)
    {
        // 只有下标为 1 的标签是带数字的标签
        ((BottomNavigationNumTab) tabs.get(1)).setBadgeCount(count);
    }
}
