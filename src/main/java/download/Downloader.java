package download;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.webkit.URLUtil;

import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.UcDownloader;
import com.uc.browser.download.downloader.impl.UcDownloadTask;

import java.io.File;

/**
 * Downloads of single files; the result comes back through {@link Callback}.
 */
public class Downloader {

    public interface Callback {
        /**
         * @param success  whether the file was fetched
         * @param e        the failure, null on success
         * @param filepath the local path of the fetched file
         */
        void onFinish(boolean success, Exception e, String filepath);
    }

    /**
     * Starts a download of url into the app's download directory, under the file name the url
     * suggests; the task reports through callback.
     */
    public static void startDownload(Activity activity, String url, UcDownloadTask.IDownloadTaskCallback callback) {
        Context context = activity.getApplicationContext();
        UcDownloader.init(context);
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = URLUtil.guessFileName(url, null, null);
        CreateTaskInfo info = new CreateTaskInfo(url, fileName, dir.getAbsolutePath());
        new UcDownloadTask(info, callback).start();
    }
}
