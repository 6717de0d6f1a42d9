/*
 * PagerAdapter that maps pager positions to data items and asks the view holder to build each
 * page. In loop mode it reports 1000 times the data size and folds positions back with modulo.
 * Lists of zero or one item are not multiplied, so they never loop.
 */
package com.nortenix.ui.banner;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class EasyBannerAdapter<T> extends PagerAdapter {
    /* 数据源 */
    private List<T> items;
    /* 数据模型 */
    private EasyBannerViewHolder viewHolder;
    /* 是否循环滚动 */
    private boolean loop = false;

    private int toRealPosition(int position) {
        int realPosition = position;
        if (loop) {
            // With 3 items, position 1501 maps to item 1.
            realPosition = items != null ? position % items.size() : 0;
        }
        return realPosition;
    }

    @Override
    public int getCount() {
        return loop ? getLoopCount() : getDataSize();
    }

    public EasyBannerViewHolder getViewHolder() {
        return viewHolder;
    }

    public int getLoopCount() {
        if (items == null) {
            return 0;
        }
        if (items.size() <= 1) {
            return items.size();
        }
        return getDataSize() * 1000;
    }

    public int getDataSize() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        int realPosition = toRealPosition(position);
        // A view is built for each instantiated page; the holder gets the real index, not the
        // pager position.
        View view = viewHolder.createView(container.getContext(), realPosition, items.get(realPosition));
        ViewParent viewParent = view.getParent();
        // A view the holder returns while it is still in this container is removed first, since
        // addView rejects a child that already has a parent.
        if (viewParent == container) {
            container.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setViewHolder(EasyBannerViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setData(List<T> items) {
        // Data given before a view holder exists is dropped, and the previous items stay.
        if (viewHolder == null) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }
}
