/*
 * Casts HostLocator's open handler to CameraUrlHandler and opens the camera page with null and
 * false. Any other handler type throws ClassCastException.
 */
package app.aistudio.settings;

import app.camera2.CameraUrlHandler;

import app.host.HostLocator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OpenHandlerResetAction implements Function0 {
    @Override
    public final Object invoke() {
        ((CameraUrlHandler) HostLocator.getInstance().getOpenHandler()).openCameraPage(null, false);
        return Unit.INSTANCE;
    }
}
