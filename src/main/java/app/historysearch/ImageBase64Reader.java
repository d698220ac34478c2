/*
 * Reads the file at the item's image base64 path and returns its contents as one Base64 string
 * without line breaks, for use as an Observable callable.
 */
package app.historysearch;

import android.util.Base64;

import java.io.IOException;
import java.util.concurrent.Callable;

import app.fileio2.FileUtils2;
import app.history.HistoryItem;

public final class ImageBase64Reader implements Callable {
    public final HistoryItem item;

    public ImageBase64Reader(HistoryItem item) {
        this.item = item;
    }

    @Override
    public Object call() throws IOException {
        // Any failure, including an empty or unreadable file or a missing image, surfaces as the
        // same IOException.
        try {
            String imageBase64Path = item.getImage().getImageBase64Path();
            byte[] bytes = FileUtils2.readBytesFromPath(imageBase64Path);
            if (bytes == null || bytes.length == 0) {
                throw new IOException("Failed to read file");
            }
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IOException("Failed to read file");
        }
    }
}
