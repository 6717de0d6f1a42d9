package com.nortenix.core.base;

/**
 * 页面标记接口
 */
public interface BaseView {

}
