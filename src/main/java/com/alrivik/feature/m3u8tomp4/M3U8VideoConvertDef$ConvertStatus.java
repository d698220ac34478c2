package com.alrivik.feature.m3u8tomp4;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only retention: the annotation marks convert status values at compile time and is absent
 * at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface M3U8VideoConvertDef$ConvertStatus {
}
