/*
 * Empty type serving as the parameter of UploadManager's package-private constructor.
 */
package app.clouddrive.upload2;

public final class UploadManagerMarker {
}
