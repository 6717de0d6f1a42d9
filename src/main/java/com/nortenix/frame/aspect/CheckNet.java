package com.nortenix.frame.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 检测网络环境
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CheckNet {
    /**
     * 网络不可用时，是否调用 {@link NetUnavailable} 标注的方法。
     *
     * 值为true时，不会弹出网络不可用提示，而是去调用 {@link NetUnavailable} 标注的方法。
     */
    boolean hasNetUnavailable() default false;
}
