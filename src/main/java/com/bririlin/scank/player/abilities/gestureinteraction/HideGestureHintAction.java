/*
 * Kotlin Function0 action that hides the layer manager of the BasicGestureInteraction it was built
 * with and returns Unit. This lets the hide be passed wherever a Kotlin () -> Unit is expected.
 */
package com.bririlin.scank.player.abilities.gestureinteraction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HideGestureHintAction implements Function0<Unit> {
    public final BasicGestureInteraction gestureInteraction;

    public HideGestureHintAction(BasicGestureInteraction gestureInteraction) {
        this.gestureInteraction = gestureInteraction;
    }

    @Override
    public final Unit invoke() {
        gestureInteraction.getLayerManager().hide();
        return Unit.INSTANCE;
    }
}
