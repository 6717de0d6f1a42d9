/*
 * Spaces RecyclerView items evenly in lists and grids through item offsets alone; nothing is
 * drawn. getItemOffsets reads orientation, span count and the view's span index from the layout
 * manager, then splits the gaps so items across the cross axis end up about the same size.
 * includeEdge adds spacing at both outer edges, includeFirstRow adds it before the first row, and
 * includeEdgeOffsets gives edge spacing to views that have no adapter position.
 */
package com.nortenix.core.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean includeEdge = true;
    private boolean includeFirstRow = true;
    private boolean includeEdgeOffsets = false;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        int positionOffset = 0;
        int spanIndex = 0;
        int spanCount = 0;
        int orientation = RecyclerView.HORIZONTAL;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Grid is tested before Linear because GridLayoutManager is a LinearLayoutManager; in the
        // other order grids would be treated as one span at index 0. A staggered grid is not a
        // LinearLayoutManager, so its branch stands apart.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            orientation = staggeredGridLayoutManager.getOrientation();
            spanCount = staggeredGridLayoutManager.getSpanCount();
            spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            orientation = gridLayoutManager.getOrientation();
            spanCount = gridLayoutManager.getSpanCount();
            spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            orientation = linearLayoutManager.getOrientation();
            // A plain list is a single span, and spanIndex stays 0.
            spanCount = 1;
        }

        if (position >= positionOffset && position < parent.getAdapter().getItemCount() - positionOffset) {
            if (orientation == RecyclerView.VERTICAL) {
                // spacingPerItem is the width left to each item once all gaps are taken out:
                // spanCount+1 gaps with edges, spanCount-1 without. gridItemWidth is the slot each
                // span gets before offsets.
                float spacingPerItem = (parent.getWidth() - (spacing * (
                        includeEdge ? spanCount + 1 : spanCount - 1))) / (float) spanCount;
                float gridItemWidth = parent.getWidth() / (float) spanCount;

                // Left grows with the gaps to the item's left and shrinks by the slots already
                // passed; right is what remains of the slot after the item width. With width 1000,
                // 3 spans, spacing 10 and includeEdge: item width 320, slot 333.33; span 0 gets
                // left 10, right 3; span 1 gets 6 and 7; span 2 gets 3 and 10, giving gaps of 10,
                // 9, 10 and 10 after int truncation.
                outRect.left = (int) ((includeEdge ? spacing : 0) + (spacing + spacingPerItem) * spanIndex -
                        spanIndex * gridItemWidth);
                outRect.right = (int) (gridItemWidth - outRect.left - spacingPerItem);

                // Only the first spanCount positions get top spacing, which in a staggered grid
                // means the first items by position rather than by row; every item gets bottom
                // spacing, so rows are one spacing apart.
                if (position - positionOffset < spanCount && includeFirstRow) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                float spacingPerItem = (parent.getHeight() - (spacing * (
                        includeEdge ? spanCount + 1 : spanCount - 1))) / (float) spanCount;
                float gridItemHeight = parent.getHeight() / (float) spanCount;

                // Mirrors the vertical case along the height, with top taking the part of left.
                outRect.top = (int) ((includeEdge ? spacing : 0) + (spacing + spacingPerItem) * spanIndex -
                        spanIndex * gridItemHeight);
                outRect.bottom = (int) (gridItemHeight - outRect.top - spacingPerItem);

                if (position - positionOffset < spanCount && includeFirstRow) {
                    outRect.left = spacing;
                }
                outRect.right = spacing;
            }
        } else if (includeEdgeOffsets) {
            if (orientation == RecyclerView.VERTICAL) {
                outRect.left = includeEdge ? spacing : 0;
                outRect.right = includeEdge ? spacing : 0;
                outRect.top = includeFirstRow ? spacing : 0;
            } else {
                outRect.bottom = includeEdge ? spacing : 0;
                outRect.top = includeEdge ? spacing : 0;
                outRect.left = includeFirstRow ? spacing : 0;
            }
        }
    }

}
