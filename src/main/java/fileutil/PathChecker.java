package fileutil;

import android.text.TextUtils;

import java.io.File;

/**
 * Tells whether a path taken from a media query can be used: it is not empty and names a
 * file that is there.
 */
public final class PathChecker {

    private PathChecker() {
    }

    public static boolean isUsable(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
