package files;

import android.text.TextUtils;

import java.io.File;

import app.fileio2.FileUtils2;

/**
 * Small path helpers for local files (existence, a change stamp, the name without folder and
 * extension).
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isFileExists(String path) {
        return FileUtils2.isFileExists(path);
    }

    /**
     * Changes whenever the file is rewritten: last-modified time and length, "0_0" for a missing
     * file. Callers put it in cache/view tags so an edited file is not mistaken for the old one.
     */
    public static String getFileStamp(String path) {
        if (TextUtils.isEmpty(path)) {
            return "0_0";
        }
        File file = new File(path);
        return file.lastModified() + "_" + file.length();
    }

    /** File name without its folder and without its last extension: "/a/b/scan.jpg" gives "scan". */
    public static String getBaseName(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
