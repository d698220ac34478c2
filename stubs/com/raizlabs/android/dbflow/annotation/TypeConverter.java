// Stand-in for DBFlow's @TypeConverter annotation (DBFlow is JitPack-hosted, not served by the registry): marks a
// class that maps a model field type to a stored column type; allowedSubtypes lists subclasses it also handles.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface TypeConverter {
    Class<?>[] allowedSubtypes() default {};
}
