// Stand-in for DBFlow's @Table annotation (DBFlow is JitPack-hosted, not served by the registry): marks a model class
// stored in a table of the given database; name defaults to the class's simple name.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    Class<?> database();

    String name() default "";
}
