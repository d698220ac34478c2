/*
 * Action whose invoke never completes: it casts the stored panel event to
 * ShowBackAiVideoTemplateList, builds a SelectAiVideoTemplateData with null data, 500L and true,
 * discards it, then throws.
 */
package com.alrivik.feature.aipicvideo;

import com.alrivik.feature.mellazo2.dialog.MellaZoDialogAction;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelEvent;

import kotlin.jvm.functions.Function0;

public final class ThrowingDialogAction implements Function0 {
    public final MellaZoPanelEvent dialogState;

    public ThrowingDialogAction(AiVideoPanelViewModel aiVideoPanelViewModel, MellaZoPanelEvent mellaZoPanelEvent) {
        this.dialogState = mellaZoPanelEvent;
    }

    /**
     * A stored panel event of any other subtype fails the cast with a ClassCastException before
     * the throw is reached.
     */
    @Override
    public final Object invoke() {
        ((MellaZoPanelEvent.ShowBackAiVideoTemplateList) this.dialogState).getClass();
        new MellaZoDialogAction.SelectAiVideoTemplateData(null, 500L, true);
        // Never returns normally.
        throw null;
    }
}
