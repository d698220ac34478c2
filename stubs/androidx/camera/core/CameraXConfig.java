// Stand-in for CameraX (androidx.camera; not served to this build): the CameraX configuration; values are kept by the
// builder's shrunk setters (b, c, d, e, f, g, h) and read back by the shrunk getters (P, R, S, T, U) with defaults.
package androidx.camera.core;

import androidx.camera.core.impl.CameraFactory;

public class CameraXConfig {
    private final Object cameraFactoryProvider;
    private final Object deviceSurfaceManagerProvider;
    private final Object useCaseConfigFactoryProvider;
    private final Object cameraExecutor;
    private final Object schedulerHandler;
    private final Object extra;

    private CameraXConfig(Builder builder) {
        this.cameraFactoryProvider = builder.cameraFactoryProvider;
        this.deviceSurfaceManagerProvider = builder.deviceSurfaceManagerProvider;
        this.useCaseConfigFactoryProvider = builder.useCaseConfigFactoryProvider;
        this.cameraExecutor = builder.cameraExecutor;
        this.schedulerHandler = builder.schedulerHandler;
        this.extra = builder.extra;
    }

    private static Object or(Object value, Object fallback) {
        return value != null ? value : fallback;
    }

    public Object P(Object valueIfMissing) {
        return or(cameraFactoryProvider, valueIfMissing);
    }

    public Object R(Object valueIfMissing) {
        return or(deviceSurfaceManagerProvider, valueIfMissing);
    }

    public Object S() {
        return useCaseConfigFactoryProvider;
    }

    public Object T(Object valueIfMissing) {
        return or(schedulerHandler, valueIfMissing);
    }

    public Object U(Object valueIfMissing) {
        return or(cameraExecutor, valueIfMissing);
    }

    /** The value Builder.g stored, null when unset (read back when one config is copied into a new builder). */
    public Object getExtra() {
        return extra;
    }

    public static final class Builder {
        private Object cameraFactoryProvider;
        private Object deviceSurfaceManagerProvider;
        private Object useCaseConfigFactoryProvider;
        private Object cameraExecutor;
        private Object schedulerHandler;
        private Object extra;
        private CameraFactory.Provider cameraFactory;

        /** Sets the camera factory provider (c, the shrunk setCameraFactoryProvider). */
        public Builder c(CameraFactory.Provider cameraFactory) {
            this.cameraFactory = cameraFactory;
            return this;
        }

        public Builder b(Object cameraFactoryProvider) {
            this.cameraFactoryProvider = cameraFactoryProvider;
            return this;
        }

        public Builder d(Object deviceSurfaceManagerProvider) {
            this.deviceSurfaceManagerProvider = deviceSurfaceManagerProvider;
            return this;
        }

        public Builder e(Object useCaseConfigFactoryProvider) {
            this.useCaseConfigFactoryProvider = useCaseConfigFactoryProvider;
            return this;
        }

        public Builder f(Object schedulerHandler) {
            this.schedulerHandler = schedulerHandler;
            return this;
        }

        public Builder g(Object extra) {
            this.extra = extra;
            return this;
        }

        public Builder h(Object cameraExecutor) {
            this.cameraExecutor = cameraExecutor;
            return this;
        }

        public CameraXConfig a() {
            return new CameraXConfig(this);
        }
    }
}
