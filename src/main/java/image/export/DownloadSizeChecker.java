/*
 * RxJava mapping step that checks a downloaded file held in an Optional and passes the same
 * Optional on when it is acceptable.
 */
package image.export;

import app.fileio2.FileUtils2;

import java.io.File;

import io.reactivex.functions.Function;
import util.optional.Optional;

public final class DownloadSizeChecker implements Function {
    public final boolean requireMinSize;

    public DownloadSizeChecker(boolean requireMinSize) {
        this.requireMinSize = requireMinSize;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        Optional optional = (Optional) obj;
        File file = (File) optional.get();
        if (file == null) {
            throw new Exception("file is null");
        }
        // With requireMinSize, a size below 50 from FileUtils2.getFileSize, for example 49, fails
        // as an image download error, while 50 passes. Without the flag, only a null file fails.
        if (requireMinSize && FileUtils2.getFileSize(file.getPath()) < 50) {
            throw new Exception("image download error");
        }
        return optional;
    }
}
