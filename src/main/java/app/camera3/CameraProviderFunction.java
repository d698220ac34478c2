package app.camera3;

import androidx.arch.core.util.Function;
import androidx.camera.lifecycle.ProcessCameraProvider;

import app.camera8.CameraProviderWrapper;
import app.camera8.CameraXInitializer;

/**
 * Wraps each ProcessCameraProvider result in a CameraProviderWrapper that shares CameraXInitializer's wrapper
 * factory.
 */
public final class CameraProviderFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        // Throws ClassCastException if the input is not a ProcessCameraProvider.
        return new CameraProviderWrapper((ProcessCameraProvider) obj, CameraXInitializer.getWrapperFactory());
    }
}
