/*
 * Wraps a like toggle as a no-argument Kotlin function: invoking it calls toggleLike on the
 * interact view it holds, then returns Unit.
 */
package com.talvovex.home.detail.card.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CardInteractAction implements Function0 {
    public final ASDetailCardInteractView interactView;

    public CardInteractAction(ASDetailCardInteractView interactView) {
        this.interactView = interactView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        this.interactView.toggleLike();
        return Unit.INSTANCE;
    }
}
