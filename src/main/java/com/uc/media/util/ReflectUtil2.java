package com.uc.media.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection on the media plugin's classes. Lookups and calls never throw: a failure is logged and gives null (or,
 * for a primitive result type, that type's zero value).
 */
public final class ReflectUtil2 {

    private static final String TAG = "ucmedia";

    private ReflectUtil2() {
    }

    /** The public method of {@code cls} (declared or inherited), or null. */
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        if (cls == null) {
            return null;
        }
        try {
            return cls.getMethod(name, parameterTypes);
        } catch (Exception e) {
            Log.e(TAG, "getMethod " + name + " failed: " + e);
            return null;
        }
    }

    /** The method of {@code cls} or of a superclass, whatever its access, made accessible; or null. */
    public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                break;
            }
        }
        Log.e(TAG, "findMethod " + name + " failed");
        return null;
    }

    /** The field of {@code cls} or of a superclass, whatever its access, made accessible; or null. */
    public static Field getField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                break;
            }
        }
        Log.e(TAG, "getField " + name + " failed");
        return null;
    }

    /** The classes of the arguments, in order; a null argument counts as Object. */
    public static Class<?>[] getArgTypes(Object[] args) {
        if (args == null) {
            return new Class<?>[0];
        }
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i] == null ? Object.class : args[i].getClass();
        }
        return types;
    }

    /**
     * Calls {@code method} on {@code target} (null for a static method) and returns its result; on failure the zero
     * value of a primitive {@code resultType}, otherwise null.
     */
    public static Object invoke(Class<?> resultType, Object target, Method method, Object... args) {
        if (method != null) {
            try {
                return method.invoke(target, args);
            } catch (Exception e) {
                Log.e(TAG, "invoke " + method.getName() + " failed: " + e);
            }
        }
        return zeroOf(resultType);
    }

    /** Same as {@link #invoke}. */
    public static Object invokeMethod(Class<?> resultType, Object target, Method method, Object... args) {
        return invoke(resultType, target, method, args);
    }

    private static Object zeroOf(Class<?> type) {
        if (type == Boolean.TYPE) {
            return Boolean.FALSE;
        } else if (type == Integer.TYPE) {
            return 0;
        } else if (type == Long.TYPE) {
            return 0L;
        } else if (type == Float.TYPE) {
            return 0f;
        } else if (type == Double.TYPE) {
            return 0d;
        } else if (type == Short.TYPE) {
            return (short) 0;
        } else if (type == Byte.TYPE) {
            return (byte) 0;
        } else if (type == Character.TYPE) {
            return (char) 0;
        }
        return null;
    }
}
