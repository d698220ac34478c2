/*
 * Empty type serving as the parameter of UploadTracer's package-private constructor.
 */
package app.clouddrive.backup;

public final class UploadTracerMarker {
}
