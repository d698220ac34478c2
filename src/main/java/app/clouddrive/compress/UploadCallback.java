/*
 * Declares a final class with no declared fields or methods.
 */
package app.clouddrive.compress;

public final class UploadCallback {


}
