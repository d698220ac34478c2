/*
 * An empty interface in the camera recovery package, with no methods or constants.
 */
package camera.recovery;

public interface CameraRecoveryListener {
}
