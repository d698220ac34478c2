package app.videostorage;

import com.alrivik.config.FreePathConfig;

import app.task.AppPaths;

import java.io.File;

/**
 * Every path returned ends with the separator. A null base dir would yield "null/" because of
 * string concatenation.
 */
public class VideoCachePaths {
    public static String getBtConfigDir() {
        return getVideoCacheDir() + "0000000942" + File.separator;
    }

    public static String getVideoCacheDir() {
        return FreePathConfig.getExternalAppSubDirPath("._videocache") + File.separator;
    }

    public static String getBtSeedDir() {
        return getVideoCacheDir() + "0000000943" + File.separator;
    }

    /** The download directory the user chose (AppPaths.getDownloadPath). */
    public static String getDownloadDirPath() {
        return AppPaths.getDownloadPath() + File.separator;
    }

    /** Prefix of the files a task writes straight into the download directory (task id appended). */
    public static String getFilePrefixPath() {
        return getDownloadDirPath();
    }
}
