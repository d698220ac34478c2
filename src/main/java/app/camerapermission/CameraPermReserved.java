/*
 * Empty final class with no members or behaviour.
 */
package app.camerapermission;

public final class CameraPermReserved {
}
