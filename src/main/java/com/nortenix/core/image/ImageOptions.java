/*
 * Chainable image load settings with defaults: resource ids, sizes and corner radius start at -1,
 * blur and border at 0, and memory caching and animation start enabled. Setters return the
 * instance for chaining, and the getters let a loader read the values.
 */
package com.nortenix.core.image;

import android.graphics.drawable.Drawable;

/**
 * 图片加载配置
 */
@SuppressWarnings("unused")
public class ImageOptions implements ImageConfig {

	private int placeholderResId = -1;
	private Drawable placeholderDrawable;
	private int errorResId = -1;
	private Drawable errorDrawable;
	private boolean useMemoryCache = true;
	private int scaleType = 4;

	/**
	 * -1 by default; setCornerRadius stores any value, including 0 or negatives, without checks.
	 */
	private int cornerRadius = -1;
	private boolean circleCrop = false;
	private int fallbackResId = -1;
	private int emptyResId = -1;

	private int targetWidth = -1;
	private int targetHeight = -1;

	/**
	 * Kept apart from useMemoryCache; the two flags are independent and a loader reads both.
	 */
	private boolean skipMemoryCache = false;
	private int blurRadius = 0;
	private int borderWidth = 0;
	private int borderColor = 0;
	private boolean crossFade = false;
	private boolean preloading = false;

	/**
	 * overrideWidth/Height and targetWidth/Height are separate pairs, all -1 by default, and no
	 * method in this class changes them.
	 */
	private int overrideWidth = -1;
	private int overrideHeight = -1;

	private boolean animate = true;
	private int animationDuration = 300;

	public ImageOptions setPlaceholderResId(int placeholderResId) {
		this.placeholderResId = placeholderResId;
		return this;
	}

	public ImageOptions setErrorResId(int errorResId) {
		this.errorResId = errorResId;
		return this;
	}

	public ImageOptions setScaleType(int scaleType) {
		this.scaleType = scaleType;
		return this;
	}

	public ImageOptions setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		return this;
	}

	/**
	 * Returns the ImageConfig interface type, which declares no members, so a chain cannot
	 * continue with ImageOptions setters without a cast.
	 */
	public ImageConfig setPlaceholderDrawable(Drawable placeholderDrawable) {
		this.placeholderDrawable = placeholderDrawable;
		return this;
	}


	public ImageConfig setErrorDrawable(Drawable errorDrawable) {
		this.errorDrawable = errorDrawable;
		return this;
	}

	/**
	 * Nothing in this class resets the flag, so once set it stays true for this instance.
	 */
	public ImageOptions preload() {
		this.preloading = true;
		return this;
	}

	public int getAnimationDuration() {
		return animationDuration;
	}

	public int getScaleType() {
		return scaleType;
	}

	public Drawable getPlaceholderDrawable() {
		return placeholderDrawable;
	}

	public int getPlaceholderResId() {
		return placeholderResId;
	}

	public int getEmptyResId() {
		return emptyResId;
	}

	public int getFallbackResId() {
		return fallbackResId;
	}

	public Drawable getErrorDrawable() {
		return errorDrawable;
	}

	public int getErrorResId() {
		return errorResId;
	}

	public int getBlurRadius() {
		return blurRadius;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public int getCornerRadius() {
		return cornerRadius;
	}

	public boolean isCircleCrop() {
		return circleCrop;
	}

	public boolean isPreloading() {
		return preloading;
	}

	public int getOverrideWidth() {
		return overrideWidth;
	}

	public int getOverrideHeight() {
		return overrideHeight;
	}

	public boolean isAnimate() {
		return animate;
	}

	public boolean isUseMemoryCache() {
		return useMemoryCache;
	}

	public int getTargetWidth() {
		return targetWidth;
	}

	public int getTargetHeight() {
		return targetHeight;
	}

	public boolean isSkipMemoryCache() {
		return skipMemoryCache;
	}

	public boolean isCrossFade() {
		return crossFade;
	}
}
