// Stand-in for the maker's annotation library (not served by any registry): marks a member that is called
// from outside (for example by reflection), so it must be kept.
package com.uc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface Invoker {
    InvokeType type();
}
