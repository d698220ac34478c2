// Stand-in for the maker's cross-process call library (not taken from any registry): names a method by name and
// parameter types.
package com.taobao.aipc.core.wrapper;

import java.lang.reflect.Method;

public class MethodWrapper {
    private final String name;
    private final Class<?>[] parameterTypes;

    private MethodWrapper(String name, Class<?>[] parameterTypes) {
        this.name = name;
        this.parameterTypes = parameterTypes == null ? new Class<?>[0] : parameterTypes;
    }

    public static MethodWrapper obtain(Method method) {
        return new MethodWrapper(method.getName(), method.getParameterTypes());
    }

    public static MethodWrapper obtain(String name, Class<?>[] parameterTypes) {
        return new MethodWrapper(name, parameterTypes);
    }

    /** A constructor call (no method name). */
    public static MethodWrapper obtain(Class<?>[] parameterTypes) {
        return new MethodWrapper(null, parameterTypes);
    }

    public String getName() {
        return name;
    }

    public Class<?>[] getParameterTypes() {
        return parameterTypes;
    }
}
