/*
 * Holds process-wide CameraX setup state in static fields guarded by one lock: the active config,
 * the wrapper factory, the configuration future and the provider future. configure swaps in a new
 * config only when it is a different object; it then winds down any existing provider future and
 * chains ConfigInitCallback onto that shutdown. initProvider builds the provider future once, on
 * top of the configure future. initialize runs both in that order under the lock, and because the
 * lock is reentrant, the nested synchronized calls do not block.
 */
package app.camera8;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

import logging.LogUtils2;

@SuppressLint("RestrictedApi")
public class CameraXInitializer {
    /**
     * Null until initProvider runs, and reset to null by shutdownProvider so that the next
     * initProvider builds a fresh future.
     */
    public static ListenableFuture<ProcessCameraProvider> cameraProviderFuture;

    private static final Object lock = new Object();

    private static CameraXConfig cameraXConfig;

    private static CameraWrapperFactory wrapperFactory;

    private static CameraXConfig defaultConfig;

    private static ListenableFuture<Void> configFuture;

    public static Void configureCameraInstance(Void ignored) {
        LogUtils2.log("CameraXInit", "config camera instance");
        ProcessCameraProvider.e(cameraXConfig);
        return null;
    }

    public static ListenableFuture<Void> configure(@Nullable CameraXConfig config, @Nullable CameraWrapperFactory wrapperFactory1) {
        synchronized (lock) {
            CameraXConfig provided = resolveConfig(config);
            // The comparison is by identity, so a new but equal config object still triggers a
            // full reconfigure. Passing the same object returns the earlier future and keeps the
            // earlier wrapper factory, ignoring wrapperFactory1.
            if (CameraXInitializer.cameraXConfig == provided) {
                return configFuture;
            }
            wrapperFactory = wrapperFactory1;

            if (wrapperFactory == null) {
                wrapperFactory = new DefaultCameraWrapperFactory();
            }

            cameraXConfig = provided;

            // Runs after cameraXConfig is replaced, because configureCameraInstance reads that
            // field when the chained callback runs.
            ListenableFuture<Void> shutdownFuture = shutdownProvider();

            configFuture = Futures.m(shutdownFuture,
                    new ConfigInitCallback(),
                    CameraXExecutors.a());
            return configFuture;
        }
    }

    public static CameraXConfig getConfig() {
        return cameraXConfig;
    }

    public static CameraWrapperFactory getWrapperFactory() {
        return wrapperFactory;
    }

    public static CameraXConfig getDefaultConfig() {
        return resolveConfig(null);
    }

    @NonNull
    private static CameraXConfig resolveConfig(@Nullable CameraXConfig config) {
        synchronized (lock) {
            CameraXConfig provided;
            if (config != null) {
                provided = config;
            } else {
                if (defaultConfig == null) {
                    defaultConfig = Camera2Config.a();
                }
                provided = defaultConfig;
            }
            return provided;
        }
    }

    public static Object getLock() {
        return lock;
    }

    private static ListenableFuture<ProcessCameraProvider> initProvider(Context appContext) {
        synchronized (lock) {
            if (cameraProviderFuture == null) {
                // Passes the stored config to configure, which returns the existing configFuture
                // unless nothing was configured yet; on a first call with cameraXConfig null, for
                // example, it resolves and applies the default config.
                cameraProviderFuture = Futures.n(configure(cameraXConfig, wrapperFactory),
                        new CameraProviderInitFunction(appContext), CameraXExecutors.a());

                cameraProviderFuture.addListener(new InitFinishLogger(), CameraXExecutors.a());
            }

            return cameraProviderFuture;
        }
    }

    public static ListenableFuture<ProcessCameraProvider> initialize(Context appContext, @Nullable CameraXConfig config,
                                                                     @Nullable CameraWrapperFactory wrapperFactory) {
        synchronized (lock) {
            // If configure changed the config, shutdownProvider has already cleared
            // cameraProviderFuture, so initProvider creates a new one; with the same config,
            // initProvider returns the existing provider future.
            configure(config, wrapperFactory);
            return initProvider(appContext);
        }
    }

    private static ListenableFuture<Void> shutdownProvider() {
        synchronized (lock) {
            ListenableFuture<Void> shutdownFuture;
            if (cameraProviderFuture != null) {
                ListenableFuture<ProcessCameraProvider> provider = cameraProviderFuture;
                cameraProviderFuture = null;
                shutdownFuture = Futures.n(provider, new ShutdownCameraFunction(), CameraXExecutors.a());
            } else {
                shutdownFuture = Futures.h(null);
            }

            return shutdownFuture;
        }
    }
}
