/*
 * Tries to make a path usable as the export directory, creating it when missing, and reports the
 * outcome through FileListManager.switchPath. The result is posted from the finally block, so the
 * callback runs once whether the path was accepted, rejected or threw.
 */
package file.browser;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.shareexport.ShareExportSaveDir;
import com.ucweb.common.util.thread.ThreadManager;

import app.file2.FileUtils3;
import app.context2.Logger2;

import java.io.File;

public final class PathSwitchTask implements Runnable {
    public final String path;
    public final ValueCallback callback;
    public final FileListManager manager;

    public PathSwitchTask(FileListManager manager, String path, ValueCallback callback) {
        this.manager = manager;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean result = false;
        String s = this.path;
        ValueCallback iNotify = this.callback;
        FileListManager manager = this.manager;
        try {
            File file = new File(s);
            // An existing plain file cannot become the current directory
            if (FileUtils3.isExistingPath(s) && !file.isDirectory()) {
                // Returning here still runs the finally block, which posts false.
                return;
            }
            if (!FileUtils3.isExistingPath(s)) {
                FileUtils3.ensureDirectory(s);
            }
            // Success means the path exists after the attempt to create it.
            result = FileUtils3.isExistingPath(s);
            if (result) {
                ShareExportSaveDir.setSaveDir(file.getAbsolutePath());
            }
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            // Copied into an effectively final local so the lambda can capture it.
            boolean satisfied = result;
            ThreadManager.post(2, () -> FileListManager.switchPath(manager, satisfied, s, iNotify));
        }
    }
}
