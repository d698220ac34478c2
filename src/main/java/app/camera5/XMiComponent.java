/*
 * Provides the "XMI" scan backend. It probes whether the MiCamera SDK is enabled, builds a CameraX
 * config to match, and starts CameraX through CameraXInitializer. openCamera calls init itself,
 * then builds an XMiCameraXComponent from the initializer's shared provider future and wrapper
 * factory. The initialization future is static, so instances share it while the initializer still
 * holds the config that was used.
 */
package app.camera5;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.RequiresPermission;
import androidx.camera.camera2.Camera2Config;
import app.camera5.g3_2;
import app.camera5.h3_2;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.Logger;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.skcamera.SKCamera;
import com.xiaomi.camera.sdk.MiCamera;

import app.camera3.LoggerAdapter;
import app.camera8.CameraXInitializer;
import app.camera8.CameraWrapperFactory;

import com.alrivik.feature.study.main.camera.CameraController;
import app.util11.ScanProvider;
import app.util11.ScanSession;

@SuppressLint(value={"RestrictedApi"})
public class XMiComponent implements ScanProvider {
    // Shared by every instance; reused only while CameraXInitializer's current config is the same
    // object as this instance's config.
    private static ListenableFuture<ScanSession> initFuture = null;
    private CameraXConfig cameraXConfig;
    private CameraWrapperFactory cameraInfoFactory;
    // Cached probe result: 0 not yet checked, 1 SDK enabled, -1 disabled or the probe threw.
    private int initState = 0;

    @Override // app.util11.ScanProvider
    public String getType() {
        return "XMI";
    }

    @Override // app.util11.ScanProvider
    @RequiresPermission("android.permission.CAMERA")
    public ListenableFuture<ScanSession> init(Context context) {
        // Config and factory are chosen once per instance, so later calls hand the initializer the
        // same object and the identity check below can match.
        if (this.cameraXConfig == null) {
            if (isSupported(context)) {
                Logger.e("SKCamera", "XMiComponent init config, support mi_camera");
                CameraSelector cameraSelector = g3_2.a;
                CameraXConfig defaultConfig = Camera2Config.defaultConfig();
                CameraXConfig.Builder builder = new CameraXConfig.Builder();
                // Supported path: the builder's c entry is h3_2's constructor, and its other
                // entries are taken from Camera2Config.defaultConfig().
                builder.c(h3_2::new);
                builder.b(defaultConfig.P(null));
                builder.d(defaultConfig.R(null));
                builder.g(defaultConfig.getExtra());
                builder.e(defaultConfig.S());
                builder.h(defaultConfig.U(null));
                builder.f(defaultConfig.T(null));
                this.cameraXConfig = builder.a();
                this.cameraInfoFactory = new XMiCameraInfoFactory();
            } else {
                // Unsupported path uses the initializer's default config with no custom wrapper
                // factory.
                Logger.e("SKCamera", "XMiComponent is not support, backup to camerax");
                this.cameraXConfig = CameraXInitializer.getDefaultConfig();
                this.cameraInfoFactory = null;
            }
        }
        synchronized (CameraXInitializer.getLock()) {
            // Reference comparison: a config built by another supported instance is a different
            // object, so it forces a new initialization.
            if (CameraXInitializer.getConfig() == this.cameraXConfig && initFuture != null) {
                return initFuture;
            }
        }
        if (SKCamera.getExecutor() != null) {
            Logger.b = new LoggerAdapter(SKCamera.getExecutor());
        }
        synchronized (CameraXInitializer.getLock()) {
            Logger.e("SKCamera", "init XMiComponent");
            // XMiProviderFactory turns the provider that initialization yields into an
            // XMiCameraProvider on CameraXExecutors.a(). The resulting future replaces the shared
            // one.
            initFuture = Futures.transform(CameraXInitializer.initialize(context, this.cameraXConfig, this.cameraInfoFactory), new XMiProviderFactory(), androidx.camera.core.impl.utils.executor.CameraXExecutors.a());
            return initFuture;
        }
    }

    @Override // app.util11.ScanProvider
    @RequiresPermission("android.permission.CAMERA")
    public CameraController openCamera(Context context) {
        init(context);
        return new XMiCameraXComponent(context, CameraXInitializer.cameraProviderFuture, CameraXInitializer.getWrapperFactory());
    }

    @Override // app.util11.ScanProvider
    @RequiresPermission("android.permission.CAMERA")
    public boolean isSupported(Context context) {
        int cachedState = this.initState;
        boolean supported = true;
        // Double-checked: the SDK is probed at most once per instance, and an exception from the
        // probe counts as unsupported (-1).
        if (cachedState == 0) {
            synchronized (this) {
                try {
                    if (this.initState == 0) {
                        this.initState = new MiCamera(context).isSdkEnable() ? 1 : -1;
                        Logger.e("SKCamera", "check XMiComponent support " + this.initState);
                    }
                } catch (Exception unused) {
                    this.initState = -1;
                }
            }
        }
        if (this.initState != 1) {
            supported = false;
        }
        return supported;
    }
}
