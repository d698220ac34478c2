/*
 * Marker for constructors, methods and types with an optional string value; it is kept in class
 * files but not readable at runtime.
 */
package com.uc.pars.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
    String value() default "";
}
