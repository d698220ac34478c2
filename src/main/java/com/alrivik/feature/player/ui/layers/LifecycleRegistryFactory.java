/*
 * Creates a LifecycleRegistry owned by the held AbstractVideoPanel; each invoke builds a separate
 * registry starting in the INITIALIZED state.
 */
package com.alrivik.feature.player.ui.layers;

import androidx.lifecycle.LifecycleRegistry;

import kotlin.jvm.functions.Function0;

public final class LifecycleRegistryFactory implements Function0 {
    public final AbstractVideoPanel panel;

    public LifecycleRegistryFactory(AbstractVideoPanel panel) {
        this.panel = panel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new LifecycleRegistry(this.panel);
    }
}
