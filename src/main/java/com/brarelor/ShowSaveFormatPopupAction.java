/*
 * Deferred call that shows the controller's save-format popup with the stored format flag and then
 * returns Unit.
 */
package com.brarelor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShowSaveFormatPopupAction implements Function0 {
    public final BrareLorMainViewControllerV2 controller;
    public final boolean saveFormat;

    public ShowSaveFormatPopupAction(BrareLorMainViewControllerV2 controller, boolean saveFormat) {
        this.controller = controller;
        this.saveFormat = saveFormat;
    }

    @Override
    public final Object invoke() {
        BrareLorMainViewControllerV2._access$showSaveFormatPopup(controller, saveFormat);
        return Unit.INSTANCE;
    }
}
