package camera2interop;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.camera.camera2.interop.ExperimentalCamera2Interop;
import androidx.camera.core.ExtendableBuilder;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.MutableConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;

import cameraoptions.CameraConfigBase;

/**
 * A {@link Config} which wraps options from the {@code camera2.*} namespace.
 */
@OptIn(markerClass = ExperimentalCamera2Interop.class)
@RequiresApi(21)
public final class Camera2Config extends CameraConfigBase {

    /**
     * Option ids live in the "camera2." namespace and are how each option is looked up, so each id
     * must stay unique and unchanged.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Config.Option<Integer> TEMPLATE_TYPE =
            Config.Option.create("camera2.captureRequest.templateType",
                    int.class);
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Config.Option<Long> STREAM_USE_CASE =
            Config.Option.create(
                    "camera2.cameraCaptureSession.streamUseCase", long.class);
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Config.Option<CameraDevice.StateCallback> DEVICE_STATE_CALLBACK =
            Config.Option.create("camera2.cameraDevice.stateCallback",
                    CameraDevice.StateCallback.class);
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Config.Option<CameraCaptureSession.StateCallback> SESSION_STATE_CALLBACK =
            Config.Option.create(
                    "camera2.cameraCaptureSession.stateCallback",
                    CameraCaptureSession.StateCallback.class);
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Config.Option<CameraCaptureSession.CaptureCallback> CAPTURE_CALLBACK =
            Config.Option.create(
                    "camera2.cameraCaptureSession.captureCallback",
                    CameraCaptureSession.CaptureCallback.class);
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Config.Option<CameraEventCallbacks> CAMERA_EVENT_CALLBACK =
            Config.Option.create("camera2.cameraEvent.callback",
                    CameraEventCallbacks.class);
    /**
     * Typed as Object, so any tag value is accepted.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Config.Option<Object> CAPTURE_TAG =
            Config.Option.create("camera2.captureRequest.tag", Object.class);
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Config.Option<String> PHYSICAL_CAMERA_ID =
            Config.Option.create(
                    "camera2.cameraCaptureSession.physicalCameraId",
                    String.class);

    public Camera2Config(@NonNull Config config) {
        super(config);
    }

    /** Utility function for converting a {@link CaptureRequest.Key} into an option that can
     * be inserted using normal {@link Config} interfaces. */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static Config.Option<Object> optionFor(@NonNull CaptureRequest.Key<?> key) {
        // The option id is built from the key name. For example, key "android.control.aeMode"
        // gives "camera2.captureRequest.option.android.control.aeMode". The key itself is attached
        // as the option's token. Typed as Object because keys carry different value types.
        return Config.Option.create("camera2.captureRequest.option." + key.getName(),
                Object.class, key);
    }

    public static final class Builder implements ExtendableBuilder<Camera2Config> {
        private final MutableOptionsBundle options;

        public Builder() {
            options = MutableOptionsBundle.create();
        }

        /**
         * Returns an instance of a {@link Camera2Config} with current options.
         *
         * @return the configured {@link Camera2Config} instance.
         */
        @NonNull
        public Camera2Config build() {
            return new Camera2Config(OptionsBundle.from(options));
        }

        @Override
        @NonNull
        public MutableConfig getMutableConfig() {
            // Returns the live bundle, so writes through it change what build() produces.
            return options;
        }

        /** Inserts all options of the given {@link Config} into this builder. */
        @NonNull
        public Builder insertAllOptions(@NonNull final Config config) {
            // Each value is read and written under the same option, so the raw cast only widens
            // the value type. Values keep the priority they had in the source.
            for (Config.Option<?> option : config.listOptions()) {
                @SuppressWarnings("unchecked") // Options/values are being copied directly
                Config.Option<Object> objectOption = (Config.Option<Object>) option;

                options.insertOption(objectOption, config.getOptionPriority(objectOption),
                        config.retrieveOption(objectOption));

            }
            return this;
        }

        /**
         * Inserts a {@link CaptureRequest.Key} value into the {@link Camera2Config}.
         *
         * @param key The capture request key to be edited.
         * @param value The value to be assigned to the key.
         * @param <ValueT> The type of the value.
         * @return The current {@link Builder}
         */
        @NonNull
        public <ValueT> Builder insertOption(@NonNull CaptureRequest.Key<ValueT> key,
                @NonNull ValueT value) {
            // The same key always maps to the same option id, so separate calls for one key
            // address one option.
            Config.Option<Object> option = Camera2Config.optionFor(key);
            options.insertOption(option, value);
            return this;
        }

        /**
         * Inserts a {@link CaptureRequest.Key} value with priority into the
         * {@link Camera2Config}.
         *
         * @param key The capture request key to be edited.
         * @param value The value to be assigned to the key.
         * @param optionPriority The priority of this option.
         * @param <ValueT> The type of the value.
         * @return The current {@link Builder}
         */
        @NonNull
        public <ValueT> Builder insertOptionWithPriority(@NonNull CaptureRequest.Key<ValueT> key,
                @NonNull ValueT value,
                @NonNull Config.OptionPriority optionPriority) {
            Config.Option<Object> option = Camera2Config.optionFor(key);
            // optionPriority is stored along with the value for this key's option.
            options.insertOption(option, optionPriority, value);
            return this;

        }
    }
}
