package app.clouddrive.backup;

/**
 * Marker type of the upload-service manager's constructor; the manager's single instance passes
 * null for it.
 */
public final class UploadHolderB {

    private UploadHolderB() {
    }
}
