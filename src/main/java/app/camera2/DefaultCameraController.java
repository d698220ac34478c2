/*
 * Concrete subclass of BaseCameraController that adds no members at all.
 */
package app.camera2;

public class DefaultCameraController extends BaseCameraController {
}
