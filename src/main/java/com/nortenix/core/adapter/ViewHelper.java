/*
 * Wraps one item view and gives chained setters that find a child by id and change it. Every
 * setter goes through findView, which caches lookups in a SparseArray so binding the same row
 * again skips findViewById. Each method returns this, so several calls can be chained in one
 * expression. setText, setTextColor and loadImage skip views of the wrong type, while the other
 * setters act on the view directly.
 */
package com.nortenix.core.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHelper {
    private View itemView;
    /**
     * Cache from id to child, valid only for this itemView, so each item view needs its own
     * helper.
     */
    private SparseArray<View> views;

    public ViewHelper(View itemView) {
        this.itemView = itemView;
        views = new SparseArray<>();
    }

    public ViewHelper setText(int viewId, CharSequence text) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /**
     * An ImageView gets the resource as its image, any other view as its background; the id is
     * expected to resolve to a child under itemView.
     */
    public ViewHelper setImageOrBackgroundResource(int viewId, int resId) {
        View view = findView(viewId);
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    public ViewHelper setTextColor(int viewId, int textColor) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(textColor);
        }
        return this;
    }

    public ViewHelper setVisibility(int viewId, int visibility) {
        View view = findView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public ViewHelper setBackgroundResource(int viewId, int backgroundRes) {
        findView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View v = findView(viewId);
        v.setOnClickListener(listener);
        return this;
    }

    /**
     * Leaves the view untouched when it is not an ImageView or no loader is given; how the url is
     * fetched is left to the loader.
     */
    public ViewHelper loadImage(int viewId, String imgUrl, ImageLoader imageLoader) {
        View view = findView(viewId);
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (null != imageLoader) {
                imageLoader.load(imageView, imgUrl);
            }
        }
        return this;
    }

    /**
     * Callback through which callers plug their own image loading into loadImage.
     */
    public interface ImageLoader {
        void load(ImageView iv, String url);
    }

    /**
     * Returns the cached child for viewId, else looks it up and caches the result; a missing id
     * stores null, which get reads as a miss, so it is searched again on every call. The cast is
     * unchecked: asking for the wrong subtype fails with ClassCastException where the result is
     * assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

}
