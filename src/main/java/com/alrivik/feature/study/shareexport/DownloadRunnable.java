/*
 * Downloads one URL into a given directory and reports the result through an RxJava emitter as an
 * Optional<File>. The Optional holds the file on success and is empty on failure. run sends a GET,
 * with a Cookie header when one is given. It takes the file name from the given value, or else
 * from the URL and the Content-Disposition header. It rejects names that resolve outside the save
 * directory, streams the body into a temp file in the app cache dir, then renames that file onto
 * the target. Each outcome calls onNext and then onComplete; none uses onError.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Log;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.config.ReleaseConfig;

import app.context2.AppContextHolder;
import app.download2.DownloadUtils;
import fileext.FileExtensionUtil;
import app.file2.FileUtils3;
import app.io2.IoUtils2;
import app.util5.Md5Utils;
import util.optional.Optional;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

class DownloadRunnable implements Runnable {

     final String cookie;
     final String fileName;
     final String saveDir;
     final ObservableEmitter<Optional<File>> emitter;
     final String url;

     DownloadRunnable(ShareDownloadTaskManager shareDownloadTaskManager, String url, String cookie, ObservableEmitter<Optional<File>> emitter, String fileName, String saveDir) {
        this.url = url;
        this.cookie = cookie;
        this.emitter = emitter;
        this.fileName = fileName;
        this.saveDir = saveDir;
    }

    @Override
    public void run() {
        HttpRequest.Builder builder = Http.get(url);
        if (cookie != null) {
            builder.addHeader("Cookie", cookie);
        }
        HttpResponse httpResponse = builder.execute();
        // Any error other than OK ends the run here. The cause's stack trace is logged and an
        // empty Optional is emitted, so subscribers get a value on failure instead of an error
        // signal.
        if (httpResponse.error() != HttpException.OK) {
            DownloadUtils.logError("download error " + url);
            DownloadUtils.logError("download error " + Log.getStackTraceString(httpResponse.error().getCause()));
            emitter.onNext(Optional.ofNullable(null));
            emitter.onComplete();
            return;
        }
        String contentDisposition = httpResponse.getHeaderValue("Content-Disposition");
        // 未指定文件名时, 根据 url 和响应头推断文件名称及格式
        String fileNameValue = fileName;
        // An explicit name wins. Only a null or empty name falls back to the URL and the
        // Content-Disposition value read above.
        if (TextUtils.isEmpty(fileNameValue)) {
            fileNameValue = FileExtensionUtil.resolveFileName(url, contentDisposition);
        }
        String saveDir = this.saveDir;

        if (!FileUtils3.pathExists(saveDir)) {
            FileUtils3.ensureDir(saveDir);
        }
        final File targetFile = new File(saveDir, fileNameValue);
        // A name such as "../x" resolves outside saveDir and is rejected here, before any body
        // bytes are read.
        if (!isInsideDir(new File(saveDir), targetFile)) {
            DownloadUtils.logError("download error invalid file name " + fileNameValue);
            emitter.onNext(Optional.ofNullable(null));
            emitter.onComplete();
            return;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = httpResponse.responseBody().syncBodyStream();
            byte[] buf = new byte[2048];
            int len = 0;
            // The body goes to a uniquely named temp file first, so the target path only receives
            // a fully written file through the rename below. A stream that fails partway leaves
            // the target untouched.
            final File tempFile = new File(AppContextHolder.getApplication().getCacheDir().getAbsolutePath() + "/" + UUID.randomUUID() + ".tmp");
            FileUtils3.recreateFile(tempFile.getAbsolutePath());
            DownloadUtils.logDebug("download to temp file " + tempFile.getPath());
            fos = new FileOutputStream(tempFile);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            FileUtils3.renameFile(tempFile, targetFile.getAbsolutePath());
            FileUtils3.deleteFile(tempFile);
            String logMsg = "";
            // Size and MD5 are computed only for dev releases, since hashing reads the whole file
            // again.
            if (ReleaseConfig.isDevRelease()) {
                logMsg = FileUtils3.formatSize(FileUtils3.fileSize(targetFile.getPath())) + " " +  Md5Utils.fileMd5Hex(targetFile);;
            }
            DownloadUtils.logDebug("download success  " + targetFile.getPath() + " " + logMsg);
            emitter.onNext(Optional.ofNullable(targetFile));
            emitter.onComplete();
        } catch (Exception e) {
            DownloadUtils.logError("download error  " + Log.getStackTraceString(e));
            emitter.onNext(Optional.ofNullable(null));
            emitter.onComplete();
        } finally {
            IoUtils2.closeQuietly(is);
            IoUtils2.closeQuietly(fos);
        }
    }

    /**
     * Compares canonical paths, with a separator added to the directory so that "/data/out" does
     * not accept "/data/outside/f". The directory itself, or any path whose canonical form throws,
     * gives false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
