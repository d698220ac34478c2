package photofile;

import android.content.Context;

import java.io.File;

import app.context2.AppContextHolder;

/**
 * Where a photo taken for the avatar is written: a file of the given name in the app's cache
 * folder "avatar" (served by the app's FileProvider, so the camera app can write it).
 */
public final class FileNameGenerator {

    private FileNameGenerator() {
    }

    public static String buildFilePath(String fileName) {
        return buildPath(fileName);
    }

    public static String buildPath(String fileName) {
        Context context = AppContextHolder.getContext();
        File dir = new File(context.getCacheDir(), "avatar");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
