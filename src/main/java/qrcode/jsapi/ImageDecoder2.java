/*
 * Decodes an image file into a bitmap, optionally downsampled by height, and rotates it by its
 * EXIF rotation. Any exception yields null.
 */
package qrcode.jsapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import app.image2.ImageUtils2;

public class ImageDecoder2 {

    public static Bitmap decodeBitmap(@NonNull String path, boolean limitResolution) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image dimensions, which are needed to compute the
            // sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            if (limitResolution) {
                int resolution = options.outHeight;
                // The sample size is the height divided by 1200, rounded up. For example,
                // outHeight 3000 gives 3 and outHeight 1000 gives 1.
                int multiple = (int) Math.ceil(resolution / 1200f);
                options.inSampleSize = multiple;
            }
            bitmap = BitmapFactory.decodeFile(path, options);

            int exifRotation = ImageUtils2.getExifRotation(path);
            if (exifRotation != 0) {
                bitmap = ImageUtils2.rotateBitmap(bitmap, exifRotation);
            }
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }
}
