/*
 * Reflection helpers that look up fields and methods by name, force them accessible, and turn most
 * failures into null or a silent no-op. findMethod alone walks up the superclass chain, and it
 * throws when nothing matches. The field helpers and invokeMethod check only the runtime class's
 * declarations and public members.
 */
package app.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtil2 {

    /**
     * Tries a field declared in the runtime class itself, then a public one, which may be
     * inherited. A non-public superclass field is not found, and null is returned. A null target
     * throws NullPointerException, which is not caught.
     */
    public static Object getFieldValue(Object target, String fieldName) {
        try {
            Field field;
            try {
                field = target.getClass().getDeclaredField(fieldName);
            } catch (Exception e) {
                field = target.getClass().getField(fieldName);
            }
            field.setAccessible(true);
            Object result = field.get(target);
            return result;
        } catch (IllegalAccessException | NoSuchFieldException e) {

        }
        return null;
    }

    /**
     * Any Throwable from findMethod, including the IllegalArgumentException for a null class or an
     * empty name, becomes null.
     */
    public static Method findMethodOrNull(final Class<?> cls, final String name, final Class<?>... parameterTypes) {
        try {
            return findMethod(cls, name, parameterTypes);
        } catch (Throwable t) {
            return null;
        }
    }

    public static Method findMethod(final Class<?> cls, final String name, final Class<?>... parameterTypes) throws NoSuchMethodException {
        if (cls == null) {
            throw new IllegalArgumentException("class is null pointer");
        }

        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("invalid method name");
        }

        NoSuchMethodException lastException = null;
        Method result = null;
        Class startClass = cls;

        // For each class from cls upward, public methods (inherited too) are tried first, then any
        // method declared in that class. On a miss the search moves to the superclass and stops
        // when that is null, as happens past Object or at once for an interface.
        while (result == null && startClass != null) {
            try {
                result = startClass.getMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
                try {
                    result = startClass.getDeclaredMethod(name, parameterTypes);
                } catch (NoSuchMethodException ne) {
                    lastException = ne;
                    startClass = startClass.getSuperclass();
                }
            }
        }

        if (result != null) {
            try {
                result.setAccessible(true);
            } catch (Throwable el) {
                el.toString();
            }
        } else {
            cls.toString();
            // The exception thrown comes from the topmost class tried, not from cls.
            if (lastException != null) {
                throw lastException;
            } else {
                throw new NoSuchMethodException("can't find method " + name + "(" + parameterTypes + ") in class " + cls);
            }
        }

        return result;
    }

    /**
     * Finds public methods only. Returns null when the lookup fails, when the invoked method
     * throws (the InvocationTargetException is dropped), and for void methods.
     */
    public static Object invokeMethod(Object object, String method, Class[] classTypes, Object[] args) {
        Object ret = null;
        try {
            Method targetMethod = object.getClass().getMethod(method, classTypes);
            targetMethod.setAccessible(true);
            ret =  targetMethod.invoke(object, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e1) {

        }
        return ret;
    }

    /**
     * Only the two listed exceptions are caught, so a value of the wrong type throws
     * IllegalArgumentException to the caller.
     */
    public static void setFieldValue(Object target, String fieldName, Object value) {
        try {
            Field field;
            try {
                field = target.getClass().getDeclaredField(fieldName);
            } catch (Exception e) {
                field = target.getClass().getField(fieldName);
            }
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException | NoSuchFieldException e) {

        }
    }

    /**
     * Catches every Exception, so a wrong value type or a null target is also ignored.
     */
    public static void setFieldQuietly(Object target, String fieldName, Object value) {
        try {
            Field field;
            try {
                field = target.getClass().getDeclaredField(fieldName);
            } catch (Exception e) {
                field = target.getClass().getField(fieldName);
            }
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {

        }
    }

}
