/*
 * Static helpers for the log upload path: building the query string and per-file parameter
 * strings, MD5 hex digests, reading streams, quiet closing, recursive deletion and choosing the
 * log directory. uploadAndNotify drives one file upload. It records iTrace logs with
 * UploadRetryManager, tries the HttpUploader held by the UploadClient up to three times, deletes
 * the file according to the clean strategy, then reports to the listener. The trailing methods are
 * aliases that forward to the helpers above.
 */
package com.rallevo.uploader.utils;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.uc.sdk.ulog.ULogConfig;
import com.rallevo.uploader.client.UploadClient;

import app.upload.log.UploadLogListener;
import app.ulog.upload.HttpUploader;
import app.ulog.upload.UploadRetryManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class UploadUtils {

    /**
     * Keys are written in alphabetical order: app, cp, de, ext, seq, sver, tm, type, ud, ver. The
     * ext key is left out entirely when ext is null. Values are appended exactly as given.
     */
    public static String buildQuery(String app, String ver, String sver, String cp, String ud, String ext, int de) {
        Random rand = new Random();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        StringBuilder sb = new StringBuilder();
        sb.append("app=").append(app);
        sb.append("&cp=none").append("&de=").append(de);
        if (ext != null) {
            sb.append("&ext=").append(ext);
        }

        // seq is the current epoch millis followed by one random digit from 0 to 9. For example,
        // millis 1000 with digit 7 gives seq=10007.
        sb.append("&seq=").append(System.currentTimeMillis()).append(rand.nextInt(10));
        sb.append("&sver=").append(sver);
        // tm is epoch seconds, calculated as millis divided by 1000. For example, 1500 ms gives 1.
        sb.append("&tm=").append(calendar.getTimeInMillis() / 1000L);
        sb.append("&type=userlog");
        sb.append("&ud=").append(ud);
        sb.append("&ver=").append(ver);
        return sb.toString();
    }

    /**
     * w_filetype always comes first, followed by the optional keys in the order taskid, triggerid,
     * filename. A null or empty value drops its key. For example, ATTACHMENT with an empty
     * triggerId, taskId "t1" and filename "a.log" gives
     * "w_filetype=1&w_taskid=t1&wk_ulogFilename=a.log".
     */
    public static String buildFileParams(ULogFileType fileType, String filename, String triggerId, String taskId) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("w_filetype=").append(fileType.flag);

        if (!TextUtils.isEmpty(taskId)) {
            paramBuilder.append("&w_taskid=").append(taskId); // for log trigger
        }

        if (!TextUtils.isEmpty(triggerId)) {
            paramBuilder.append("&w_triggerid=").append(triggerId); // for log trigger
        }

        if (!TextUtils.isEmpty(filename)) {
            paramBuilder.append("&wk_ulogFilename=")
                    .append(filename);
        }

        return paramBuilder.toString();
    }


    /**
     * A null argument is ignored, and any Throwable thrown by close() is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (null == closeable) {
            return;
        }

        if (closeable instanceof Closeable) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The bytes are decoded with the platform default charset. Every line gets '\n' appended, so
     * the result ends with a newline even when the input did not. On an IOException the error is
     * logged and the text read so far is returned. The stream is closed in every case.
     */
    public static String readStream(InputStream stream) {
        BufferedReader in = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        String line;

        try {
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
        } catch (IOException e) {
            ULog.printErrStackTrace("ULog.UploadUtils", e, "");
        } finally {
            closeQuietly(stream);
        }

        return builder.toString();
    }

    /**
     * Returns false only for a null or missing file. Otherwise it returns true, whether or not the
     * individual deletes succeed.
     */
    public static final boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                safeDeleteFile(file);
            } else if (file.isDirectory()) {
                File[] subFiles = file.listFiles();
                if (subFiles != null) {
                    File[] children = subFiles;
                    int count = subFiles.length;

                    // Children are deleted before their parent because File.delete() cannot remove
                    // a non-empty directory. If listFiles() returns null, the directory itself is
                    // left in place.
                    for (int index = 0; index < count; ++index) {
                        File f = children[index];
                        deleteRecursively(f);
                    }

                    safeDeleteFile(file);
                }
            }

            return true;
        }
    }

    /**
     * Resolves the path in this order: cfg.getAppName() if that path exists and is readable;
     * otherwise the ULogConfig log directory if an instance exists; otherwise "<filesDir>/ulog".
     */
    public static String getLogDir(UploadClient cfg) {
        File logDir = new File(cfg.getAppName());
        return logDir.canRead() && logDir.exists() ? cfg.getAppName() :
                (ULogConfig.hasInstance() ? ULogConfig.getInstance().getLogDirPath() :
                        cfg.getContext().getFilesDir() + "/ulog");
    }

    /**
     * Returns the MD5 of the string's default-charset bytes as 32 lowercase hex digits. Both null
     * input and any exception give null.
     */
    public static String md5(String srcString) {
        if (srcString == null) {
            return null;
        } else {
            String md5String = null;

            try {
                byte[] bytes = srcString.getBytes();
                MessageDigest digester = MessageDigest.getInstance("MD5");
                digester.update(bytes);
                byte[] hash = digester.digest();
                if (hash != null && hash.length > 0) {
                    StringBuffer hashString = new StringBuffer(hash.length * 2);

                    for (int i = 0; i < hash.length; ++i) {
                        // "& 255" turns the signed byte into a value from 0 to 255; for example,
                        // -1 becomes 255, which prints as "ff". Values below 16 print as a single
                        // hex digit, so a leading '0' is added. For example, byte 10 becomes "0a".
                        if ((hash[i] & 255) < 16) {
                            hashString.append('0');
                        }

                        hashString.append(Long.toString(hash[i] & 255, 16));
                    }

                    md5String = hashString.toString();
                }
            } catch (Exception ignored) {
            }

            return md5String;
        }
    }


    /**
     * A null or non-existent file counts as already deleted and returns true. If delete() fails,
     * the file is scheduled with deleteOnExit() and the method returns false.
     */
    public static final boolean safeDeleteFile(File file) {
        if (file == null) {
            return true;
        } else if (file.exists()) {
            ULog.i("ULog.UploadUtils", "safeDeleteFile, try to delete path: " + file.getPath());
            boolean result = file.delete();
            if (!result) {
                ULog.e("ULog.UploadUtils", "Failed to delete file, try to delete when exit. path: " + file.getPath());
                file.deleteOnExit();
            }

            return result;
        } else {
            return true;
        }
    }

    /**
     * The steps run in a fixed order: record for retry, upload attempts, clean-up by strategy,
     * then the listener callback.
     */
    public static void uploadAndNotify(ULogFileType fileType, File file, UploadClient config, UploadLogListener listener,
                                       String url, String requestBoundary, Map<String, String> httpHeaders,
                                       ULogFileCleanStrategy cleanStrategy) {
        // For iTrace log - record the upload so it can be retried
        if (fileType.equals(ULogFileType.STANDARD_ITRACE_LOG)) {
            // The retry record is written before any attempt, so it exists while the uploads run.
            // The record is keyed by url, which is the key deleteRetryInfo uses after a success.
            UploadRetryManager.getInstance(config).recordRetry(file, url, requestBoundary, httpHeaders);
        }

        // The trigger and task ids are read from the headers and passed to the uploader; each is
        // null when its key is absent or the map is null or empty.
        String triggerId = httpHeaders != null && !httpHeaders.isEmpty() && httpHeaders.containsKey("w_triggerid") ? httpHeaders.get("w_triggerid") : null;
        String taskId = httpHeaders != null && !httpHeaders.isEmpty() && httpHeaders.containsKey("w_taskid") ? httpHeaders.get("w_taskid") : null;

        boolean success = false;
        int errorCode = 0;
        // The upload is attempted at most three times, and an error code of 0 means success. After
        // three failures, errorCode holds the last attempt's code, which goes to onUploadFailed.
        // getUploadParamsSource() must be an HttpUploader, or the cast throws ClassCastException.
        for (int i = 0; i < 3; i++) {
            errorCode = ((HttpUploader) config.getUploadParamsSource()).uploadFile(fileType, file, triggerId, taskId);
            success = errorCode == 0 ? true : false;
            if (success) break;
        }

        // DELETE_ANYWAY deletes the file whatever the outcome. DELETE_WHEN_SUCCESS deletes it only
        // after a successful upload. Any other strategy keeps the file.
        if (ULogFileCleanStrategy.DELETE_ANYWAY.equals(cleanStrategy)
                || success && ULogFileCleanStrategy.DELETE_WHEN_SUCCESS.equals(cleanStrategy)) {
            UploadUtils.deleteRecursively(file);
        }

        if (success) {
            if (listener != null) {
                if (httpHeaders != null) {
                    // This writes into the caller's header map, so the map passed to the listener,
                    // and kept by the caller, carries wl_filesize.
                    httpHeaders.put("wl_filesize", String.valueOf(file.length()));
                }
                listener.onSuccess(file, url, requestBoundary, httpHeaders);
                // On success clean the retry info record
                if (ULogFileType.STANDARD_ITRACE_LOG.equals(fileType)) {
                    UploadRetryManager.getInstance(config).deleteRetryInfo(url);
                }
            }
        } else if (listener != null) {
            if (httpHeaders != null) {
                httpHeaders.put("wl_filesize", String.valueOf(file.length()));
            }
            listener.onUploadFailed(file, url, requestBoundary, errorCode, httpHeaders);
        }
    }
    public static String buildFileInfo(ULogFileType fileType, String filename, String triggerId, String taskId) {
        return buildFileParams(fileType, filename, triggerId, taskId);
    }

    /**
     * Alias for md5: gives a lowercase hex digest, or null for null input.
     */
    public static String sign(String srcString) {
        return md5(srcString);
    }

    public static String readToString(InputStream stream) {
        return readStream(stream);
    }

    public static boolean deleteFile(File file) {
        return safeDeleteFile(file);
    }

    /**
     * Alias for uploadAndNotify with the same arguments and behaviour.
     */
    public static void uploadFile(ULogFileType fileType, File file, UploadClient config, UploadLogListener listener,
                                  String url, String requestBoundary, Map<String, String> httpHeaders,
                                  ULogFileCleanStrategy cleanStrategy) {
        uploadAndNotify(fileType, file, config, listener, url, requestBoundary, httpHeaders, cleanStrategy);
    }

    /**
     * Alias for buildQuery: the arguments pass through unchanged.
     */
    public static String buildWpkHeader(String app, String ver, String sver, String cp, String ud, String ext, int de) {
        return buildQuery(app, ver, sver, cp, ud, ext, de);
    }
}
