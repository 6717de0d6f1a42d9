/*
 * Horizontal bar of TabItems: setTabItems inflates each item's view, applies its weight and binds
 * a click handler for its position. A click on another tab goes through setSelectedIndex, which
 * deselects the old item and selects the new one, then calls onTabSelected; a click on the current
 * tab only calls onTabReselected. The selected index is kept across view state save and restore
 * inside a Bundle that wraps the superclass state.
 */
package com.nortenix.ui.tab;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部或者顶部tabs 控件
 */
public class TabsNavigationBar extends LinearLayout {

    /**
     * May hold an index with no matching item; setTabSelected ignores it, and setTabItems
     * reapplies it to newly added items.
     */
    private int selectedIndex = 0;
    private List<TabItem> tabItems = new ArrayList<>();
    private TabChangeListener tabChangeListener;

    public TabsNavigationBar(Context context) {
        this(context, null);
    }

    public TabsNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabsNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable superData = bundle.getParcelable("BUNDLE_SUPER_STATE");
            int selected = bundle.getInt("BUNDLE_SELECTED_INDEX");
            // Selection is restored before the superclass state, from the Bundle written by
            // onSaveInstanceState.
            setSelectedIndex(selected);
            state = superData;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable superData = super.onSaveInstanceState();
        bundle.putParcelable("BUNDLE_SUPER_STATE", superData);
        bundle.putInt("BUNDLE_SELECTED_INDEX", selectedIndex);
        return bundle;
    }

    public void setOnTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * No bounds check: with three items and index 1, setSelectedIndex(5) deselects item 1 and
     * stores 5, but marks nothing selected.
     */
    public void setSelectedIndex(int tabIndex) {
        if (selectedIndex != tabIndex) {
            setTabSelected(selectedIndex, false);
        }

        selectedIndex = tabIndex;
        setTabSelected(selectedIndex, true);
    }

    private void setTabSelected(int itemIndex, boolean selected) {
        if (tabItems != null && tabItems.size() > itemIndex && itemIndex >= 0) {
            tabItems.get(itemIndex).setSelected(selected);
        }
    }

    public void setTabItems(List<TabItem> items) {
        if (items == null) {
            return;
        }
        tabItems.clear();
        tabItems.addAll(items);

        removeAllViews();

        for (int i = 0; i < tabItems.size(); i++) {
            TabItem tabItem = tabItems.get(i);
            tabItem.inflateView(getContext(), this);

            View view = tabItem.getView();
            addView(view);

            // The cast holds because inflateView passed this bar as parent, so the view already
            // carries LinearLayout params.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.weight = tabItem.getWeight();
            view.setLayoutParams(lp);
            bindTabClick(view, i);
        }
        // Keeps the old index rather than resetting to 0, so the same position is selected among
        // the new items.
        setSelectedIndex(selectedIndex);
    }

    private void bindTabClick(final View view, final int position) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex != position) {
                    // Selection changes before the listener runs, so getSelectedIndex inside
                    // onTabSelected returns the new position.
                    setSelectedIndex(position);
                    if (tabChangeListener != null) {
                        tabChangeListener.onTabSelected(v, position);
                    }
                } else {
                    if (tabChangeListener != null) {
                        tabChangeListener.onTabReselected(v, position);
                    }
                }
            }
        });
    }

    public interface TabChangeListener {
        void onTabSelected(View view, int pos);

        void onTabReselected(View view, int pos);
    }

    /**
     * No-op listener so callers override only the callback they need.
     */
    public static class TabChangeAdapter implements TabChangeListener {

        @Override
        public void onTabSelected(View view, int pos) {

        }

        @Override
        public void onTabReselected(View view, int pos) {

        }
    }
}
