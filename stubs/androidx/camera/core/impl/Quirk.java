// Stand-in for CameraX (androidx.camera; not served to this build): a device quirk marker.
package androidx.camera.core.impl;

public interface Quirk {
}
