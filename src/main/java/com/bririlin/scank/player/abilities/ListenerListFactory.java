package com.bririlin.scank.player.abilities;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

/**
 * Lazy initializer for a listener list; copy-on-write lets listeners unregister while being
 * notified.
 */
public final class ListenerListFactory implements Function0 {
    @Override
    public final Object invoke() {
        final KProperty<Object>[] field = BasicCtrlAbility.delegatedProperties;
        return new CopyOnWriteArrayList();
    }
}
