/*
 * Decides whether a method on an interaction object should be called remotely, caching each answer
 * per object and method. Calls made in the main process are never treated as remote, and those
 * answers are not cached.
 */
package remote.call;

import com.taobao.process.interaction.annotation.Remote;

import app.interaction.InteractionBase;
import app.ipc.RemoteFilter;
import app.process.ProcessUtil;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteMethodFilter implements RemoteFilter {
    /**
     * Both cache levels are ConcurrentHashMap instances, and no entry is ever removed.
     */
    private Map<InteractionBase, Map<Method, Boolean>> methodCache = new ConcurrentHashMap();

    public boolean isRemoteMethod(InteractionBase interactionBase, Method method) {
        if (ProcessUtil.isInMainProcess()) {
            return false;
        }
        Map<Method, Boolean> methodMap = methodCache.get(interactionBase);
        if (methodMap != null) {
            if (methodMap.get(method) != null) {
                return methodMap.get(method).booleanValue();
            }
        } else {
            methodMap = new ConcurrentHashMap<>();
            methodCache.put(interactionBase, methodMap);
        }
        Class<?> clazz = method.getDeclaringClass();
        // A @Remote annotation on the method's declaring class makes the method remote. Otherwise
        // the object's own class must declare a method with the same signature annotated @Remote.
        if (clazz.getAnnotation(Remote.class) != null) {
            methodMap.put(method, true);
            return true;
        }
        try {
            // getDeclaredMethod searches only that exact class. An annotated method declared in a
            // superclass is therefore not found, and false is cached.
            Method interactionMethod = interactionBase.getClass().getDeclaredMethod(method.getName(),
                    method.getParameterTypes());
            if (interactionMethod.getAnnotation(Remote.class) != null) {
                methodMap.put(method, true);
                return true;
            }
            methodMap.put(method, false);
            return false;
        } catch (NoSuchMethodException e) {
            methodMap.put(method, false);
            return false;
        }
    }
}
