/*
 * Deletes from disk the path of each given view item, then posts a CallbackTrueTask so the caller
 * receives true.
 */
package file.browser;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import app.file2.FileUtils3;
import app.context2.Logger2;

import java.util.List;

public final class DeleteFilesTask implements Runnable {
    public final List files;
    public final ValueCallback callback;

    public DeleteFilesTask(List files, ValueCallback callback) {
        this.files = files;
        this.callback = callback;
    }

    @Override
    public final void run() {
        for (com.meltabex.file.view.FileItem file : (List<com.meltabex.file.view.FileItem>) this.files) {
            try {
                // A failure is logged and the loop moves on, so the callback still gets true when
                // some deletes failed.
                FileUtils3.deletePath(file.getInfo().getPath());
            } catch (Exception e) {
                Logger2.warn();
            }
        }
        ThreadManager.post(2, new CallbackTrueTask(this.callback));
    }
}
