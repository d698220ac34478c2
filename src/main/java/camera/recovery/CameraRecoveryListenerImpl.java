/*
 * An empty implementation of CameraRecoveryListener that adds no fields or methods.
 */
package camera.recovery;

public class CameraRecoveryListenerImpl implements CameraRecoveryListener {
}
