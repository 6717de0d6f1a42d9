package com.nortenix.frame.widget.navbar;

/**
 * 导航栏
 */
public interface Bar {
}
