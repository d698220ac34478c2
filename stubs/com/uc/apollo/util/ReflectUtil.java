// Stand-in for the media-player SDK's reflection helper (not served by any registry): finds classes, methods,
// constructors and fields by name and calls them, answering null (or the given default) where the lookup or call
// fails, as the player glue expects when an optional player part is absent.
package com.uc.apollo.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    /** As getClass2, but null if there is none. */
    public static Class<?> getClass(String name) {
        try {
            return getClass2(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static Class<?> getClass2(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public static Class<?> getClassSliently(String name) {
        return getClass(name);
    }

    /** As getMethod2, but null if there is none. */
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            return getMethod2(cls, name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** A method declared by the class or one of its supertypes, made accessible. */
    public static Method getMethod2(Class<?> cls, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException | SecurityException e) {
                // look further up
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static Constructor<?> getCtor2(Class<?> cls, Class<?>... parameterTypes) {
        if (cls == null) return null;
        try {
            Constructor<?> c = cls.getDeclaredConstructor(parameterTypes);
            c.setAccessible(true);
            return c;
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T newObject(Constructor<?> ctor, Object... args) {
        if (ctor == null) return null;
        try {
            return (T) ctor.newInstance(args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            android.util.Log.w(TAG, "newObject " + ctor, e);
            return null;
        }
    }

    /** Calls a static method. */
    public static <T> T call(Class<T> returnType, Method method, Object... args) {
        return invoke(returnType, null, method, args);
    }

    /** Calls a method on the receiver (a Class receiver, or null, means a static call). */
    public static <T> T call(Class<T> returnType, Object receiver, Method method) {
        return invoke(returnType, receiver, method, new Object[0]);
    }

    public static <T> T call(Class<T> returnType, Object receiver, Method method, Object a0) {
        return invoke(returnType, receiver, method, new Object[]{a0});
    }

    /** The arguments are given as one array. */
    public static <T> T call(Class<T> returnType, Object receiver, Method method, Object[] args) {
        return invoke(returnType, receiver, method, args);
    }

    public static <T> T call(Class<T> returnType, Object receiver, Method method, Object a0, Object a1) {
        return invoke(returnType, receiver, method, new Object[]{a0, a1});
    }

    public static <T> T call(Class<T> returnType, Object receiver, Method method, Object a0, Object a1, Object a2) {
        return invoke(returnType, receiver, method, new Object[]{a0, a1, a2});
    }

    public static <T> T call(Class<T> returnType, Object receiver, Method method, Object a0, Object a1, Object a2, Object a3) {
        return invoke(returnType, receiver, method, new Object[]{a0, a1, a2, a3});
    }

    public static <T> T call(Class<T> returnType, Object receiver, Method method, Object a0, Object a1, Object a2, Object a3, Object a4) {
        return invoke(returnType, receiver, method, new Object[]{a0, a1, a2, a3, a4});
    }

    /** Calls a static method found by class and method name. */
    public static <T> T call(Class<T> returnType, String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        Class<?> cls = getClass(className);
        return cls == null ? null : invoke(returnType, null, getMethod(cls, methodName, parameterTypes), args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T invoke(Class<T> returnType, Object receiver, Method method, Object[] args) {
        if (method == null) return null;
        if (receiver instanceof Class) receiver = null;
        try {
            Object r = method.invoke(receiver, args);
            return returnType == void.class || returnType == Void.class ? null : (T) r;
        } catch (ReflectiveOperationException | RuntimeException e) {
            android.util.Log.w(TAG, "call " + method.getName(), e);
            return null;
        }
    }

    /** A field's value read by name; null when absent. */
    public static <T> T getValue(Class<T> type, Object obj, String fieldName) {
        return getValue(type, obj, fieldName, null);
    }

    /** A field's value read by name from the object (or class, for a static field); the default when absent. */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Class<T> type, Object obj, String fieldName, T defaultValue) {
        if (obj == null || fieldName == null) return defaultValue;
        Class<?> cls = obj instanceof Class ? (Class<?>) obj : obj.getClass();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                Object v = f.get(obj instanceof Class ? null : obj);
                return v == null ? defaultValue : (T) v;
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (ReflectiveOperationException | RuntimeException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
