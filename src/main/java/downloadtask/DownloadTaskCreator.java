package downloadtask;

import com.alrivik.config.PathConfig;

/**
 * Paths for newly built download tasks.
 */
public class DownloadTaskCreator {

    /** The public download folder the app saves into when a request names no path. */
    public static String getDefaultDownloadDir() {
        return PathConfig.getPublicDownloadPath();
    }
}
