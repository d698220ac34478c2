package app.clouddrive.backup;

/**
 * Marker type of Uploader's constructor parameter (only ever passed null by the singleton holder).
 * Declares no members.
 */
public final class UploadHolderA {
    private UploadHolderA() {
    }
}
