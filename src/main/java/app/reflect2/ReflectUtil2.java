/*
 * Invokes public methods by name through reflection, and on any failure reports the exception to
 * ExceptionReporter and returns null instead of throwing.
 */
package app.reflect2;

import java.lang.reflect.Method;

import com.uc.util.base.assistant.ExceptionReporter;

public final class ReflectUtil2 {
    public static Object invokeMethod(Object target, String methodName, Class[] clzs, Object[] args) {
        Object result = null;
        try {
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // exactly match clzs.
            Method method = target.getClass().getMethod(methodName, clzs);
            method.setAccessible(true);
            result = method.invoke(target, args);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
        return result;
    }

    public static Object invokeStaticMethod(Class clz, String methodName, Class[] clzs, Object[] args) {
        Object result = null;
        try {
            Method method = clz.getMethod(methodName, clzs);
            method.setAccessible(true);
            // The receiver is null because the method is expected to be static; a void method and
            // any caught failure both give null.
            result = method.invoke(null, args);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
        return result;
    }
}
