/*
 * Performs one blocking GET built from the URL, the optional header map and the optional cookie,
 * then streams the body into a cache-dir temp file and moves it into the save directory. Outcomes
 * handled inside run end with one onNext and then onComplete on the shared emitter. The saved File
 * is sent on success. An empty Optional is sent on an HTTP error, on a name that resolves outside
 * the directory, or on an exception while transferring. The target name comes from fileName, or
 * from the URL and the Content-Disposition header when fileName is empty.
 */
package com.alrivik.base.rxjava;

import android.text.TextUtils;
import android.util.Log;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.config.ReleaseConfig;

import app.context2.AppContextHolder;
import app.download2.DownloadUtils;
import app.util5.Md5Utils;
import app.io2.IoUtils2;
import app.file2.FileUtils3;
import io.reactivex.ObservableEmitter;
import util.optional.Optional;
import fileext.FileExtensionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

class RxDownloadHelper$1 implements Runnable {

    final String url;

    final Map headers;

    final String cookie;

    final ObservableEmitter emitter;

    final String saveDir;

    final String fileName;

    final boolean renameFile;


    RxDownloadHelper$1(String url, Map headers, String cookie, ObservableEmitter emitter, String filename, String absolutePath, boolean renameFile) {
        this.url = url;
        this.headers = headers;
        this.cookie = cookie;
        this.emitter = emitter;
        this.fileName = filename;
        this.saveDir = absolutePath;
        this.renameFile = renameFile;
    }


    @Override // java.lang.Runnable
    public final void run() {
        String url = this.url;
        HttpRequest.Builder builderGet = Http.get(url);
        Map headerMap = this.headers;
        if (headerMap != null) {
            // Keys and values are cast to String, so a non-String entry throws out of run before
            // anything is emitted.
            headerMap.forEach((Object key, Object value) -> builderGet.addHeader((String) key, (String) value));
        }
        String cookie = this.cookie;
        if (cookie != null) {
            builderGet.addHeader("Cookie", cookie);
        }
        HttpResponse httpResponseExecute = builderGet.execute();
        // Any result other than HttpException.OK is logged with its cause's stack trace and
        // reported as an empty Optional.
        if (httpResponseExecute.error() != HttpException.OK) {
            DownloadUtils.logError("download error " + url);
            DownloadUtils.logError("download error " + Log.getStackTraceString(httpResponseExecute.error().getCause()));
            ObservableEmitter emitter = this.emitter;
            emitter.onNext(Optional.ofNullable(null));
            emitter.onComplete();
            return;
        }
        String headerValue = httpResponseExecute.getHeaderValue("Content-Disposition");
        String name = this.fileName;
        // A null or empty fileName makes FileExtensionUtil derive the name from the URL and the
        // Content-Disposition value.
        if (TextUtils.isEmpty(name)) {
            name = FileExtensionUtil.getFileName(url, headerValue);
        }
        String dir = this.saveDir;
        // The directory is created before the target File is built so that the canonical-path
        // check and the later move work on an existing parent.
        if (!FileUtils3.exists(dir)) {
            FileUtils3.makeDirs(dir);
        }
        // With renameFile, DownloadUtils.uniqueFile picks the target; otherwise the move aims at
        // the plain dir/name path.
        File fileUniqueFile = this.renameFile ? DownloadUtils.uniqueFile(dir, name) : new File(dir, name);
        // Example: dir "/sdcard/d" and name "../x.apk" resolve to "/sdcard/x.apk", which lacks the
        // prefix "/sdcard/d/", so nothing is written and an empty Optional is sent.
        if (!isInsideDir(dir, fileUniqueFile)) {
            DownloadUtils.logError("download error invalid file name " + name);
            ObservableEmitter emitter = this.emitter;
            emitter.onNext(Optional.ofNullable(null));
            emitter.onComplete();
            return;
        }
        if (this.renameFile) {
            DownloadUtils.logDebug("need rename to " + fileUniqueFile.getName());
        }
        FileOutputStream fileOutputStream = null;
        InputStream inputStreamSyncBodyStream = null;
        try {
            try {
                inputStreamSyncBodyStream = httpResponseExecute.responseBody().syncBodyStream();
                // download into a temp file in the cache dir first, then move it to the target
                File file = File.createTempFile("savetemp_", ".tmp", AppContextHolder.getContext().getCacheDir());
                // The body is streamed to a cache-dir temp file and only moved into place after a
                // complete read. A failed transfer therefore never leaves a partial file at the
                // target. Each download gets its own uniquely named temp file, even when two
                // start in the same millisecond.
                FileUtils3.createFile(file.getAbsolutePath());
                DownloadUtils.logDebug("download to temp file " + file.getPath());
                fileOutputStream = new FileOutputStream(file);
                // The body is copied in chunks of up to 2048 bytes until read returns -1 at end of
                // stream.
                byte[] buffer = new byte[2048];
                while (true) {
                    int read = inputStreamSyncBodyStream.read(buffer);
                    if (read == -1) {
                        break;
                    } else {
                        fileOutputStream.write(buffer, 0, read);
                    }
                }
                // Flushing before the move makes sure every buffered byte is in the temp file that
                // gets moved.
                fileOutputStream.flush();
                FileUtils3.moveFile(file, fileUniqueFile);
                // Deleting the temp path after the move keeps savetemp_ files from building up in
                // the cache dir.
                FileUtils3.deleteFile(file);
                // In dev releases the log also carries the saved file's size and MD5, which reads
                // the whole file again.
                DownloadUtils.logDebug("download success  " + fileUniqueFile.getPath() + " " + (ReleaseConfig.isDevRelease() ? FileUtils3.formatFileSize(FileUtils3.getFileSize(fileUniqueFile.getPath())) + " " + Md5Utils.fileMd5Hex(fileUniqueFile) : ""));
                ObservableEmitter emitter = this.emitter;
                final File fileNext = fileUniqueFile;
                emitter.onNext(Optional.ofNullable(fileNext));
                emitter.onComplete();
                IoUtils2.close(inputStreamSyncBodyStream);
                IoUtils2.close(fileOutputStream);
            } catch (Exception e) {
                DownloadUtils.logError("download error  " + Log.getStackTraceString(e));
                ObservableEmitter emitter = this.emitter;
                emitter.onNext(Optional.ofNullable(null));
                emitter.onComplete();
                IoUtils2.close(inputStreamSyncBodyStream);
                IoUtils2.close(fileOutputStream);
            }
        } catch (Throwable t) {
            IoUtils2.close(inputStreamSyncBodyStream);
            IoUtils2.close(fileOutputStream);
            throw t;
        }
    }

    /**
     * The directory is canonicalized via "dir/." and given a trailing separator, so a sibling such
     * as "/data/dl2" does not pass for "/data/dl". An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir, ".").getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
