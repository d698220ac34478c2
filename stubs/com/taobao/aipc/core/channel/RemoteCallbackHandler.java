// Stand-in for the maker's cross-process call library (not taken from any registry): answers calls on the proxy that
// stands for a caller's callback. With no caller process bound, a callback call returns its type's default value.
package com.taobao.aipc.core.channel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class RemoteCallbackHandler implements InvocationHandler {
    private final String className;
    private final int index;

    public RemoteCallbackHandler(String className, int index) {
        this.className = className;
        this.index = index;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "Callback[" + className + "#" + index + "]";
            }
        }
        Class<?> type = method.getReturnType();
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) return false;
        if (type == char.class) return (char) 0;
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        return 0d;
    }
}
