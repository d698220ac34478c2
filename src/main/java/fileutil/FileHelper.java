package fileutil;

/**
 * Checks a downloaded file before it is used: gives back its path when the file is there, else
 * null.
 */
public final class FileHelper {
    private FileHelper() {
    }

    public static String load(String path) {
        return PathChecker.isUsable(path) ? path : null;
    }
}
