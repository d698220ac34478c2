/*
 * Abstract InvocationHandler that also acts as a PermissionProxy of type 0 with no request. invoke
 * stores the called method and its arguments. dispatch can then pass those arguments to
 * handleArgs, and invokeStoredMethod can replay the method without a receiver.
 */
package com.alrivik.services.permission;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ProxyInvocationHandler implements InvocationHandler, PermissionProxy {

    private Method method;
    private Object[] args;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        this.method = method;
        this.args = args;
        method.getName();
        // 每次调用都以 NullPointerException 结束
        throw null;
    }

    @Override
    public PermissionRequest2 getRequest() {
        return null;
    }

    @Override
    public int getProxyType() {
        return 0;
    }

    void dispatch() {
        if (args != null) {
            handleArgs(args);
        }
    }

    protected abstract void handleArgs(Object[] aArgs);

    void invokeStoredMethod() {
        if (method != null) {
            try {
                // A null receiver fits only static methods. The three listed reflective exceptions
                // are swallowed.
                method.invoke(null, args);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }
}
