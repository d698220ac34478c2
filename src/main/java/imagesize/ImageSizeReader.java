/*
 * Bitmap utilities that decode a Base64 string into a Bitmap and read an image file's pixel
 * dimensions without loading its pixels.
 */
package imagesize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.fileio2.FileUtils2;

public class ImageSizeReader {

    public static Bitmap decodeBase64(String base64) {
        Bitmap bitmap = null;
        try {
            // Flag 0 is Base64.DEFAULT; malformed Base64 throws and yields null, and bytes that
            // are not an image make decodeByteArray return null.
            byte[] bytes = Base64.decode(base64, 0);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /** Same as {@link #decodeBase64}. */
    public static Bitmap decodeBitmap(String base64) {
        return decodeBase64(base64);
    }

    public static int[] getImageSize(String path) {
        int[] iArr = new int[2];
        if (!FileUtils2.fileExists(path)) {
            // A missing file gives {0, 0}.
            return iArr;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; if decoding
        // fails they are set to -1, so the result can be {-1, -1}.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, options);
        } catch (Throwable th) {
        }
        iArr[0] = options.outWidth;
        iArr[1] = options.outHeight;
        return iArr;
    }

    public static int[] readSize(String path) {
        return getImageSize(path);
    }
}
