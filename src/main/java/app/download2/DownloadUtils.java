/*
 * Static helpers for the download code. They provide logging that is silenced in official releases
 * and factories that wrap an ObservableOnSubscribe in Observable.create. A name picker finds a
 * file in a directory that does not exist yet. The Observables are cold: nothing starts until
 * someone subscribes, and each subscription runs its own download.
 */
package app.download2;

import android.text.TextUtils;
import android.util.Log;

import com.alrivik.config.ReleaseConfig;

import app.parse.ExtensionValidator;
import app.util5.StringUtils2;

import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;

import util.optional.Optional;

public class DownloadUtils {
    /**
     * Writes an error to logcat under the tag RxJavaDownload, prefixed with the thread name,
     * unless the build is an official release. Params, when given, are applied with String.format,
     * so the message must hold matching specifiers. Example: logError("code %d", 5) on thread main
     * logs "(main) code 5".
     */
    public static void logError(String cause, Object... params) {
        if (ReleaseConfig.isOfficialRelease()) {
            return;
        }
        if (params != null && params.length > 0) {
            cause = String.format(Locale.CHINA, cause, params);
        }
        Log.e("RxJavaDownload", String.format(Locale.CHINA, "(%s) %s", Thread.currentThread().getName(), cause));
    }

    /**
     * Uses the same release guard and formatting as logError. Callers must still pass params that
     * match the specifiers, since String.format runs even though nothing is written.
     */
    public static void logDebug(String cause, Object... params) {
        if (ReleaseConfig.isOfficialRelease()) {
            return;
        }
        if (params != null && params.length > 0) {
            cause = String.format(Locale.CHINA, cause, params);
        }
        // 只格式化, 不输出日志
        String.format(Locale.CHINA, "(%s) %s", Thread.currentThread().getName(), cause);
    }

    /**
     * The parameter order differs from the DownloadOnSubscribe constructor, which takes fileName,
     * md5, then saveDir. Keep the mapping right when editing either one.
     */
    public static Observable<Optional<File>> createDownloadObservable(String url, String saveDir,
                                                                       String fileName, String md5,
                                                                       Map<String, String> headers) {
        return Observable.create(new DownloadOnSubscribe(url, fileName, md5, saveDir, headers));
    }

    /**
     * Uses a different DownloadOnSubscribe class from another package. The arguments go in as
     * referer, null, savePath, name, userAgent, allow.
     */
    public static Observable<Optional<File>> createFileDownloadObservable(boolean allow,
                                                                           String referer, String userAgent, String name, String savePath) {
        return Observable.create(new com.alrivik.base.rxjava.DownloadOnSubscribe(referer, null, savePath, name, userAgent, allow));
    }

    /**
     * Returns the first File in the directory that does not exist yet, without creating it. A
     * validated extension stays at the end. Example: if "report.pdf" exists, it tries
     * "report(1).pdf", then "report(2).pdf". If the extension is missing or rejected by
     * ExtensionValidator, the counter goes after the whole name, as in "report.xyz(1)".
     */
    public static File uniqueFile(String directory, String name) {
        File file = new File(directory, name);
        String ext = "";
        if (!TextUtils.isEmpty(name)) {
            int lastPointIndex = name.lastIndexOf(".");
            if (lastPointIndex != -1) {
                int offset = lastPointIndex + 1;
                // A trailing dot leaves nothing after it, so the dot itself becomes the candidate
                // extension. Example: "a." yields "." for validation.
                if (offset >= name.length()) {
                    offset = lastPointIndex;
                }
                String extension = name.substring(offset, name.length());
                if (ExtensionValidator.isValidExtension(extension)) {
                    ext = extension;
                }
            }
        }
        // Example with ext "pdf" in "report.pdf": lastIndexOf gives 7, and subtracting one for the
        // dot gives 6, so the prefix is "report".
        int offset = name.lastIndexOf(ext) - 1;
        if (TextUtils.isEmpty(ext)) {
            // 没有扩展名时保留完整文件名
            offset = name.length();
        }
        String prefix = name.substring(0, offset);
        // Counting starts at 1 and rises by one for each name that already exists.
        int index = 1;
        while (file.exists()) {
            String newName;
            if (StringUtils2.isBlank(ext)) {
                newName = MessageFormat.format("{0}({1})", prefix, index++);
            } else {
                newName = MessageFormat.format("{0}({1}).{2}", prefix, index++, ext);
            }
            file = new File(directory, newName);
        }
        return file;
    }
}
