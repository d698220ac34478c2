/*
 * Marker annotation for types. CLASS retention keeps it in class files, but it cannot be read
 * through reflection at runtime.
 */
package com.uc.sanxia.export.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface Api {
}
