/*
 * Helpers for images whose rotation is 90 or 270 degrees: one tells whether a rotation keeps the
 * image upright, and the other rewrites the file's EXIF orientation relative to such a rotation.
 */
package com.alrivik.feature.study.main.util;

import android.media.ExifInterface;

public class ExifOrientationUtil {

    /**
     * Only 90 and 270 map to a non-zero value, so the result is false for those two and true for
     * any other value, including null.
     */
    public static boolean isUprightRotation(Integer degrees) {
        int d = 0;
        if (degrees != null) {
            if (degrees == 90) d = -90;
            else if (degrees == 270) d = 90;
        }
        return d % 180 == 0;
    }

    public static int fixExifOrientation(int degrees, String filePath) {
        if (degrees != 90 && degrees != 270) {
            return degrees;
        }
        // If opening or reading the file throws, the input degrees are returned unchanged.
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int exif = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotation = 0;
            if (exif == ExifInterface.ORIENTATION_ROTATE_90) rotation = 90;
            else if (exif == ExifInterface.ORIENTATION_ROTATE_180) rotation = 180;
            else if (exif == ExifInterface.ORIENTATION_ROTATE_270) rotation = 270;

            // The returned value is this raw difference and may be negative; only the EXIF tag
            // uses the 0 to 359 form. Example: EXIF ROTATE_90 with degrees 270 returns -180 and
            // writes ROTATE_180.
            degrees = rotation - degrees;
            int correction = (degrees + 360) % 360;
            int exifValue;
            switch (correction) {
                case 90:
                    exifValue = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                case 180:
                    exifValue = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                case 270:
                    exifValue = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                default:
                    exifValue = ExifInterface.ORIENTATION_NORMAL;
                    break;
            }
            exifInterface.setAttribute("Orientation", String.valueOf(exifValue));
            exifInterface.saveAttributes();
        } catch (Throwable ignored) {
        }
        return degrees;
    }
}
