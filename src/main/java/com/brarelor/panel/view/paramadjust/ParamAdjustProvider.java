/*
 * Kotlin Function0 factory that builds a ParamAdjustAdapter whose intensity listener is tied to
 * the given container.
 */
package com.brarelor.panel.view.paramadjust;

import kotlin.jvm.functions.Function0;

public final class ParamAdjustProvider implements Function0 {
    public final ParamAdjustContainer container;

    public ParamAdjustProvider(ParamAdjustContainer paramAdjustContainer) {
        this.container = paramAdjustContainer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Every call builds a new adapter and a new listener; nothing is cached, so repeated calls
        // give distinct instances.
        return new ParamAdjustAdapter(new ParamAdjustContainer.ContainerIntensityListener(this.container));
    }
}
