/*
 * Finds the class that a subclass passes as a generic type argument to its direct superclass, and
 * checks it against an expected base type.
 */
package com.nortenix.core.util;

import androidx.annotation.Keep;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@Keep
public class ReflectUtil {

    public static Type[] getActualTypeArguments(Class clazz) {
        // Only the direct superclass is read. If it is not parameterized, the result is null and
        // type arguments further up the hierarchy are not examined.
        Type superClass = clazz.getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            return ((ParameterizedType) superClass).getActualTypeArguments();
        }
        return null;
    }

    public static Class getActualTypeArgumentClass(Class clazz, int index, Class resultCls) {
        Class aClass = null;
        Type[] typeArguments = getActualTypeArguments(clazz);
        if (typeArguments != null && typeArguments.length > index) {
            // The argument at index must be a plain class, because a type variable or
            // parameterized type cannot be cast to Class.
            aClass = (Class) typeArguments[index];
            // 判断实际类是否是 resultCls 的子类,或者是本身
            if (!resultCls.isAssignableFrom(aClass)) {
                aClass = null;
            }
        }
        return aClass;
    }
}
