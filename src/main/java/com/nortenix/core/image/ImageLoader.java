/*
 * Loads an image source into a target view with given options.
 */
package com.nortenix.core.image;

import android.view.View;

/**
 * 图片加载器
 */
public interface ImageLoader {

	void load(Object url, View target, ImageOptions options);

}
