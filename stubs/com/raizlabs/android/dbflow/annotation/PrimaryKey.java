// Stand-in for DBFlow's @PrimaryKey annotation (DBFlow is JitPack-hosted, not served by the registry): the model
// field that is the table's primary key; autoincrement lets SQLite assign it on insert.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    boolean autoincrement() default false;
}
