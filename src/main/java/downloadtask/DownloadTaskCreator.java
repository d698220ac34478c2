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

    private static final long BYTES_PER_THREAD = 4L * 1024 * 1024;
    private static final int MAX_THREAD_COUNT = 3;

    /** Threads for a download of the given size: one per started 4 MB, from 1 up to 3. */
    public static int calcThreadCount(long size) {
        if (size <= 0) {
            return 1;
        }
        long count = (size + BYTES_PER_THREAD - 1) / BYTES_PER_THREAD;
        return (int) Math.min(MAX_THREAD_COUNT, count);
    }
}
