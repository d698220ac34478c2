package file;

import java.io.File;
import java.io.IOException;

/**
 * Reading whole files; see {@link fileio.FileUtils}.
 */
public final class FileIO {

    private FileIO() {
    }

    public static String readText(File file) throws IOException {
        return fileio.FileUtils.readText(file);
    }
}
