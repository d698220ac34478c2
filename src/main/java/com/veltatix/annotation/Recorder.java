package com.veltatix.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an editing command method whose effect is recorded for undo: {@code className} names the command
 * class that records it, {@code function} the method that reverses it, and {@code param} the reversing
 * call's parameters as "type|name" pairs.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Recorder {
    String className();

    String function();

    String[] param() default {};
}
