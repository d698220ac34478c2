/*
 * Calls a method by name through reflection, inferring its parameter types from the runtime
 * classes of the arguments and searching the class hierarchy for a public or declared match.
 * invoke does not throw for a missing method or a failing call: it falls back to null or, for a
 * primitive return class, a zero or false value, so callers can unbox the result. Boxed arguments
 * are looked up as their primitive types through the primitiveWrappers table.
 */
package com.uc.picturemode.base;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtil {

    /**
     * Method.invoke 的封装
     *
     * @param rt           如果 method 无返回值，则 rt 为 void.class; 如果 method 返回基本类型(int，char，..)，则 rt 为对应的
     *                     xx.class ( int.class )，而不是其包装类；否则 rt 为返回的类型（也可以是 Object.class）
     * @param instance     是待执行 method 的对象
     * @param argumentList 对应 method 的参数列表，实现代码中会根据 argumentList 自动适配实际的调用参数（比如固定类型转
     *                     换）。因此 argumentList 中的元素应和实际调用参数一一对应。
     */
    public static <T> T invoke(Class<T> rt, Object instance, String methodName, Object... argumentList) {
        // A null target returns null at once, even when rt is primitive.
        if (instance == null)
            return null;

        Method m;
        Class<? extends Object> cls = instance.getClass();
        Class<?>[] parameterTypes = null;
        if (argumentList != null) {
            parameterTypes = new Class<?>[argumentList.length];
            for (int i = 0; i != argumentList.length; ++i) {
                Object argument = argumentList[i];
                if (argument == null) {
                    parameterTypes[i] = null;
                    continue;
                }
                Class<?> cls0 = argument.getClass();
                // Boxed values map to primitive classes, so invoke(int.class, obj, "add", 1, "x")
                // searches for add(int, String); reflection unboxes the Integer when calling.
                Class<?> wrapperCls = primitiveWrappers.get(cls0);
                if (wrapperCls != null) {
                    parameterTypes[i] = wrapperCls;
                } else {
                    parameterTypes[i] = cls0;
                }
            }
        }
        try {
            // A lookup failure is absorbed here, and the method falls through to the default-value
            // branch below.
            m = findMethod(cls, methodName, parameterTypes);
        } catch (Throwable t) {
            t = null;
            m = null;
        }
        if (m != null) {
            try {
                Object rt0 = m.invoke(instance, argumentList);
                // With a void return class the result is discarded even when the call succeeded.
                if (rt == void.class) {
                    return null;
                } else if (rt0 == null) {
                    return null;
                } else {
                    return (T) rt0;
                }
            } catch (Exception e) {
                e = null;
            }
        }

        // Reached when no method was found or the invocation threw; char.class and every reference
        // type get null here.
        Object u = null;
        if (void.class == rt) {
            return null;
        } else if (boolean.class == rt) {
            u = false;
        } else if (byte.class == rt) {
            u = (byte) 0;
        } else if (short.class == rt) {
            u = (short) 0;
        } else if (int.class == rt) {
            u = 0;
        } else if (long.class == rt) {
            u = (long) 0;
        } else if (float.class == rt) {
            u = 0.0f;
        } else if (double.class == rt) {
            u = 0.0d;
        } else {
            return null;
        }
        return (T) u;
    }

    /**
     * 此为 Class 的 getMethod 的改良版，会沿父类依次查找 public 及 declared 的 method
     */
    public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        if (cls == null) {
            throw new IllegalArgumentException("class is null pointer");
        }
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("invalid method name");
        }

        Method m = null;
        Class<?> current = cls;
        NoSuchMethodException exception = null;
        while (m == null && current != null) {
            try {
                try {
                    // getMethod covers public members, including inherited ones; getDeclaredMethod
                    // then covers any access level declared directly on current.
                    m = current.getMethod(name, parameterTypes);
                    Log.e("reflect", "1, method: " + m + ", class: " + current);
                } catch (NoSuchMethodException e) {
                    m = current.getDeclaredMethod(name, parameterTypes);
                    Log.e("reflect", "2, method: " + m + ", class: " + current);
                }
            } catch (NoSuchMethodException e) {
                exception = e;
                // Both lookups failed on this class, so the search moves one level up and keeps
                // the latest exception for rethrow.
                current = current.getSuperclass();
            }
        }
        if (m != null) {
            try {
                // Makes non-public matches callable; if the platform refuses, the method is still
                // returned and the later invoke may throw.
                m.setAccessible(true);
            } catch (Throwable t) {
                // ignore
            }
            return m;
        }
        if (exception != null) {
            throw exception;
        }

        throw new NoSuchMethodException("can't find method " + name + " in class " + cls);
    }

    /**
     * native 方法：重置类的 ClassLoader
     */
    public static native boolean nativeResetClassLoader(Class cls, ClassLoader cl, Class parent);

    /**
     * Keys are wrapper classes and values are the primitive TYPE objects; the map is filled once
     * in the static block below and only read afterwards.
     */
    private final static Map<Class<?>, Class<?>> primitiveWrappers = new HashMap<Class<?>, Class<?>>();

    static {
        primitiveWrappers.put(Boolean.class, Boolean.TYPE);
        primitiveWrappers.put(Character.class, Character.TYPE);
        primitiveWrappers.put(Byte.class, Byte.TYPE);
        primitiveWrappers.put(Short.class, Short.TYPE);
        primitiveWrappers.put(Integer.class, Integer.TYPE);
        primitiveWrappers.put(Long.class, Long.TYPE);
        primitiveWrappers.put(Float.class, Float.TYPE);
        primitiveWrappers.put(Double.class, Double.TYPE);
        primitiveWrappers.put(Void.class, Void.TYPE);
    }

}
