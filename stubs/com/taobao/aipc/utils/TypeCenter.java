// Stand-in for the maker's cross-process call library (not taken from any registry): the table of types known to both
// sides of a call, by name; resolves the type a parameter was sent with.
package com.taobao.aipc.utils;

import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.exception.IPCException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TypeCenter {
    private static final TypeCenter INSTANCE = new TypeCenter();

    private final Map<String, Class<?>> classes = new ConcurrentHashMap<>();

    public static TypeCenter getInstance() {
        return INSTANCE;
    }

    /** Remembers a type (primitives as their boxes) so it can be resolved by name later. */
    public void register(Class<?> clazz) {
        Class<?> type = TypeUtils.e(clazz);
        if (type != null) {
            classes.put(type.getName(), type);
        }
    }

    /** The type a parameter was sent with, or null for a parameter without one. */
    public Class<?> getClassType(ParameterWrapper parameterWrapper) throws IPCException {
        Class<?> type = parameterWrapper.getClassType();
        if (type == null) {
            return null;
        }
        Class<?> known = classes.get(type.getName());
        if (known != null) {
            return known;
        }
        try {
            known = Class.forName(type.getName());
        } catch (ClassNotFoundException e) {
            throw new IPCException(16, e);
        }
        classes.put(known.getName(), known);
        return known;
    }
}
