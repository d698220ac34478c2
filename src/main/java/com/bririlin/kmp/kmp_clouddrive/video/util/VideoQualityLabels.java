/*
 * Singleton that serves the two label maps. Each map is built by its supplier on first access and
 * then reused. Kotlin's lazy, called without a mode, synchronizes that first build, so concurrent
 * first callers build each map only once.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class VideoQualityLabels {
    @NotNull
    public static final VideoQualityLabels INSTANCE = new VideoQualityLabels();
    @NotNull
    private static final Lazy qualityLabelsLazy = LazyKt.lazy(new QualityLabelsSupplier());
    @NotNull
    private static final Lazy resolutionLabelsLazy = LazyKt.lazy(new ResolutionLabelsSupplier());

    /**
     * The raw Lazy value is cast to a String-to-String map, so it depends on the supplier
     * returning that shape.
     */
    @NotNull
    public final Map<String, String> getResolutionLabels() {
        return (Map) resolutionLabelsLazy.getValue();
    }

    @NotNull
    public final Map<String, String> getQualityLabels() {
        return (Map) qualityLabelsLazy.getValue();
    }

    /**
     * Private, so INSTANCE is the only instance.
     */
    private VideoQualityLabels() {}
}
