/*
 * Kotlin no-argument function that dismisses the captured dialog and returns Unit, so it can be
 * passed wherever a Function0<Unit> handler is expected.
 */
package com.alrivik.feature.player.panel;

import com.alrivik.feature.player.ui.dialog.VideoDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Dismisses the dialog and returns Unit
public final class DismissDialogAction implements Function0<Unit> {
    public final VideoDialog dialog;

    public DismissDialogAction(VideoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Unit invoke() {
        int i = AnthologyPanelContent.DEFAULT_FLAG;
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
