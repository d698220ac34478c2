/*
 * Kotlin Function0 supplier that returns a fresh, empty CopyOnWriteArrayList on each invoke, so no
 * two callers share a list and iteration tolerates concurrent changes.
 */
package com.bririlin.scank.player.abilities;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

public final class ListenerListFactory<T> implements Function0<CopyOnWriteArrayList<T>> {
    @Override
    public final CopyOnWriteArrayList<T> invoke() {
        return new CopyOnWriteArrayList<>();
    }
}
