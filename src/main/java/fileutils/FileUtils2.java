package fileutils;

/**
 * File helpers that hand back a file's raw bytes.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /**
     * The whole file's bytes, or null when the path is empty, missing or cannot be read.
     */
    public static byte[] readFile(String path) {
        return app.fileio2.FileUtils2.readBytesFromPath(path);
    }
}
