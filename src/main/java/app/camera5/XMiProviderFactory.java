/*
 * Converts the ProcessCameraProvider produced by CameraX initialization into an XMiCameraProvider
 * that uses the initializer's current wrapper factory.
 */
package app.camera5;

import androidx.arch.core.util.Function;
import androidx.camera.lifecycle.ProcessCameraProvider;

import app.camera8.CameraXInitializer;

public final class XMiProviderFactory implements Function {
    @Override // androidx.arch.core.util.Function
    public final Object apply(Object obj) {
        return new XMiCameraProvider((ProcessCameraProvider) obj, CameraXInitializer.getWrapperFactory());
    }
}
