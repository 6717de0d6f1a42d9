/*
 * Obtains ViewModels from activity- or fragment-scoped ViewModelProviders, either by an explicit
 * class or by the first generic type argument of the owner's direct superclass. The type-argument
 * route needs that argument to be a BaseViewModel subclass and returns null otherwise. Within one
 * owner, the provider returns the same instance for the same class.
 */
package com.nortenix.core.jetpack.helper;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.nortenix.core.util.ReflectUtil;
import com.nortenix.core.viewmodel.BaseViewModel;

/**
 * ViewModel 构建工具类
 */
@Keep
public class ViewModelFactory {

    private static Class getTypeArgumentClass(Class aClass) {
        // Only index 0 of the direct superclass is read. A result that is not BaseViewModel or a
        // subclass of it comes back as null.
        return ReflectUtil.getActualTypeArgumentClass(aClass, 0, BaseViewModel.class);
    }

    /**
     * 通过ViewModelProvider来获取ViewModel
     */
    public static <T extends BaseViewModel> T create(ViewModelProvider viewModelProvider, Class<T> tClass) {
        // The provider creates the ViewModel on first request and returns the cached one
        // afterwards, for as long as the owner's scope lives.
        return viewModelProvider.get(tClass);
    }


    /**
     * 通过FragmentActivity获取ViewModel
     */
    public static <T extends BaseViewModel> T create(FragmentActivity activity, Class<T> tClass) {
        return create(ViewModelProviders.of(activity), tClass);
    }

    public static <T extends BaseViewModel> T createByTypeArgument(FragmentActivity activity) {
        // The activity's runtime class must extend a generic class whose first argument is the
        // ViewModel type.
        return createByTypeArgument(ViewModelProviders.of(activity), activity.getClass());
    }

    /**
     * 通过Fragment获取ViewModel
     */
    public static <T extends BaseViewModel> T create(Fragment fragment, Class<T> tClass) {
        return create(ViewModelProviders.of(fragment), tClass);
    }

    public static <T extends BaseViewModel> T createByTypeArgument(Fragment fragment) {
        return createByTypeArgument(ViewModelProviders.of(fragment), fragment.getClass());
    }

    /**
     * 根据类的类型参数创建ViewModel
     */
    @SuppressWarnings("unchecked")
    private static <T extends BaseViewModel> T createByTypeArgument(ViewModelProvider viewModelProvider, Class cls) {
        Class aClass = getTypeArgumentClass(cls);
        // A null class yields null instead of an exception, so callers must check the result.
        return aClass != null ? (T) create(viewModelProvider, aClass) : null;
    }
}
