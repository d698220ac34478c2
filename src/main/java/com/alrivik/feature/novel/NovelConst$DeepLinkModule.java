package com.alrivik.feature.novel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only retention: it is discarded at compile time and cannot be read by reflection.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface NovelConst$DeepLinkModule {
}
