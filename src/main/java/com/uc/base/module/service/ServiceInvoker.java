package com.uc.base.module.service;

/**
 * The callers' name for looking up a registered service; the lookup itself is {@link ServiceLocator#get(Class)}.
 */
public class ServiceInvoker {

    public static <T> T get(Class<T> type) {
        return ServiceLocator.get(type);
    }
}
