/*
 * Called with a trace id and a result. It marks the canvas as ready and reports success using the
 * text of the second argument.
 */
package com.brarelor;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class InitSuccessCallback implements Function2<Object, Object, Unit> {
    public final BrareLorMainViewControllerV2 controller;

    public InitSuccessCallback(BrareLorMainViewControllerV2 controller) {
        this.controller = controller;
    }

    @Override
    public final Unit invoke(Object p1, Object p2) {
        final String traceId = (String) p1;
        final BrareLorMainViewControllerV2 controller = this.controller;
        controller.canvasReady.setValue(Boolean.TRUE);

        String reason = null;
        if (p2 != null) {
            reason = p2.toString();
        }
        // A null argument is reported as an empty string, so the report gets a non-null reason.
        if (reason == null) {
            reason = "";
        }
        BrareLorMainViewControllerV2._access$reportInitSuccess(controller, reason);
        return Unit.INSTANCE;
    }
}
