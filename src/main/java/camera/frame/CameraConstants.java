/*
 * Class with no members, so it defines no constants.
 */
package camera.frame;

public class CameraConstants {
}
