package app.study.oss;

import java.io.File;
import java.util.UUID;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;

/**
 * Saves image bytes (a decoded base64 picture, a filtered or downloaded image) to a file of their own
 * in the app's cache, so the image cache can refer to them by path.
 */
public final class ImageBytesCodec {

    private static final String DIR_NAME = "image_bytes";

    private ImageBytesCodec() {
    }

    /**
     * Writes the bytes to a new file and returns its absolute path, or "" when they could not be
     * written.
     */
    public static String saveToFile(byte[] bytes) {
        File file = new File(new File(AppContextHolder.getContext().getCacheDir(), DIR_NAME), UUID.randomUUID() + ".jpg");
        if (!FileUtils2.writeBytes(file, bytes, 0, bytes.length)) {
            return "";
        }
        return file.getAbsolutePath();
    }

    /** Same as saveToFile; the name the download path uses. */
    public static String handleSavePath(byte[] bytes) {
        return saveToFile(bytes);
    }
}
