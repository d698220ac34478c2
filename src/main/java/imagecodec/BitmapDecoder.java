package imagecodec;

import android.graphics.Bitmap;

/**
 * Reads images from files and writes them back, for the image editor and its disk cache.
 */
public interface BitmapDecoder {
    /**
     * @return the decoded bitmap, or null when the file cannot be read
     */
    Bitmap decode(String filePath, Bitmap.Config config);

    /**
     * Writes the bitmap to filePath in the given format and quality [0,100].
     *
     * @return the written file's path, or null on failure
     */
    String compress(Bitmap bitmap, Bitmap.CompressFormat format, String filePath, int quality);
}
