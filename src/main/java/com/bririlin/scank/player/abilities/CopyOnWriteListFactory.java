package com.bririlin.scank.player.abilities;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

/**
 * Lazy initializer giving a fresh CopyOnWriteArrayList, so iteration tolerates concurrent add and
 * remove.
 */
public final class CopyOnWriteListFactory implements Function0 {
    @Override
    public final Object invoke() {
        final KProperty<Object>[] field = BasicCtrlAbility.delegatedProperties;
        return new CopyOnWriteArrayList();
    }
}
