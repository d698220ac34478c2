package fileutil;

/**
 * Checks a downloaded file before it is used: gives back its path when the file is there, else
 * null.
 */
public final class FileHelper {
    private FileHelper() {
    }

    /** Deletes the file; a file that is still there afterwards is an IOException. */
    public static void delete(java.io.File file) throws java.io.IOException {
        if (file != null && file.exists() && !file.delete()) {
            throw new java.io.IOException("cannot delete " + file);
        }
    }

    public static String load(String path) {
        return PathChecker.isUsable(path) ? path : null;
    }
}
