// Stand-in for com.taobao.aranger.utils.ReflectUtils of the ARanger library (not on Maven Central):
// only the member the SDK calls.
package com.taobao.aranger.utils;

import java.lang.reflect.Method;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * A declared (possibly hidden) method of clazz or of a superclass, made accessible.
     */
    public static Method getHideMethod(Class<?> clazz, String name, Class<?>... params) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, params);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }
}
