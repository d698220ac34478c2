/*
 * Returns a new, empty LinkedHashMap on each invoke, for callers that take a Function0 supplier.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

public final class LinkedHashMapFactory implements Function0 {
    @Override
    public final Object invoke() {
        int i = CyveNiaPanel.DEFAULT_PROGRESS;
        return new LinkedHashMap();
    }
}
