/*
 * Turns one file download into an RxJava emission. On each subscribe it fills in a file name and
 * md5 key when they are missing, builds a resumable request, and creates a task through the
 * downloader singleton. It then attaches a DownloadStateListener, which owns the emitter from then
 * on. The result reaches subscribers through that listener as an Optional<File> that is empty on
 * failure, followed by onComplete; neither class here calls onError. Because the work happens
 * inside subscribe, each subscription starts its own task.
 */
package app.download2;

import android.text.TextUtils;

import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;

import app.download3.DownloadTask2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import util.optional.Optional;

import fileext.FileExtensionUtil;

/** @see DownloadUtils#createDownloadObservable */
public final class DownloadOnSubscribe implements ObservableOnSubscribe<Optional<File>> {
    /**
     * Request inputs kept exactly as given. subscribe handles a null or empty url, fileName and
     * md5; saveDir and headers are passed through unchecked.
     */
    public final String     url;
    public final String     fileName;
    public final String     md5;
    public final String     saveDir;
    public final Map<String, String> headers;

    public DownloadOnSubscribe(String url, String fileName, String md5, String saveDir, Map<String, String> headers) {
        this.url = url;
        this.fileName = fileName;
        this.md5 = md5;
        this.saveDir = saveDir;
        this.headers = headers;
    }

    /**
     * Runs on the subscribing thread every time the Observable is subscribed. For a non-empty url
     * it emits nothing itself; results come later through the listener.
     */
    @Override
    public void subscribe(ObservableEmitter<Optional<File>> emitter) {
        String url = this.url;
        DownloadUtils.logDebug(" start download  " + url);

        // An empty or null url ends the stream at once with an empty Optional, and no task is
        // created.
        if (TextUtils.isEmpty(url)) {
            emitter.onNext(Optional.ofNullable(null));
            emitter.onComplete();
        } else {
            String fileName = this.fileName;
            if (TextUtils.isEmpty(fileName)) {
                // Without a file name, one is taken from the url via
                // FileExtensionUtil.getFileName.
                fileName = FileExtensionUtil.getFileName(url, "");
            }
            String md5 = this.md5;
            // When no md5 key is given, it is built from the file extension and the url, so each
            // url has its own key.
            if (TextUtils.isEmpty(md5)) {
                String ext = FileExtensionUtil.getExtension(fileName);
                md5 = FileExtensionUtil.getMd5Key(ext + url);
            }

            String saveDir = this.saveDir;
            // Example: saveDir "/sdcard/dl" and fileName "a.zip" give "/sdcard/dl/a.zip". saveDir
            // is used as is, so it must be set.
            String filePath = saveDir + '/' + fileName;
            HashMap<String, String> params = new HashMap<>();
            // Every request built here carries biz_type "rx_java" in its params.
            params.put("biz_type", "rx_java");
            DownloadRequest.Builder2 builder = new DownloadRequest.Builder2();
            builder.setFilePath(filePath);
            builder.setBaseUrl(url);
            builder.setFileName(fileName);
            builder.setContentType(url);
            builder.setMd5Key(md5);
            // Resume and range support are always turned on for requests built here.
            builder.setAllowResume(true);
            builder.setSupportRange(true);
            builder.setParams(params);
            builder.setHeaders(headers);
            DownloadRequest task = builder.build();

            // The listener is attached before reset is called on the task, so any state change
            // raised during reset already reaches the emitter.
            DownloadStateListener listener = new DownloadStateListener(url, emitter);
            DownloadTask2       quarkTask = QuarkDownloader.getInstance().createTask(task);
            quarkTask.setStateListener(listener);
            quarkTask.reset();
        }
    }
}
