package com.alrivik.feature.player.subtitle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only marker; it is erased after compilation and cannot be checked at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VideoSubtitleInfo$SubtitleType {
}
