/*
 * A Kotlin no-argument action that dismisses the current EditInputDialog when one exists and
 * returns Unit.
 */
package com.brarelor.keyboard;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissPopupAction implements Function0 {
    public DismissPopupAction() {
    }

    @Override
    public final Object invoke() {
        // When no dialog is current, nothing happens.
        EditInputDialog dialog = EditInputDialog.getCurrent();
        if (dialog != null) {
            dialog.dismiss();
        }

        return Unit.INSTANCE;
    }
}
