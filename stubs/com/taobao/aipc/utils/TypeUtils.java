// Stand-in for the maker's cross-process call library (not taken from any registry): annotation and type helpers.
package com.taobao.aipc.utils;

import java.lang.annotation.Annotation;

public class TypeUtils {
    /** Whether the annotations include one of the given type. */
    public static boolean a(Annotation[] annotations, Class<? extends Annotation> annotationClass) {
        if (annotations == null) {
            return false;
        }
        for (Annotation annotation : annotations) {
            if (annotation != null && annotationClass.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }

    /** The type to describe across processes: primitives boxed, everything else as is. */
    public static Class<?> e(Class<?> type) {
        if (type == null || !type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
