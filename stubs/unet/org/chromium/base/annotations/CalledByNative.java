// Stand-in for the forked network stack's JNI marker annotations (not served by any registry): markers only.
package unet.org.chromium.base.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
}
