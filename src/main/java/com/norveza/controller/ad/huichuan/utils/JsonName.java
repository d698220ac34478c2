package com.norveza.controller.ad.huichuan.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON key {@link JsonUtils} reads and writes a field under, and for a List field the class of its
 * elements.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonName {
    String value();

    Class listParameterType() default Object.class;
}
