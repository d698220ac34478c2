package util;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Finds the CMS business data class a listener is declared for: the first type argument that is a
 * BaseCMSBizData subclass among the generic interfaces and superclasses of the listener's class
 * and its ancestors. Null when none is declared (a lambda or a raw listener).
 */
public final class CropContext {

    private CropContext() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseCMSBizData> Class<T> resolveBizClass(Class<?> listenerClass) {
        for (Class<?> c = listenerClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                Class<?> found = bizClassOf(type);
                if (found != null) {
                    return (Class<T>) found;
                }
            }
            Class<?> found = bizClassOf(c.getGenericSuperclass());
            if (found != null) {
                return (Class<T>) found;
            }
        }
        return null;
    }

    private static Class<?> bizClassOf(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
            if (arg instanceof Class && BaseCMSBizData.class.isAssignableFrom((Class<?>) arg)) {
                return (Class<?>) arg;
            }
        }
        return null;
    }
}
