package downloadtask;

import com.alrivik.config.PathConfig;

/**
 * Paths for newly built download tasks.
 */
public class DownloadTaskCreator {

    /** The public download folder the app saves into when a request names no path. */
    /** The directory the user chose for new downloads; null until one is set. */
    private static volatile String downloadPath;

    public static String getDefaultDownloadDir() {
        String path = downloadPath;
        if (path != null && !path.isEmpty()) {
            return path;
        }
        return PathConfig.getPublicDownloadPath();
    }

    public static void setDownloadPath(String path) {
        downloadPath = path;
    }

    /**
     * The id a download task gets for url and its target: the target is path itself, or, when
     * pathIsDirectory, the url's file name inside path (as QuarkDownloadTask builds its id).
     */
    public static int generateTaskId(String url, String path, boolean pathIsDirectory) {
        String target = path;
        if (pathIsDirectory && path != null) {
            target = new java.io.File(path, fileext.FileExtensionUtil.getFileNameFromUrl(url, "")).getPath();
        }
        return (String.valueOf(url) + "|" + String.valueOf(target)).hashCode();
    }

    /** Same as {@link #generateTaskId(String, String, boolean)}. */
    public static int createTask(String url, String path, boolean pathIsDirectory) {
        return generateTaskId(url, path, pathIsDirectory);
    }

    /** Same as {@link #getDefaultDownloadDir()}. */
    public static String getDownloadDir() {
        return getDefaultDownloadDir();
    }

    /** Bytes free for an app on the volume holding dir; 0 when it cannot be read. */
    public static long getFreeSpace(String dir) {
        if (dir == null || dir.isEmpty()) {
            return 0L;
        }
        try {
            return new android.os.StatFs(dir).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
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

    private static final long BYTES_PER_RETRY = 10L * 1024 * 1024;
    private static final int MIN_RETRY_COUNT = 3;
    private static final int MAX_RETRY_COUNT = 10;

    /** Retries allowed for a download of the given size: 3, plus one per started 10 MB beyond the first, up to 10. */
    public static int getRetryCount(long size) {
        if (size <= 0) {
            return MIN_RETRY_COUNT;
        }
        long extra = (size - 1) / BYTES_PER_RETRY;
        return (int) Math.min(MAX_RETRY_COUNT, MIN_RETRY_COUNT + extra);
    }

    /**
     * A new m3u8 video-cache task record (cache type 1: cached segment by segment into the folder path) under the
     * given id, in state "init", created now by this process.
     */
    public static videotask.DownloadTask2 create(String url, String title, String path, String pageUrl, String referer,
                                                 long id) {
        videotask.DownloadTask2 task = new videotask.DownloadTask2(id);
        task.setUrl(url);
        task.setTitle(title);
        task.setFilePath(path);
        task.setPageUrl(pageUrl);
        task.setReferer(referer);
        task.setCacheType(1);
        task.setState("init");
        java.util.Date now = new java.util.Date();
        task.setCreateTime(now);
        task.setUpdateTime(now);
        task.setPid(android.os.Process.myPid());
        return task;
    }
}
