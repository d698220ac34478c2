/*
 * Deletes files older than seven days under the app's json2image directory, recursing into
 * subdirectories. Files whose names are in a fixed keep list are skipped, and directories
 * themselves are never removed.
 */
package app.engine;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileCacheCleaner {
    // Files that are never deleted by the cleanup
    private static final List<String> keepFileNames =
    Collections.unmodifiableList(Collections.unmodifiableList(
            new ArrayList<>(Arrays.asList(
            "SourceHanSansCN-Regular", "SourceHanSansCN-Regular.woff",
            "STIXTwoMath", "STIXTwoMath.woff",
            "Arial", "Arial.woff",
            "NotoEmoji-Regular", "NotoEmoji-Regular.woff",
            "fonts.json"
    ))));

    /**
     * With the fixed threshold of 7, any file under getFilesDir()/json2image not modified in the
     * last 7 days is removed unless its name is kept.
     */
    public static void clean(Context context) {
        File parent = new File(context.getFilesDir(), "json2image");
        deleteOlderThan(parent, 7);
    }

    // threshold is given in days
    private static void deleteOlderThan(File parentDir, long threshold) {
        // 24 * threshold is computed as a long because threshold is a long, so the product cannot
        // overflow int; for 7 days this gives 7*24*60*60*1000 = 604800000 ms before now.
        long deadline = System.currentTimeMillis() - 24 * threshold * 60 * 60 * 1000;
        if (parentDir.isDirectory()) {
            File[] files = parentDir.listFiles();
            // listFiles returns null on an I/O error, and then this directory is skipped without
            // touching its contents.
            if (files == null)
                return;
            for (File file : files) {
                // Directories are always entered, so old files inside a recently changed directory
                // are still reached.
                if (!file.isDirectory() && file.lastModified() >= deadline)
                    continue;
                if (file.isDirectory()) {
                    deleteOlderThan(file, threshold);
                } else {
                    // Matching is on the bare file name, so a listed name is kept at any depth
                    // below json2image.
                    if (keepFileNames.contains(file.getName()))
                        continue;
                    // The result of delete is ignored, so a file that fails to delete is simply
                    // reached again on a later run.
                    file.delete();
                    file.getAbsolutePath();
                }
            }
        }
    }
}
