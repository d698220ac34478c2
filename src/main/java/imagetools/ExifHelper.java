package imagetools;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

/**
 * Reads the EXIF block of an image file and tells whether it already carries a GPS position.
 */
public final class ExifHelper {
    private static final String TAG = "ExifHelper";

    private ExifHelper() {
    }

    /** The file's EXIF, or null when there is no path or the file cannot be read. */
    @Nullable
    public static ExifInterface readExif(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return new ExifInterface(path);
        } catch (Exception e) {
            Log.w(TAG, "read exif failed: " + e.getMessage());
            return null;
        }
    }

    /** True when the EXIF holds a latitude/longitude pair. */
    public static boolean hasGeoLocation(ExifInterface exif) {
        if (exif == null) {
            return false;
        }
        return exif.getLatLong() != null;
    }
}
