/*
 * Kotlin Function0 supplier that creates a new, empty CopyOnWriteArrayList on each invoke, so
 * every caller gets its own list that can be iterated while other threads modify it.
 */
package com.bririlin.scank.player.abilities;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

public final class CopyOnWriteListFactory<T> implements Function0<CopyOnWriteArrayList<T>> {
    @Override
    public final CopyOnWriteArrayList<T> invoke() {
        return new CopyOnWriteArrayList<>();
    }
}
