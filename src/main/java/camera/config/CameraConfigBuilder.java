package camera.config;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.b1_2;
import androidx.camera.core.impl.c1_2;
import androidx.camera.core.impl.g1_2;
import androidx.camera.core.impl.x1_2;

import java.util.UUID;

import target.TargetOptions;

@RequiresApi(21)
class CameraConfigBuilder implements x1_2.a_2 {

    private final c1_2 config;

    /**
     * Validates and fills the target options on the passed config in place, so the caller's config
     * is changed.
     */
    CameraConfigBuilder(@NonNull c1_2 config) {
        this.config = config;
        Class<?> oldConfigClass = null;
        try {
            // A missing option surfaces as IllegalArgumentException, treated here as not set.
            oldConfigClass = (Class<?>) config.a(TargetOptions.OPTION_TARGET_CLASS);
        } catch (IllegalArgumentException e) {
            // Target class not set yet
        }
        // An existing target class must match exactly; any other class rejects this config.
        if (oldConfigClass != null && !oldConfigClass.equals(WelleVex2CloseClickListener.class)) {
            throw new IllegalArgumentException(
                    "Invalid target class configuration for "
                            + this
                            + ": "
                            + oldConfigClass);
        }
        config.T(TargetOptions.OPTION_TARGET_CLASS, WelleVex2CloseClickListener.class);
        Object existingName = null;
        try {
            existingName = config.a(TargetOptions.OPTION_TARGET_NAME);
        } catch (IllegalArgumentException e) {
            // Target name not set yet
        }
        // A caller-supplied name is kept; only an absent one gets the generated default.
        if (existingName == null) {
            // Generate default name using the class canonical name + UUID
            String targetName = WelleVex2CloseClickListener.class.getCanonicalName() + "-" + UUID.randomUUID();
            config.T(TargetOptions.OPTION_TARGET_NAME, targetName);
        }
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public b1_2 b() {
        return config;
    }

    /**
     * Builds a instance from the configuration
     *
     * @return new instance.
     */
    @Override
    @NonNull
    public x1_2 d() {
        // Each call builds a new instance over a config produced from the current options.
        WelleVex2LayoutCallback camera = new WelleVex2LayoutCallback(
                g1_2.P(config));
        return camera;
    }
}
