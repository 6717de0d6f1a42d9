/*
 * Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator), which no
 * registry serves: a row of tab titles from a CommonNavigatorAdapter, with the adapter's mark
 * drawn under the selected one.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {

    private final LinearLayout titleContainer;
    private IPagerIndicator indicator;
    /**
     * In adjust mode the titles share the width equally; otherwise each takes its own width.
     */
    private boolean adjustMode;
    private int selectedIndex;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /**
     * Builds the titles and the mark from the adapter, and selects the first tab.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Builds at once and keeps no adapter, so later count changes go unseen; MagicIndicator's
        // navigator rebuilds on the adapter's data-set changes.
        removeAllViews();
        titleContainer.removeAllViews();
        indicator = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(context, i);
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // A plain LinearLayout: outside adjust mode, titles too wide for the navigator are cut
            // off, where MagicIndicator's navigator scrolls them in a HorizontalScrollView.
            titleContainer.addView(title, lp);
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            // Drawn first, so the titles' text stays on top of the mark.
            addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        onPageSelected(count > 0 ? Math.min(selectedIndex, count - 1) : 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = titleContainer.getChildAt(i);
            if (child instanceof IPagerTitleView) {
                if (i == position) {
                    ((IPagerTitleView) child).onSelected(i, count);
                } else {
                    ((IPagerTitleView) child).onDeselected(i, count);
                }
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null) {
            return;
        }
        List<Rect> titleBounds = new ArrayList<>();
        List<Rect> contentBounds = new ArrayList<>();
        int offsetX = titleContainer.getLeft();
        int offsetY = titleContainer.getTop();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            Rect bounds = new Rect(offsetX + child.getLeft(), offsetY + child.getTop(),
                    offsetX + child.getRight(), offsetY + child.getBottom());
            titleBounds.add(bounds);
            contentBounds.add(child instanceof TextView ? textBounds((TextView) child, bounds) : bounds);
        }
        indicator.onTitlePositions(titleBounds, contentBounds);
    }

    /**
     * The bounds of a title's text, centred in the space inside its padding.
     */
    private static Rect textBounds(TextView title, Rect bounds) {
        CharSequence text = title.getText();
        int textWidth = (int) title.getPaint().measureText(text == null ? "" : text.toString());
        int inner = bounds.width() - title.getPaddingLeft() - title.getPaddingRight();
        int left = bounds.left + title.getPaddingLeft() + Math.max(0, (inner - textWidth) / 2);
        Paint.FontMetricsInt metrics = title.getPaint().getFontMetricsInt();
        int baseline = bounds.top + title.getBaseline();
        return new Rect(left, baseline + metrics.ascent, Math.min(bounds.right, left + textWidth),
                baseline + metrics.descent);
    }
}
