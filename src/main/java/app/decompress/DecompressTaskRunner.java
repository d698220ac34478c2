/*
 * Deletes the output location of the manager's current task, if there is one: the user directory
 * when it is set, otherwise the output directory resolved against an empty base.
 */
package app.decompress;

import app.fileio2.FileUtils2;
import app.util5.StringUtils2;

import com.alrivik.feature.compress.external.DecompressTask;

public final class DecompressTaskRunner implements Runnable {

    public final DecompressManager owner;

    public DecompressTaskRunner(DecompressManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DecompressTask task = owner.currentTask();
        if (task != null) {
            //这里由userdir，分情况来做删除
            if (StringUtils2.isNotBlank(task.getDirResolver().userDir)) {
                FileUtils2.deletePath(task.getDirResolver().userDir);
            } else {
                FileUtils2.deletePath(task.getDirResolver().resolveOutputDir(""));
            }

        }
    }
}
