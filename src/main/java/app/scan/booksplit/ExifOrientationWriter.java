package app.scan.booksplit;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Writes a clockwise rotation into a JPEG file's EXIF orientation tag instead of rotating the
 * pixels. The degrees are taken modulo 360; 90, 180 and 270 give the matching rotate tags, any
 * other value the normal orientation.
 */
public class ExifOrientationWriter {

    public static void setExifOrientation(File file, int degrees) throws IOException {
        int normalized = ((degrees % 360) + 360) % 360;
        int orientation;
        switch (normalized) {
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                orientation = ExifInterface.ORIENTATION_NORMAL;
                break;
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }
}
