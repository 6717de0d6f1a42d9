/*
 * Finds and reflectively invokes the method marked NetUnavailable on an object, searching the
 * object's class and then each superclass in turn.
 */
package com.nortenix.frame.aspect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * NetUnavailable 标注的方法将通过此调用所在的当前位置
 */
public class NetUnavailableDispatcher {

    private static volatile NetUnavailableDispatcher instance;

    private HashMap<Class, Method> handlerCache;

    private NetUnavailableDispatcher() {
        handlerCache = new HashMap<>();
    }

    public static NetUnavailableDispatcher getInstance() {
        if (instance == null) {
            synchronized (NetUnavailableDispatcher.class) {
                if (instance == null) {
                    instance = new NetUnavailableDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatch(Object target) {
        Class<?> cls = target.getClass();
        // A class with no entry in this map falls back to the full class-hierarchy search.
        Method method = handlerCache.get(cls);
        if (method == null) {
            method = findAnnotatedMethod(target.getClass());
        }
        if (method != null) {
            try {
                method.setAccessible(true);
                // Invoked with no arguments, so the handler must take none; exceptions it throws
                // arrive wrapped in InvocationTargetException and are only printed.
                method.invoke(target);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取拥有 NetUnavailable 标注的方法
     */
    private Method findAnnotatedMethod(Class<?> cls) {
        // getDeclaredMethods includes private methods but returns them in no fixed order, so with
        // several marked methods in one class any of them may be chosen; a match in a subclass
        // wins over one in its superclass.
        Method[] methods = cls.getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(NetUnavailable.class)) {
                return method;
            }
        }

        Class<?> superCls = cls.getSuperclass();
        if (superCls != null) {
            return findAnnotatedMethod(superCls);
        }
        return null;
    }
}
