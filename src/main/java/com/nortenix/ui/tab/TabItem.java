/*
 * Base for one tab's view: a subclass sets layoutResId, then inflateView builds the root view and
 * calls onViewCreated, after which getView and findView return usable views.
 */
package com.nortenix.ui.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * tabItem 抽象类，需自行进行实现
 */

public abstract class TabItem {
    protected Context context;
    protected int layoutResId;
    private View rootView;

    private int weight = 1;

    public void inflateView(Context context, ViewGroup parent){
        this.context = context;
        // Passing parent with attachToRoot false gives the view layout params of the parent's type
        // without attaching it to the parent.
        rootView = LayoutInflater.from(this.context).inflate(layoutResId, parent, false);
        onViewCreated();
    }

    /**
     * 权重，默认tab使用1份的权重
     *
     * @return 作为布局的 weight 使用
     */
    public int getWeight() {
        return weight;
    }

    public View getView() {
        return rootView;
    }

    protected <T extends View> T findView(int id) {
        return getView().findViewById(id);
    }

    public abstract void onViewCreated();

    public abstract void setSelected(boolean selected);
}
