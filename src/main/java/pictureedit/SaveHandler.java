package pictureedit;

/**
 * What the picture edit dialog holds to save, share and upload its picture. The dialog only tests that it holds
 * one; the work itself is done by BitmapWriter, CloudDriveUploader, SaveImageAction and the share listeners.
 */
public interface SaveHandler {
}
