package app.camera3;

import androidx.arch.core.util.Function;
import androidx.camera.lifecycle.h_2;

import app.camera8.CameraProviderWrapper;
import app.camera8.CameraXInitializer;

/**
 * Wraps each h_2 result in a CameraProviderWrapper that shares CameraXInitializer's wrapper
 * factory.
 */
public final class CameraProviderFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        // Throws ClassCastException if the input is not an h_2.
        return new CameraProviderWrapper((h_2) obj, CameraXInitializer.getWrapperFactory());
    }
}
