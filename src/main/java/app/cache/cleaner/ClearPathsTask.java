/*
 * Deletes each non-blank path in a raw list given at construction.
 */
package app.cache.cleaner;

import app.file2.FileUtils3;
import app.util5.StringUtils2;

import java.util.List;

public final class ClearPathsTask implements Runnable {
    public final List paths;

    public ClearPathsTask(List paths) {
        this.paths = paths;
    }

    @Override
    public final void run() {
        try {
            // A non-String element throws ClassCastException, which the catch swallows, so all
            // later paths are skipped.
            for (String path : (List<String>) paths) {
                if (!StringUtils2.isBlank(path)) {
                    FileUtils3.deletePath(path);
                }
            }
        } catch (Throwable ignore) {
        }
    }
}
