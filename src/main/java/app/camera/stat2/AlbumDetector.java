package app.camera.stat2;

import android.text.TextUtils;

import java.io.File;

/**
 * Tells where a picture came from by its source name ("shoot" for the camera, "photo" for the album)
 * and whether a page's image file is usable.
 */
public final class AlbumDetector {

    private static final String[] CAMERA_SOURCES = {"shoot", "camera", "capture"};
    private static final String[] ALBUM_SOURCES = {"photo", "album"};

    private AlbumDetector() {
    }

    public static boolean isCameraSource(String source) {
        return matches(source, CAMERA_SOURCES);
    }

    public static boolean isFromCamera(String source) {
        return isCameraSource(source);
    }

    public static boolean isFromAlbum(String source) {
        return matches(source, ALBUM_SOURCES);
    }

    /** True when the source is the album. */
    public static boolean check(String source) {
        return isFromAlbum(source);
    }

    /** A page is valid when its image path names an existing file. */
    public static boolean isValidPage(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).isFile();
    }

    private static boolean matches(String source, String[] names) {
        if (source == null) {
            return false;
        }
        for (String name : names) {
            if (name.equals(source)) {
                return true;
            }
        }
        return false;
    }
}
