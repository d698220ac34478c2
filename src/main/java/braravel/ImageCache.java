/*
 * Keeps downloaded images as files in the app's external "mixed_ad_image_cache" directory, each
 * named by the lowercase MD5 hex of its URL. downloadImage fetches into a "_vtmp" sibling and
 * renames it to the final name on success, so that name appears only after a successful download.
 * getCachePath and getCachedBitmap read that final name, and clearExpiredCache removes entries by
 * age. Results reach the caller through ImageCacheListener, either at once or from the download
 * task's callbacks.
 */
package braravel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.UcDownloader;
import com.uc.browser.download.downloader.impl.DownloadWorker;
import com.uc.browser.download.downloader.impl.UcDownloadTask;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;

public class ImageCache {



    /**
     * 清理支持策略过期的缓存数据
     * @param context
     */
    public static void clearExpiredCache(@NonNull Context context) {
        // getExternalFilesDir returns null when external storage is unavailable; in that case
        // nothing is cleared.
        File tDirFile = context.getExternalFilesDir("mixed_ad_image_cache");
        String cacheDirPath = tDirFile == null ? "" : tDirFile.getAbsolutePath();
        File[] files = null;
        if (!TextUtils.isEmpty(cacheDirPath)) {
            File dir = new File(cacheDirPath);
            files = dir.listFiles();
        }

        if (files == null) {
            return;
        }

        for (File file : files) {
            try {
                // The limit is 3 days = 259,200,000 ms. A file written 80 hours ago (288,000,000
                // ms) is deleted, while one 70 hours old is kept. Leftover _vtmp files are aged
                // the same way.
                long diffTime = System.currentTimeMillis() - file.lastModified();
                if (diffTime > 3 * 24 * 60 * 60 * 1000L) {
                    file.delete();
                    file.getName();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }


    /**
     * Produces a 32-char name: two lowercase hex digits per byte of the URL's MD5, computed over
     * its default-charset bytes. It returns null for a null URL or if MD5 is unavailable.
     */
    private static String hashUrl(String url) {
        String ret = null;
        if (url != null) {
            try {
                byte[] data = url.getBytes();
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(data);
                byte[] a = md.digest();
                if (a != null && a.length > 0) {
                    StringBuffer sb = new StringBuffer(a.length * 2);
                    for (int i = 0; i < a.length; i++) {
                        if ((a[i] & 0xFF) < 0x10) {
                            sb.append("0");
                        }
                        sb.append(Long.toString(a[i] & 0xFF, 16));
                    }
                    ret = sb.toString();
                }
            } catch (Exception e) {
                // ignore
            }

        }
        return ret;
    }


    /**
     * Calls the listener only when one was given, so callers may pass null for a download whose
     * result they ignore.
     */
    static void notifyListener(boolean result, String msg, ImageCacheListener listener) {
        if (listener != null) {
            listener.onResult(result, msg);
        }
    }


    /**
     * Returns where the cached file for url would live, whether or not it exists yet. It returns
     * null for an empty url or when there is no external files directory.
     */
    @Nullable
    public static String getCachePath(Context context,String url){
        if (TextUtils.isEmpty(url)) return null;
        String fileName = hashUrl(url);
        File tDirFile = context.getExternalFilesDir("mixed_ad_image_cache");
        if (tDirFile == null) {
            return null;
        }
        String separator = File.separator;
        return  tDirFile.getAbsolutePath()+ separator +fileName;
    }

    /**
     * Decodes the cached file as an ARGB_8888 bitmap. It returns null when the url is empty,
     * storage is unavailable, the file is absent, or decoding fails.
     */
    @Nullable
    public static Bitmap getCachedBitmap(Context context,String url) {
        if (TextUtils.isEmpty(url))   return null;

        String fileName = hashUrl(url);

        File tDirFile = context.getExternalFilesDir("mixed_ad_image_cache");
        if (tDirFile == null) {
            return null;
        }

        String filePath = "";
        String separator = File.separator;
        filePath = tDirFile.getAbsolutePath() + separator + fileName;

        File file = new File(filePath);
        Bitmap bitmap = null;
        if (file.exists() && file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }

        return bitmap;

    }


    /**
     * Reports immediately for an empty url, a missing directory, or an already cached non-empty
     * file. Otherwise it reports later, from the task's success, failure or target-exists
     * callback.
     */
    public static void downloadImage(Context context,String url,
                                      @Nullable final ImageCacheListener listener) {

        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onResult(false, "failed: empty source url");
            }
            return;
        }

        File tDirFile = context.getExternalFilesDir("mixed_ad_image_cache");
        if (tDirFile == null) {
            if (listener != null) {
                listener.onResult(false, "failed: get file dir is invalidate");
            }
            return;
        }

        final String fileName = hashUrl(url);
        final String localPath = tDirFile.getAbsolutePath() + File.separator + fileName;

        File file = new File(localPath);
        // A zero-length file at the final path does not count as cached, so it is downloaded
        // again.
        if (file.exists() && file.length() > 0) {
            String resultMsg = "success: file exist, path = " + file.getAbsolutePath();
            if (listener != null) {
                listener.onResult(true, resultMsg);
            }
            return;
        }

        final String tmpFileName = fileName + "_vtmp";
        final String vtmpPath = tDirFile.getAbsolutePath() + File.separator + tmpFileName;
        final File vtmpFile = new File(vtmpPath);
        // A temp file left by an earlier download is deleted before the new task is created, which
        // frees the name for it.
        if (vtmpFile.exists()) {
            vtmpFile.delete();
        }

        UcDownloader.init(context);

        // The task writes to the temp name inside the cache directory, not to the final hashed
        // name.
        CreateTaskInfo taskInfo = new CreateTaskInfo(url, tDirFile.getAbsolutePath(), tmpFileName);
        UcDownloadTask downloadTask = new UcDownloadTask(taskInfo, new NoOpDownloadCallback() {
            @Override
            public void onDownloadTaskSuccess(UcDownloadTask task) {
                boolean ret = false;
                try {
                    File target = new File(localPath);
                    // renameTo moves the finished temp file onto the final name. If it returns
                    // false, the listener hears failure even though the bytes were downloaded, and
                    // the temp file stays.
                    ret = vtmpFile.renameTo(target);
                } catch (Exception e) {
                    // ignore
                }
                notifyListener(ret, ret ? "Download success" : "Download failed", listener);
            }

            @Override
            public void onDownloadTaskFailed(UcDownloadTask task) {
                notifyListener(false,"failed : " + task.getLastError(), listener);
            }

            @Override
            public void onTargetFileExist(CreateTaskInfo taskInfo) {
                notifyListener(false,"Download target file exist", listener);
            }
        });

        downloadTask.start();
    }





    /**
     * Every callback does nothing and the retry intercept returns false. downloadImage subclasses
     * this anonymously and overrides only success, failure and target-exists.
     */
    static class NoOpDownloadCallback implements UcDownloadTask.IDownloadTaskCallback {

        @Override
        public void onDownloadTaskStarted(UcDownloadTask task) {

        }

        @Override
        public void onDownloadTaskRedirect(UcDownloadTask task, String newUrl) {

        }

        @Override
        public void onDownloadTaskResponse(UcDownloadTask task, boolean canSegment, int contentLength, HashMap<String, String> responseHeader) {

        }

        @Override
        public void onDownloadTaskUpdateSegmentType(UcDownloadTask task, int segmentType) {

        }

        @Override
        public void onDownloadTaskSpeedChanged(UcDownloadTask task, int speed) {

        }

        @Override
        public void onDownloadTaskSuccess(UcDownloadTask task) {

        }

        @Override
        public void onDownloadTaskFailed(UcDownloadTask task) {

        }

        @Override
        public void onDownloadTaskPause(UcDownloadTask task) {

        }

        @Override
        public void onDownloadTaskResume(UcDownloadTask task) {

        }

        @Override
        public void onDownloadTaskRetry(UcDownloadTask task, int reason) {

        }

        @Override
        public void onTargetFileExist(CreateTaskInfo info) {

        }

        @Override
        public boolean onInterceptDownloadWorkerRetry(UcDownloadTask task, DownloadWorker worker, int reason) {
            return false;
        }
    }

    /**
     * Receives a success flag and a readable message, such as the path text on a cache hit or the
     * task's last error on failure.
     */
    public interface ImageCacheListener {
        /**
         * @param result true: 成功, false: 失败
         * @param msg 信息
         */
        void onResult(boolean result, String msg);
    }


}
