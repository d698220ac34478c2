/*
 * Returns a new, empty LinkedHashMap on each invoke call; entries added to it keep their insertion
 * order.
 */
package com.alrivik.feature.player.ui.layers;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

public final class LinkedHashMapFactory implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new LinkedHashMap<>();
    }
}
