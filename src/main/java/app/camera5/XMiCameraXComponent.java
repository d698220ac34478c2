/*
 * Binds the camera through CameraXBinder but resolves lens code 100 to the g3_2.a selector, the
 * same code XMiCameraProvider and MiCameraInfo use. Every other code goes to the base binder's
 * selector lookup.
 */
package app.camera5;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import app.camera5.g3_2;
import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.quamera.camerax.CameraXBinder;

import app.camera8.CameraWrapperFactory;

@RequiresApi(api=30)
public class XMiCameraXComponent extends CameraXBinder {
    public XMiCameraXComponent(@NonNull Context context, @NonNull ListenableFuture<ProcessCameraProvider> cameraProviderFuture, @NonNull CameraWrapperFactory cameraWrapperFactory) {
        super(context, cameraProviderFuture, cameraWrapperFactory);
    }

    @Override // com.bririlin.quamera.camerax.CameraXBinder
    public CameraSelector getCameraSelector(int i) {
        return i == 100 ? g3_2.a : super.getCameraSelector(i);
    }
}
