/*
 * Function adapter that forwards its input, which must be a Void or null, to
 * CameraXInitializer.configureCameraInstance.
 */
package app.camera8;

import androidx.arch.core.util.Function;

public final class ConfigInitCallback implements Function {

    @Override  // androidx.arch.core.util.Function
    public final Object apply(Object obj) {
        return CameraXInitializer.configureCameraInstance((Void) obj);
    }
}
