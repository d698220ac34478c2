package com.alrivik.feature.m3u8tomp4;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Groups the nested types that callers name as M3U8VideoConvertDef.*.
 */
public final class M3U8VideoConvertDef {

    /**
     * Source-only retention: the annotation marks convert status values at compile time and is absent
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConvertStatus {
    }
}
