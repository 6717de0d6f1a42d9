/*
 * A search header combines a NavigationBar, built inside the search row, with a search field. The
 * bar has a back arrow that finishes the hosting Activity and a right text item that reports
 * clicks. Keywords reach the listener's onSearch in two ways: the Enter key on the field, or
 * ElasticSearchUtil, which watches the same field under the given Lifecycle. attachTo inserts a
 * new bar at index 0 of the parent of the activity's content view. setTitle, setActionText and
 * hideRightView operate on the built title bar and return this.
 */
package com.nortenix.jxypsj.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;

import com.nortenix.core.util.KeyboardUtil;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.util.ElasticSearchUtil;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.ui.shape.ShapeEditText;

public class SearchNavigationBar extends FrameLayout {

    private LinearLayout   searchLayout;
    private ShapeEditText  searchEdit;
    private SearchNavigationBarListener listener;
    private NavigationBar  titleBar;
    private ElasticSearchUtil               elasticSearchUtil;

    public SearchNavigationBar(Context context, Lifecycle lifecycle) {
        this(context, null, lifecycle);
    }

    public SearchNavigationBar(Context context, AttributeSet attrs, Lifecycle lifecycle) {
        this(context, attrs, 0, lifecycle);
    }

    public SearchNavigationBar(Context context, AttributeSet attrs, int defStyleAttr, Lifecycle lifecycle) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View navigationBarView = inflater.inflate(R.layout.widget_search_navigation_bar, this);
        searchLayout = navigationBarView.findViewById(R.id.search_ll);
        searchEdit = navigationBarView.findViewById(R.id.search_edit);
        // Created in the constructor before initListeners, because initListeners sets the listener
        // on this object.
        elasticSearchUtil = new ElasticSearchUtil(lifecycle, searchEdit);

        initTitleBar();
        initListeners();
    }

    private void initTitleBar() {
        // Builds the bar inside searchLayout, so the title and items share the row with the search
        // field.
        NavigationBar.Builder builder = NavigationBar.create(getContext(), searchLayout);
        builder.setTitle("");
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        // The right item starts with empty text. It is the only right item, so setActionText and
        // hideRightView address it as index 0.
        builder.addRightText("", 14.0F, ResUtils.getColor(R.color.color_737F98), 20.0F, 20.0F);
        builder.setOnLeftItemClickListener((view, viewType) -> {
            Context context = SearchNavigationBar.this.getContext();
            // The back arrow closes the screen only when the context is an Activity. Otherwise the
            // click has no effect.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });

        builder.setOnRightItemClickListener((view, viewType) -> {
            if (listener != null) {
                listener.onRightClick(view);
            }
        });

        builder.setBackgroundColor(Color.TRANSPARENT);
        builder.setStatusBarColor(Color.TRANSPARENT);
        builder.setStatusBarMargin();

        titleBar = builder.build();
    }

    private void initListeners() {
        // 监听是否点击搜索按钮
        searchEdit.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down of Enter triggers a search, so one press searches once. The
            // matching key-up returns false and is not consumed.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                String searchStr = searchEdit.getText().toString().trim();
                // Blank or whitespace-only input is ignored, yet the Enter press is still consumed
                // by returning true.
                if (!TextUtils.isEmpty(searchStr)) {
                    if (listener != null) {
                        // The keyboard is hidden only when a listener exists to receive the
                        // keyword.
                        KeyboardUtil.hide(searchEdit);
                        listener.onSearch(searchStr);
                    }
                }
                return true;
            }
            return false;
        });

        elasticSearchUtil.setListener(new ElasticSearchUtil.SearchListener() {
            @Override
            public void onSearch(String keyword) {
                if (listener != null) {
                    listener.onSearch(keyword);
                }
            }
        });
    }

    public EditText getEditText() {
        return searchEdit;
    }

    public SearchNavigationBar setTitle(String title) {
        titleBar.setTitle(title);
        return this;
    }

    public SearchNavigationBar setActionText(String text) {
        titleBar.setItemText(0, text);
        return this;
    }

    public SearchNavigationBar hideRightView() {
        titleBar.setItemVisibility(0, View.INVISIBLE);
        return this;
    }

    public static SearchNavigationBar attachTo(Activity activity, Lifecycle lifecycle) {
        SearchNavigationBar bar = new SearchNavigationBar(activity, lifecycle);
        // Uses the parent of android.R.id.content, and index 0 places the bar before the existing
        // children.
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content).getParent();
        decorView.addView(bar, 0);
        return bar;
    }

    public void setOnSearchNavigationBarListener(SearchNavigationBarListener listener) {
        this.listener = listener;
    }

    public interface SearchNavigationBarListener {
        void onRightClick(View view);

        void onSearch(String keyword);
    }

    /**
     * Gives onRightClick an empty body, so subclasses only have to implement onSearch.
     */
    public static abstract class SearchNavigationBarAdapter implements SearchNavigationBarListener {

        @Override
        public void onRightClick(View v) {

        }
    }

}
