package com.bririlin.publish.framework.infoflow;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Groups the nested types that callers name as SimpleJsonConverter.*.
 */
public final class SimpleJsonConverter {

    /**
     * Field marker, retained at runtime so reflection can read it.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface JsonField {
    }
}
