package com.alrivik.feature.novel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Groups the nested types that callers name as NovelConst.*.
 */
public final class NovelConst {

    /**
     * Source-only retention: it is discarded at compile time and cannot be read by reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeepLinkModule {
    }
}
