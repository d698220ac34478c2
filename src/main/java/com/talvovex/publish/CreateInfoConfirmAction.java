/*
 * Runs the confirm step for the held dialog: reports a confirm click, runs the optional confirm
 * callback, then dismisses the dialog.
 */
package com.talvovex.publish;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CreateInfoConfirmAction implements Function0 {
    public final Function0 onConfirm;
    public final ASPublishCreateInfoDialog dialog;

    public CreateInfoConfirmAction(Function0 onConfirm, ASPublishCreateInfoDialog dialog) {
        this.onConfirm = onConfirm;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        PublishStatReporter.reportInformationConfirmClick();
        Function0 onConfirm = this.onConfirm;
        if (onConfirm != null) {
            onConfirm.invoke();
        }

        // Dismissal comes last, so the callback runs while the dialog is still open; it happens
        // even when the callback is null.
        this.dialog.dismissDialog(false);
        return Unit.INSTANCE;
    }
}
