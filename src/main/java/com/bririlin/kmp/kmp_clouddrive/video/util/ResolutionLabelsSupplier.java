/*
 * Builds a new map on each call from the same seven quality keys to resolution labels, for example
 * "super" to "1080P" and "low" to "360P".
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class ResolutionLabelsSupplier implements Function0 {
    @Override
    public final Object invoke() {
        // mapOf keeps the order of insertion; "raw" maps to a Chinese text label instead of a
        // resolution.
        return MapsKt.mapOf(TuplesKt.to("4k", "4K"), TuplesKt.to("2k", "2K"), TuplesKt.to("super", "1080P"),
                TuplesKt.to("high", "720P"), TuplesKt.to("normal", "480P"), TuplesKt.to("low", "360P"),
                TuplesKt.to("raw", "无损下载"));
    }
}
