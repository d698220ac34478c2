package app.pathtag;

import android.text.TextUtils;

import app.storage4.PathUtils2;

/**
 * Turns a file path into a tag that reads the same on every device: with relative set, the app's
 * data directory or its external app directory at the front is cut off.
 */
public class PathTagUtil {

    public static String tagOf(String path, boolean relative) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (relative) {
            String dataRoot = PathUtils2.getDataPath(null);
            if (!TextUtils.isEmpty(dataRoot) && path.startsWith(dataRoot)) {
                return path.substring(dataRoot.length());
            }
            String externalRoot = PathUtils2.getCachePath(null);
            if (!TextUtils.isEmpty(externalRoot) && path.startsWith(externalRoot)) {
                return path.substring(externalRoot.length());
            }
        }
        return path;
    }
}
