/*
 * Refresh container that owns a full-size RecyclerView and turns pull gestures into page-numbered
 * data requests. The constructor creates and adds the list, turns load-more off, and installs a
 * listener that resets pageNumber to startPageNumber on refresh and increments it on load-more
 * before calling OnRequestDataListener. Callers supply the adapter through setAdapter and enable
 * load-more themselves.
 */
package com.nortenix.frame.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 刷新布局RecyclerView
 **/
public class RefreshRecyclerLayout extends EasyRefreshLayout {

    private RecyclerView recyclerView;
    private OnRequestDataListener onRequestDataListener;
    /**
     * Defaults to 1; pageNumber copies it only at construction and on each refresh, so a new start
     * page takes effect at the next refresh. For example, after setStartPageNumber(0) a load-more
     * before any refresh still requests page 2.
     */
    private int startPageNumber = 1;
    private int pageNumber = startPageNumber;
    private RecyclerView.LayoutManager layoutManager;

    public RefreshRecyclerLayout(Context context) {
        this(context, null);
    }

    public RefreshRecyclerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRecyclerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initRecyclerView();

        initRefreshListener();
    }

    private void initRefreshListener() {
        setRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber = startPageNumber;
                if (onRequestDataListener != null) {
                    onRequestDataListener.onLoadData(true, pageNumber);
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter is advanced before the request and is not rolled back here if
                // loading fails; setPageNumber is the way to correct it.
                pageNumber++;

                if (onRequestDataListener != null) {
                    onRequestDataListener.onLoadData(false, pageNumber);
                }
            }
        });
    }

    private void initRecyclerView() {

        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setVerticalScrollBarEnabled(false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(recyclerView, layoutParams);

        // Load-more stays off until the caller enables it, so onLoadMore is not triggered by
        // default.
        setEnableLoadMore(false);
    }

    /**
     * Arguments are in dp; each is converted and truncated, e.g. 10 dp at density 2.625 gives
     * 26.25 and becomes 26 pixels. Clipping is turned off so items scroll through the padded area.
     */
    public void setRecyclerViewPadding(int left, int top, int right, int bottom) {
        recyclerView.setPadding(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
        recyclerView.setClipToPadding(false);
    }

    private int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpValue,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * Sets the other three sides to 0, overwriting any earlier padding.
     */
    public void setRecyclerViewPaddingTop(int top) {
        setRecyclerViewPadding(0, top, 0, 0);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        if (onScrollListener == null) {
            return;
        }
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * 不传参默认采用LinearLayoutManager
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // A null adapter is ignored and the current one stays. The layout manager is applied here,
        // so setLayoutManager must come before this call to take effect; otherwise a vertical
        // LinearLayoutManager is created and reused on later calls.
        if (adapter == null)
            return;

        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext());
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnRequestDataListener(OnRequestDataListener onRequestDataListener) {
        this.onRequestDataListener = onRequestDataListener;
    }

    public void setStartPageNumber(int startPageNumber) {
        this.startPageNumber = startPageNumber;
    }

    /**
     * Moves the counter directly; the next load-more requests this value plus one.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getStartPageNumber() {
        return startPageNumber;
    }

    public interface OnRequestDataListener {
        void onLoadData(boolean isRefresh, int pageNo);
    }
}
