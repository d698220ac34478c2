/*
 * Runnable that deletes the given directory through FileUtils3.deleteDir when run. It skips
 * anything that is not a directory, including missing paths, and swallows any Throwable raised by
 * the check or the deletion.
 */
package ai.resolution.tip;

import app.file2.FileUtils3;

import java.io.File;

public final class CacheDirDeleter implements Runnable {
    public final File dir;

    public CacheDirDeleter(File dir) {
        this.dir = dir;
    }

    @Override
    public final void run() {
        File dir = this.dir;
        try {
            if (dir.isDirectory()) {
                FileUtils3.deleteDir(dir);
            }
        } catch (Throwable e) {
        }
    }
}
