/*
 * Adds solid-color dividers between RecyclerView items, reserving space for them and painting into
 * it. getItemOffsets pushes each item's neighbour away by dividerSize, below the item in vertical
 * lists and to its right otherwise. onDraw then fills that gap with the ColorDrawable across the
 * list's cross axis. Both methods take the orientation from the layout manager in the same way,
 * and drawLast, drawOutside and the two insets change which items get a bar and how long it is.
 */
package com.nortenix.core.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 绘制RecyclerView的颜色不同的分割线
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Thickness in pixels of both the reserved gap and the drawn bar.
     */
    private int dividerSize;

    private ColorDrawable divider;

    /**
     * drawLast affects only onDraw; drawOutside covers children whose adapter position lies
     * outside the item range, such as NO_POSITION for a view being removed.
     */
    private boolean drawLast = true;
    private boolean drawOutside = false;
    /**
     * Pixels cut from the end and start of each bar along the cross axis.
     */
    private int endInset;
    private int startInset;

    public ColorDividerDecoration(int color, int dividerSize) {
        this.divider = new ColorDrawable(color);
        this.dividerSize = dividerSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int positionOffset = 0;
        // Stays horizontal with any other layout manager, so offsets then go on the right.
        int orientation = RecyclerView.HORIZONTAL;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            orientation = staggeredGridLayoutManager.getOrientation();
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            orientation = gridLayoutManager.getOrientation();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            orientation = linearLayoutManager.getOrientation();
        }

        // With positionOffset at 0 this tests 0 <= position < itemCount, so every item, the last
        // included whatever drawLast says, gets the gap, while a view with no adapter position
        // gets it only when drawOutside is set.
        if ((position >= positionOffset && position < parent.getAdapter().getItemCount() - positionOffset) || drawOutside) {
            if (orientation == RecyclerView.VERTICAL) {
                outRect.bottom = dividerSize;
            } else {
                outRect.right = dividerSize;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without an adapter there are no positions to test, so nothing is drawn.
        if (parent.getAdapter() == null) return;

        int positionOffset = 0;
        int itemCount = parent.getAdapter().getItemCount() + positionOffset;
        int orientation = RecyclerView.HORIZONTAL;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            orientation = staggeredGridLayoutManager.getOrientation();
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            orientation = gridLayoutManager.getOrientation();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            orientation = linearLayoutManager.getOrientation();
        }

        int occupyStart;
        int occupyEnd;
        // Bars span the cross axis inside the padding, narrowed by the insets; a vertical list
        // 1080 wide with padding 16 on each side and no insets draws from x=16 to x=1064.
        if (orientation == RecyclerView.VERTICAL) {
            occupyStart = parent.getPaddingLeft() + startInset;
            occupyEnd = parent.getWidth() - parent.getPaddingRight() - endInset;
        } else {
            occupyStart = parent.getPaddingTop() + startInset;
            occupyEnd = parent.getHeight() - parent.getPaddingBottom() - endInset;
        }

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Draws for every item before the last, for the last only if drawLast, and for
            // children outside 0..itemCount-1 only if drawOutside; any other child is skipped.
            if (!((position >= positionOffset && position < itemCount - 1) ||
                    (position == itemCount - 1 && drawLast) ||
                    ((position < positionOffset || position >= itemCount) && drawOutside))) {
                continue;
            }

            if (orientation == RecyclerView.VERTICAL) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The bar starts past the child's bottom margin so it fills the gap from
                // getItemOffsets; a child ending at y=100 with bottomMargin 8 and dividerSize 2
                // gets a bar from y=108 to y=110.
                int dividerTop = child.getBottom() + params.bottomMargin;
                int dividerBottom = dividerTop + dividerSize;
                divider.setBounds(occupyStart, dividerTop, occupyEnd, dividerBottom);
                divider.draw(c);
            } else {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Horizontal counterpart: the bar begins after the right margin, is dividerSize
                // wide and covers the padded height.
                int dividerLeft = child.getRight() + params.rightMargin;
                int dividerRight = dividerLeft + dividerSize;
                divider.setBounds(dividerLeft, occupyStart, dividerRight, occupyEnd);
                divider.draw(c);
            }
        }
    }

}
