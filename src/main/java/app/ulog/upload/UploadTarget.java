/*
 * Marker interface with no members; HttpUploader implements it.
 */
package app.ulog.upload;

public interface UploadTarget {
}
