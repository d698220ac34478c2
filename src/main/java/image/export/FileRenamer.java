/*
 * RxJava mapping step that ignores its input and emits the target File for a save, wrapped in an
 * Optional.
 */
package image.export;

import app.download2.DownloadUtils;

import java.io.File;

import io.reactivex.functions.Function;
import util.optional.Optional;

public final class FileRenamer implements Function {

    public final int mode;
    public final String dirPath;
    public final String fileName;

    public FileRenamer(int type, String path, String name) {
        this.mode = type;
        this.dirPath = path;
        this.fileName = name;
    }

    @Override
    public final Object apply(Object obj) {
        File target;
        // Mode 1 lets DownloadUtils.uniqueFile choose the name in dirPath and logs it. Every other
        // mode uses dirPath/fileName as given, with no check for an existing file.
        if (mode == 1) {
            target = DownloadUtils.uniqueFile(dirPath, fileName);
            DownloadUtils.logDebug("need rename to " + target.getName());
        } else {
            target = new File(dirPath, fileName);
        }
        return Optional.of(target);
    }
}
