package imagetools;

import android.media.ExifInterface;
import android.util.Log;

import exif.ExifTagList;

/**
 * Carries the EXIF tags of an original photo over to a re-encoded copy of it (crop, compression),
 * which the encoder writes without them.
 */
public final class ExifImageCopier {
    private static final String TAG = "ExifImageCopier";

    private ExifImageCopier() {
    }

    /**
     * Copies the tags of ExifTagList and, unless noOrientation is set, the orientation from
     * originPath to targetPath. Returns false when either file cannot be read or written.
     */
    public static boolean copyExif(String originPath, String targetPath, boolean noOrientation) {
        try {
            ExifInterface origin = new ExifInterface(originPath);
            ExifInterface target = new ExifInterface(targetPath);
            for (String tag : ExifTagList.TAGS) {
                String value = origin.getAttribute(tag);
                if (value != null) {
                    target.setAttribute(tag, value);
                }
            }
            if (!noOrientation) {
                String orientation = origin.getAttribute(ExifInterface.TAG_ORIENTATION);
                if (orientation != null) {
                    target.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                }
            }
            target.saveAttributes();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "copy exif from " + originPath + " failed", e);
            return false;
        }
    }
}
