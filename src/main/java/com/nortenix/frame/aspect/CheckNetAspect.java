/*
 * AspectJ around advice for methods marked with CheckNet: it resolves a Context from the object
 * that owns the intercepted method and, when no connected network is reported, skips the method
 * and either invokes that object's NetUnavailable handler or shows a toast. The aspect singleton
 * is created in the static initializer and handed out by aspectOf, which the woven code calls to
 * reach the advice. When no Context can be resolved, the check is skipped and the method runs.
 */
package com.nortenix.frame.aspect;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.R;
import com.nortenix.frame.util.ToastHelper;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 检测网络环境
 */
public class CheckNetAspect {

    public static CheckNetAspect instance = null;
    /**
     * Keeps the failure from the static init so aspectOf can report it as the cause.
     */
    private static Throwable initError;

    static {
        try {
            init();
        } catch (Throwable e) {
            // Catching here lets class loading finish; the failure surfaces later as the cause of
            // NoAspectBoundException.
            initError = e;
        }
    }

    private static void init() {
        instance = new CheckNetAspect();
    }

    public static CheckNetAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.nortenix.frame.aspect.CheckNetAspect", initError);
        } else {
            return instance;
        }
    }

    /**
     * 供外部访问 {@link #resolveContext(Object)}
     */
    public static Context accessResolveContext(CheckNetAspect aspect, Object object) {
        return aspect.resolveContext(object);
    }

    public void aroundCheckNet(ProceedingJoinPoint joinPoint, CheckNet checkNet) {
        Object object = joinPoint.getTarget();
        Context context = accessResolveContext(this, object);
        // 没有网络时，调用 NetUnavailable 标注的方法或提示用户
        if (context != null && !isNetworkAvailable(context)) {
            if (checkNet.hasNetUnavailable()) {
                // The target object itself is passed, so the handler is looked up on its class and
                // its superclasses.
                NetUnavailableDispatcher.getInstance().dispatch(object);
            } else {
                ToastHelper.show(ResUtils.getResString(R.string.please_check_your_network));
            }
            return;
        }

        // Any exception from the intercepted method is printed and not rethrown, and its return
        // value is dropped since the advice returns void.
        try {
            // 执行原有方法
            joinPoint.proceed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 从 Activity/Fragment/View 中解析 Context
     */
    private Context resolveContext(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        } else if (object instanceof Fragment) {
            // getActivity can be null when the fragment is detached, in which case the method runs
            // without a network check.
            return ((Fragment) object).getActivity();
        } else if (object instanceof View) {
            return ((View) object).getContext();
        }
        return null;
    }

    /**
     * 当前是否有网络 (WiFi、移动数据)
     */
    public static boolean isNetworkAvailable(Context context) {
        return hasActiveNetwork(context);
    }

    /**
     * 当前是否有网络 (WiFi、移动数据)
     */
    private static boolean hasActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // Only an active network in the CONNECTED state counts; a connecting network or a
            // missing ConnectivityManager gives false.
            if (netInfo != null && netInfo.isConnected() && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }
}
