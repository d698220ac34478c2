/*
 * Provides a CameraX-backed scanner whose init starts CameraX initialization and keeps the
 * resulting future in a static field shared by all instances. openCamera calls init only when
 * nothing is cached yet. It then builds a CameraXBinder from CameraXInitializer's provider future
 * and wrapper factory. isSupported answers true for every context.
 */
package app.camera3;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.RequiresPermission;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.Logger;

import app.camera8.CameraXInitializer;
import com.alrivik.feature.study.main.camera.CameraController;
import app.util11.ScanProvider;
import app.util11.ScanSession;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.quamera.camerax.CameraXBinder;
import com.bririlin.skcamera.SKCamera;

@SuppressLint("RestrictedApi")
public class CameraXComponent implements ScanProvider {

    @Override
    @RequiresPermission(Manifest.permission.CAMERA)
    public CameraController openCamera(Context context) {
        if (cameraProvider == null) {
            init(context);
        }
        return new CameraXBinder(context, CameraXInitializer.cameraProviderFuture, CameraXInitializer.getWrapperFactory());
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    @Override
    public String getType() {
        return "camerax";
    }

    private static ListenableFuture<ScanSession> cameraProvider;

    @RequiresPermission(Manifest.permission.CAMERA)
    @Override
    public ListenableFuture<ScanSession> init(Context context) {
        synchronized (CameraXInitializer.getLock()) {
            // The cached future is reused only while the initializer's config is the default one;
            // any other config starts a fresh initialization.
            if (CameraXInitializer.getConfig() == CameraXInitializer.getDefaultConfig()) {
                if (cameraProvider != null) {
                    return cameraProvider;
                }
            }
        }
        if (SKCamera.getExecutor() != null) {
            // When SKCamera supplies an executor, CameraX logging goes through a LoggerAdapter
            // around it before initialization begins.
            Logger.b = new LoggerAdapter(SKCamera.getExecutor());
        }
        synchronized (CameraXInitializer.getLock()) {
            Logger.e("SKCamera", "init CameraX Component");
            // Each ProcessCameraProvider is mapped to a wrapper on the CameraXExecutors.a()
            // executor, and the new future replaces the cached one.
            cameraProvider = Futures.transform(CameraXInitializer.initialize(context, null, null), new CameraProviderFunction(),
                    androidx.camera.core.impl.utils.executor.CameraXExecutors.a());
            return cameraProvider;
        }
    }
}
