package app.storage;

import com.alrivik.config.FreePathConfig;

import java.io.File;

import app.file2.FileUtils3;

/**
 * The app's own picture folder for photos taken in the camera, each under a new file name.
 */
public final class PicDirs {

    // GUESS: the sub folder's name; the temporary photos live next to it in "dir_pic_camera_temp".
    private static final String PICTURE_DIR = "dir_pic_camera";

    private PicDirs() {
    }

    /**
     * A new, not yet existing jpg path in the app picture folder, named after the current time.
     * The folder is created when missing.
     */
    public static String newPicturePath() {
        String dir = FreePathConfig.getExternalAppSubDirPath(PICTURE_DIR) + File.separator;
        FileUtils3.makeDirs(dir);
        return dir + System.currentTimeMillis() + ".jpg";
    }
}
