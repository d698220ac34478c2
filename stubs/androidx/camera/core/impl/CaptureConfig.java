// Stand-in for CameraX (androidx.camera; not served to this build): one capture request's configuration.
package androidx.camera.core.impl;

public class CaptureConfig {
}
