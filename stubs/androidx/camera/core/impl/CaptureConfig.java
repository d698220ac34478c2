// Stand-in for CameraX (androidx.camera; not served to this build): one capture request's configuration (the option
// keys its requests carry).
package androidx.camera.core.impl;

public class CaptureConfig {
    public static final Config.Option<Integer> OPTION_ROTATION =
            Config.Option.create("camerax.core.captureConfig.rotation", Integer.TYPE);
}
