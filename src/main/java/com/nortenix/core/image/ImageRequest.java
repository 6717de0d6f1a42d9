package com.nortenix.core.image;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 图片加载请求
 */
@SuppressWarnings("unused")
public final class ImageRequest implements ImageConfig {

	private View target;
	private Object url;
	private ImageLoader loader;
	private ImageOptions options;

	private ImageRequest() {
	}

	public static ImageRequest create() {
		return new ImageRequest();
	}

	/**
	 * Created on the first setter call. This request then uses its own options starting from
	 * ImageOptions defaults, and the global options are ignored.
	 */
	private ImageOptions getOptions() {
		if (options == null) {
			options = new ImageOptions();
		}
		return options;
	}

	public ImageRequest setUrl(String url) {
		this.url = url;
		return this;
	}

	/**
	 * 设置圆角
	 *
	 * @param radius 圆角度数
	 * @return {@link ImageRequest}
	 */
	public ImageRequest setCornerRadius(int radius) {
		getOptions().setCornerRadius(radius);
		return this;
	}

	/**
	 * 如果需要设置{@link ImageOptions} 请最后调用此方法
	 *
	 * @param target {@link View}
	 * @return {@link ImageLoader}
	 */
	public ImageLoader into(View target) {
		this.target = target;
		if (this.target == null) {
			// Fails before any loading when no target is given.
			throw new RuntimeException("ImageLoader's view can not be null!!!");
		}
		// Loader and options fall back to the manager. Options can still be null if no global
		// options were ever set.
		if (loader == null) {
			loader = ImageLoaderManager.getInstance().getLoader();
		}
		if (options == null) {
			options = ImageLoaderManager.getInstance().getGlobalOptions();
		}
		// url is null unless setUrl was called.
		loader.load(url, this.target, options);
		// Returns the loader, not this request, so the chain ends here.
		return loader;
	}

	/**
	 * 设置错误占位图
	 *
	 * @param errorResId 错误占位图资源文件
	 * @return {@link ImageRequest}
	 */
	public ImageRequest setErrorResId(int errorResId) {
		getOptions().setErrorResId(errorResId);
		return this;
	}

	/**
	 * 设置错误占位图
	 *
	 * @param errorDrawable 错误占位图resource
	 * @return {@link ImageRequest}
	 */
	public ImageRequest setErrorDrawable(Drawable errorDrawable) {
		getOptions().setErrorDrawable(errorDrawable);
		return this;
	}

	/**
	 * 设置scaleType
	 *
	 * @param type scaleType
	 * @return {@link ImageRequest}
	 */
	public ImageRequest setScaleType(int type) {
		getOptions().setScaleType(type);
		return this;
	}

	/**
	 * 设置占位图
	 *
	 * @param placeholderResId 占位图资源文件
	 * @return {@link ImageRequest}
	 */
	public ImageRequest setPlaceholderResId(int placeholderResId) {
		getOptions().setPlaceholderResId(placeholderResId);
		return this;
	}

	/**
	 * 设置占位图
	 *
	 * @param placeholderDrawable 占位图resource
	 * @return {@link ImageRequest}
	 */
	public ImageRequest setPlaceholderDrawable(Drawable placeholderDrawable) {
		getOptions().setPlaceholderDrawable(placeholderDrawable);
		return this;
	}

	/**
	 * 预加载图片
	 *
	 * @return {@link ImageRequest}
	 */
	public ImageRequest preload() {
		getOptions().preload();
		return this;
	}

}
