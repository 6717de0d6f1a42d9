package com.nortenix.core.image;

/**
 * 图片加载配置参数
 */
public interface ImageConfig {
}
