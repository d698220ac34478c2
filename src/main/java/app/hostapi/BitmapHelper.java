package app.hostapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's bitmap helper: creates bitmaps, saves them to temporary files and decodes them back.
 */
public interface BitmapHelper {
    default Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    default Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
    }

    /**
     * Writes the bitmap as PNG to a new file in the temporary directory and returns its path, or
     * "" when the bitmap is unusable or the write fails.
     */
    default String saveToTempFile(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        try {
            File file = File.createTempFile("bitmap_", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getPath() : "";
            }
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Decodes the image at the path, halving its size until it has at most maxPixels pixels; a
     * maxPixels of 0 or less decodes it at full size. Returns null when the file cannot be decoded.
     */
    default Bitmap decodeScaled(String path, long maxPixels) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxPixels > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
