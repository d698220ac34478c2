package com.uc.compass.export.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member that is part of the container's public API, so it is kept as it is for its callers.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Api {
}
