package com.uc.platform.base.service;

import com.uc.platform.base.service.cms.DefaultCmsService;
import com.uc.platform.base.service.cms.ICmsService;

import java.lang.reflect.Modifier;

/**
 * Creates the fallback implementation of a platform service nobody registered: the built-in default for a
 * known service interface, or a new instance when the class itself is a concrete service.
 */
public class DefaultServiceFactory {

    public static <T extends IService> T newInstance(Class<T> clazz) {
        if (clazz == ICmsService.class) {
            return clazz.cast(new DefaultCmsService());
        }
        if (!clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers())) {
            try {
                return clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot create service " + clazz.getName(), e);
            }
        }
        throw new RuntimeException("no default implementation for service " + clazz.getName());
    }
}
