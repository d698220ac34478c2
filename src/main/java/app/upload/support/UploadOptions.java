package app.upload.support;

/**
 * Options service an upload task is created with; the task keeps it for the upload's lifetime.
 */
public interface UploadOptions {
}
