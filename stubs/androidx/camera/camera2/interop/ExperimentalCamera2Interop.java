// Stand-in for CameraX's Camera2 interop opt-in marker (androidx.camera.camera2; not served to this build).
package androidx.camera.camera2.interop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ExperimentalCamera2Interop {
}
