/*
 * Builds a new map on each call from seven quality keys to their Chinese display labels, for
 * example "super" to the label for ultra-clear.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class QualityLabelsSupplier implements Function0 {
    @Override
    public final Object invoke() {
        // mapOf keeps the order of insertion, so iteration runs from "4k" down to "low" and then
        // "raw".
        return MapsKt.mapOf(TuplesKt.to("4k", "无损4K"), TuplesKt.to("2k", "无损2K"),
                TuplesKt.to("super", "超清"), TuplesKt.to("high", "高清"),
                TuplesKt.to("normal", "标清"), TuplesKt.to("low", "流畅"),
                TuplesKt.to("raw", "原画"));
    }
}
