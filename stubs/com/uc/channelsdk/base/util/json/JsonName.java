// Stand-in for the maker's channel SDK (not served by any registry): the JSON name of a field.
package com.uc.channelsdk.base.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonName {
    String value();

    /** For a List field, the class of its elements. */
    Class<?> listParameterType() default Object.class;
}
