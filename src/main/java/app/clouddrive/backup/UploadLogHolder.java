/*
 * Declares an empty final class with no fields or methods.
 */
package app.clouddrive.backup;

public final class UploadLogHolder {
}
