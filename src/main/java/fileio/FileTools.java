package fileio;

import java.io.File;

/**
 * File reading helpers.
 */
public final class FileTools {

    private FileTools() {
    }

    /**
     * The whole file's bytes, or null when it is missing or cannot be read.
     */
    public static byte[] readBytes(File file) {
        return file == null ? null : app.fileio2.FileUtils2.readBytes(file);
    }
}
