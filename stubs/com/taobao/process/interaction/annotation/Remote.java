// Stand-in for the maker's process-interaction library (not taken from any registry): marks a type or method callable
// from another process.
package com.taobao.process.interaction.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Remote {
}
