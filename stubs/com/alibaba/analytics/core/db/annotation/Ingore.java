// Stand-in for the maker's analytics SDK (not served by any registry): marks a field that is not stored.
package com.alibaba.analytics.core.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ingore {
    
}
