package camerahost;

/**
 * The camera host a VIP guide controller can be given. No member of it is used yet (the shared
 * controller is built with null).
 */
public interface CameraHostContext {
}
