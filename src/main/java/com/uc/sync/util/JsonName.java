/*
 * Declares a field annotation, kept at runtime, that carries a JSON name and, for list fields, the
 * element class.
 */
package com.uc.sync.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Json序列化|反序列化注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonName {

    //如果是List对象,通过注解找到元素的类型
    Class listParameterType() default Object.class;

    String value() default "";
}
