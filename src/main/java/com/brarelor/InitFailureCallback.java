/*
 * Called with a trace id and an error. It marks the canvas as not ready and reports the failure
 * with a message built from the error.
 */
package com.brarelor;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class InitFailureCallback implements Function2<Object, Object, Unit> {
    public final BrareLorMainViewControllerV2 controller;

    public InitFailureCallback(BrareLorMainViewControllerV2 controller) {
        this.controller = controller;
    }

    @Override
    public final Unit invoke(Object p1, Object p2) {
        final String traceId = (String) p1;
        final BrareLorMainViewControllerV2 controller = this.controller;
        controller.canvasReady.setValue(Boolean.FALSE);

        Exception exception = null;
        if (p2 instanceof Exception) {
            exception = (Exception) p2;
        }

        // An error that is not an Exception gives no message, so concatenation yields
        // "SETUP_CANVAS_FAIL null".
        BrareLorMainViewControllerV2._access$reportInitFailed(controller, "SETUP_CANVAS_FAIL " + (exception != null ? exception.getMessage() : null));
        return Unit.INSTANCE;
    }
}
