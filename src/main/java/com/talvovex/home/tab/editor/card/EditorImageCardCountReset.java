/*
 * Zero-argument function that reads EditorImageCard.DEFAULT_INDEX into a local and returns Unit.
 */
package com.talvovex.home.tab.editor.card;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EditorImageCardCountReset implements Function0 {

    @Override
    public final Object invoke() {
        int index = EditorImageCard.DEFAULT_INDEX;
        return Unit.INSTANCE;
    }
}
