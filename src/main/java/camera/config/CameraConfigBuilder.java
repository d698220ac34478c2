/*
 * Prepares a mutable options bundle for use-case configuration, stamping
 * WelleVex2CloseClickListener as its target class and making sure a target name exists. The
 * constructor does this check once. getMutableConfig exposes that same bundle for further edits,
 * and getUseCaseConfig builds a WelleVex2LayoutCallback from an OptionsBundle made from the
 * bundle's state at that call.
 */
package camera.config;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.MutableConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.UseCaseConfig;

import java.util.UUID;

import target.TargetOptions;

@RequiresApi(21)
class CameraConfigBuilder implements UseCaseConfig.Builder {

    private final MutableOptionsBundle config;

    CameraConfigBuilder(@NonNull MutableOptionsBundle config) {
        this.config = config;
        Class<?> oldConfigClass = null;
        try {
            // retrieveOption throws IllegalArgumentException for an absent option, and the catch
            // treats that as unset, leaving null.
            oldConfigClass = (Class<?>) config.retrieveOption(TargetOptions.OPTION_TARGET_CLASS);
        } catch (IllegalArgumentException e) {
            // Target class not set yet
        }
        // A bundle already tagged with this same class passes, so one bundle can be wrapped again,
        // while any other class is rejected.
        if (oldConfigClass != null && !oldConfigClass.equals(WelleVex2CloseClickListener.class)) {
            throw new IllegalArgumentException(
                    "Invalid target class configuration for "
                            + this
                            + ": "
                            + oldConfigClass);
        }
        config.insertOption(TargetOptions.OPTION_TARGET_CLASS, WelleVex2CloseClickListener.class);
        Object existingName = null;
        try {
            existingName = config.retrieveOption(TargetOptions.OPTION_TARGET_NAME);
        } catch (IllegalArgumentException e) {
            // Target name not set yet
        }
        // A caller-supplied name is kept; only an absent one gets the class name plus a random
        // UUID suffix, distinct for each builder.
        if (existingName == null) {
            // Generate default name using the class canonical name + UUID
            String targetName = WelleVex2CloseClickListener.class.getCanonicalName() + "-" + UUID.randomUUID();
            config.insertOption(TargetOptions.OPTION_TARGET_NAME, targetName);
        }
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public MutableConfig getMutableConfig() {
        return config;
    }

    /**
     * Builds a instance from the configuration
     *
     * @return new instance.
     */
    @Override
    @NonNull
    public UseCaseConfig getUseCaseConfig() {
        WelleVex2LayoutCallback camera = new WelleVex2LayoutCallback(
                OptionsBundle.from(config));
        return camera;
    }
}
