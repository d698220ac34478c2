/*
 * Finds and calls methods by reflection and supplies zero-like fallback values for return types.
 * invokeMethod caches each declared method it looks up in a concurrent map keyed by class, method
 * and parameter type names, so repeat calls skip the lookup.
 */
package app.ipc5;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReflectUtils {

  public static final int DEFAULT_FLAGS = 0;

  private static final Map<String, Method> methodCache = new ConcurrentHashMap<>();

  /**
   * Searches public methods, inherited ones included, for the first whose name and parameter count
   * match and whose parameter class names equal the given strings in order, e.g. "int" or
   * "java.lang.String". A null array matches only no-argument methods, and no match returns null.
   */
  public static Method findMethod(Class<?> targetClazz, String methodName, String[] pramTypes) {
    for (Method method : targetClazz.getMethods()) {
      if (method.getName().equals(methodName) && method.getParameterTypes().length == (pramTypes == null ? 0 : pramTypes.length)) {
        boolean allParamTypeMatch = true;
        Class<?>[] paramTypeClz = method.getParameterTypes();
        for (int j = 0; j < paramTypeClz.length; j++) {
          String paramType = pramTypes == null ? null : pramTypes[j];
          Class<?> paramTypeClass = paramTypeClz[j];
          if (!TextUtils.equals(paramTypeClass.getName(), paramType)) {
            allParamTypeMatch = false;
            break;
          }
        }
        if (allParamTypeMatch) {
          return method;
        }
      }
    }
    return null;
  }

  /**
   * Primitives and their wrappers map to zero of that type, boolean to false and void to null.
   * char.class gives (char) 0, but Character.class falls through to null. Other Number types, such
   * as BigInteger, get an Integer 0.
   */
  public static Object defaultReturnValue(Class<?> returnType) {
    if (returnType == boolean.class || returnType == Boolean.class) {
      return Boolean.FALSE;
    }
    if (returnType == void.class) {
      return null;
    }
    if (returnType == long.class || returnType == Long.class) {
      return 0L;
    }
    if (returnType == double.class || returnType == Double.class) {
      return 0d;
    }
    if (returnType == float.class || returnType == Float.class) {
      return 0f;
    }
    if (returnType == short.class || returnType == Short.class) {
      return (short) 0;
    }
    if (returnType == byte.class || returnType == Byte.class) {
      return (byte) 0;
    }
    if (returnType == char.class) {
      return (char) 0;
    }
    // int, Integer and other Number subclasses get an Integer 0.
    if (returnType.isPrimitive() || Number.class.isAssignableFrom(returnType)) {
      return 0;
    }
    return null;
  }

  public static Object invokeMethod(Class<?> targetClass, Object target,
      String methodName, Class<?>[] paramType, Object[] args) throws Exception {
    Method method = null;
    Map<String, Method> cache = methodCache;
    // Example key: com.x.Foo.bar(int,java.lang.String); a null or empty paramType leaves just
    // com.x.Foo.bar.
    String key = targetClass.getName().concat(".").concat(methodName);
    if (paramType != null && paramType.length > 0) {
      String paramsKey = key.concat("(");
      for (Class<?> cl : paramType) {
        paramsKey = paramsKey.concat(cl.getName()).concat(",");
      }
      key = paramsKey.substring(0, paramsKey.length() - 1).concat(")");
    }

    try {
      if (cache.containsKey(key)) {
        method = cache.get(key);
      }
    } catch (Throwable ignored) {
      // ignored
    }

    if (method == null) {
      if (paramType == null) {
        // getDeclaredMethod sees only methods declared on targetClass itself, not inherited ones,
        // and throws NoSuchMethodException when none matches. setAccessible lets private methods
        // be called.
        method = targetClass.getDeclaredMethod(methodName);
      } else {
        method = targetClass.getDeclaredMethod(methodName, paramType);
      }
      method.setAccessible(true);
      cache.put(key, method);
    }

    if (args == null) {
      return method.invoke(target);
    } else {
      return method.invoke(target, args);
    }
  }
}
