/*
 * Wraps an object in a dynamic proxy that reaches it only through a weak reference, so holding the
 * proxy does not keep the object alive. createWeakProxy gathers the object's interfaces via
 * InterfaceCollector and builds the proxy over all of them. WeakInvocationHandler forwards each
 * call while the target lives and returns a default value once it has been collected.
 */
package com.norveza.controller.ad.huichuan.utils;

import reflection.InterfaceCollector;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class used to get weakRef proxy for tracking.
 */
public final class AdTrackingUtils {

    public static <T> T createWeakProxy(T ad) {
        if (ad == null) {
            return null;
        }
        try {
            Class<?> adClass = ad.getClass();
            Set<Class<?>> interfaceSet = new HashSet<>();
            InterfaceCollector.collectInterfaces(adClass, interfaceSet);
            // With no interfaces a proxy cannot stand in for the object, so the object itself is
            // returned; any failure while building the proxy also returns it unwrapped.
            Class<?>[] iArr = interfaceSet.toArray(new Class[0]);
            if (iArr.length > 0) {
                return (T) Proxy.newProxyInstance(
                    adClass.getClassLoader(),
                    iArr,
                    new WeakInvocationHandler<>(ad));
            }
            return ad;
        } catch (Throwable t) {
            return ad;
        }
    }

    private static class WeakInvocationHandler<T> implements InvocationHandler {

        private WeakReference<T> targetRef;

        WeakInvocationHandler(T target) {
            this.targetRef = new WeakReference<>(target);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Every proxy call, including equals, hashCode and toString, goes through here, so
            // after collection hashCode yields 0 and equals yields false.
            T target = targetRef.get();
            if (target == null) {
                //retVal=0, when method return value is int/long/float/double/short/byte
                //retVal=false, when method return value is boolean
                //retVal=’\0’, when method return value is char
                //retVal=null, when method return other type
                Object retVal = null;
                Class<?> retType = method.getReturnType();
                // Boxed return types get the same defaults as primitives, e.g. a method declared
                // to return Integer yields 0 rather than null; void and object types get null.
                if (retType != null) {
                    if (retType == boolean.class || retType == Boolean.class) {
                        retVal = false;
                    } else if (retType == byte.class || retType == Byte.class) {
                        retVal = (byte) 0;
                    } else if (retType == char.class || retType == Character.class) {
                        retVal = '\0';
                    } else if (retType == short.class || retType == Short.class) {
                        retVal = (short) 0;
                    } else if (retType == int.class || retType == Integer.class) {
                        retVal = 0;
                    } else if (retType == long.class || retType == Long.class) {
                        retVal = (long) 0;
                    } else if (retType == float.class || retType == Float.class) {
                        retVal = (float) 0;
                    } else if (retType == double.class || retType == Double.class) {
                        retVal = (double) 0;
                    }
                }
                return retVal;
            } else {
                // Exceptions thrown by the target come out of Method.invoke wrapped in
                // InvocationTargetException, not as thrown.
                return method.invoke(target, args);
            }
        }
    }
}
