/*
 * Holds one process-wide image loader and default options: the holder class creates the single
 * instance on the first getInstance call, and its constructor installs a GlideImageLoader.
 * Requests take the loader and global options from here when they set none themselves.
 */
package com.nortenix.core.image;

import com.nortenix.core.image2.GlideImageLoader;

/**
 * 图片加载管理类
 */
public class ImageLoaderManager {

	private ImageLoader loader;
	private ImageOptions globalOptions;

	private ImageLoaderManager() {
		loader = new GlideImageLoader();
	}

	public static ImageLoaderManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 设置全局图片加载属性
	 *
	 * @param globalOptions 可扩展类：{@link ImageOptions}
	 * @return {@link ImageLoaderManager}
	 */
	public ImageLoaderManager setGlobalOptions(ImageOptions globalOptions) {
		this.globalOptions = globalOptions;
		return this;
	}

	public ImageLoader getLoader() {
		if (loader == null) {
			throw new RuntimeException("ImageLoaderManager must setGlobalLoaderStrategy()!!!");
		}
		return loader;
	}

	public ImageOptions getGlobalOptions() {
		// Null until setGlobalOptions has been called.
		return globalOptions;
	}

	private static class InstanceHolder {
		public static final ImageLoaderManager INSTANCE = new ImageLoaderManager();
	}

}
