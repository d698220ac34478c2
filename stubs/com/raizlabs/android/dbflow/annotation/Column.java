// Stand-in for DBFlow's @Column annotation (DBFlow is JitPack-hosted, not served by the registry): a model field
// stored as a column; name defaults to the field's name.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";
}
