/*
 * RxJava mapping step that reads all bytes of the file whose path arrives as input, copies them
 * into a destination file and emits that destination in an Optional. An unreadable or empty source
 * and a failed write all fail with message "2".
 */
package image.export;

import app.download2.DownloadUtils;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;

import java.io.File;

import io.reactivex.functions.Function;
import util.optional.Optional;

public final class ContentFileWriter implements Function {

    public final int mode;
    public final String dirPath;
    public final String fileName;

    public ContentFileWriter(int type, String path, String name) {
        this.mode = type;
        this.dirPath = path;
        this.fileName = name;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        String sourcePath = (String) obj;
        byte[] content = FileUtils3.readBytes(sourcePath);
        if (content != null) {
            if (content.length != 0) {
                File file;
                // Mode 0 creates the file at exactly dirPath/fileName; any other mode lets
                // DownloadUtils.uniqueFile pick a name in dirPath, the same way FileRenamer does
                // for mode 1.
                if (mode == 0) {
                    file = FileUtils3.createFile(dirPath + File.separator + fileName);
                } else {
                    file = DownloadUtils.uniqueFile(dirPath, fileName);
                }
                // Success needs both a true write result and the file existing afterwards.
                if (FileUtils2.writeBytes(file, content, 0, content.length) && file.exists()) {
                    return Optional.of(file);
                }
                throw new Exception("2");
            }
        }
        throw new Exception("2");
    }
}
