// Stand-in for CameraX (androidx.camera; not served to this build): the quirk of devices whose captures ignore the
// rotation option, so the JPEG's EXIF rotation has to be written afterwards.
package androidx.camera.core.internal.compat.quirk;

import androidx.camera.core.impl.Quirk;

public class ImageCaptureRotationOptionQuirk implements Quirk {
}
