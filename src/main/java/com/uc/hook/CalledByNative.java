/*
 * Method annotation kept in class files but not at runtime, with an optional string value that
 * defaults to empty.
 */
package com.uc.hook;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解 用于标记由JNI调用的Java方法
 */
@Retention(RetentionPolicy.CLASS) // 保留
@Target({ElementType.METHOD}) // 只用于修饰方法
public @interface CalledByNative {
    String value() default "";
}
