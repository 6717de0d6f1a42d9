/*
 * Base for bars built from a layout resource. The options object supplies the context, layout id
 * and parent. Building a holder immediately inflates the layout, has the subclass look up its
 * child views and then has it attach the inflated root to the parent.
 */
package com.nortenix.frame.widget.navbar;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

public abstract class LayoutHolder<T extends LayoutHolder.Options> implements Bar {

    private T params;//参数

    private View view;

    private SparseArray<View> mViews = new SparseArray<>();

    /**
     * bindViews and addToParent run inside this constructor, before the subclass's own field
     * initializers, so a subclass field given an initializer would overwrite whatever bindViews
     * assigned to it.
     */
    protected LayoutHolder(T options) {
        this.params = options;
        //3、绑定上
        this.inflate();
    }

    /**
     * Inflates against the parent without attaching, so the root gets layout params suited to that
     * parent, and leaves the attach step to addToParent.
     */
    private void inflate() {
        //1、载入布局
        this.view = LayoutInflater.from(params.getContext()).inflate(params.getLayoutId(),
                params.getParent(), false);
        //2、绑定控件
        this.bindViews(view);
        //3、添加到容器内
        this.addToParent(this.view);
    }

    /**
     * 添加到容器内
     * @param view 视图
     */
    public abstract void addToParent(View view);

    /**
     * 绑定控件
     * @param view 视图
     */
    public abstract void bindViews(View view);

    public T getParams() {
        return params;
    }

    public static abstract class Options<T extends LayoutHolder> {

        private Context context;
        private ViewGroup parent;
        private int layoutId;

        public Options(Context context, @LayoutRes int layoutId, @NonNull ViewGroup parent) {
            this.context = context;
            this.layoutId = layoutId;
            this.parent = parent;
        }

        public Context getContext() {
            return context;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public ViewGroup getParent() {
            return parent;
        }


    }

}
