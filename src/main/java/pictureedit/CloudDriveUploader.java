package pictureedit;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;
import com.alrivik.feature.clouddrive.upload.Uploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.clouddrive.backup.UploadRecordListener;

/**
 * Uploads the picture edit dialog's images to the cloud drive (screenshot upload mode) and reports the records to
 * the listener, which removes itself when done.
 */
public final class CloudDriveUploader {
    /** GUESS: the cloud folder the edited screenshots go to (no caller names it). */
    private static final String DIR_NAME = "/截图";

    private CloudDriveUploader() {
    }

    public static void upload(String[] filePaths, UploadRecordListener listener) {
        if (filePaths == null || filePaths.length == 0) {
            return;
        }
        List<File> files = new ArrayList<>();
        for (String path : filePaths) {
            if (path != null) {
                files.add(new File(path));
            }
        }
        Uploader.getInstance().uploadFiles(files, DIR_NAME, listener,
                CloudDriveUploadModeConst.UPLOAD_MODE_SCREENSHOT.getKey());
    }
}
