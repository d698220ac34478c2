/*
 * Turns a file Uri delivered by an incoming Intent into a local file path the app can read.
 * parseSync is the entry point: it first tries an email-attachment query, then parseFileUri, which
 * maps known file-provider authorities and file paths onto storage paths. Each candidate path
 * passes through resolvePathOrFallback, which rejects invalid paths and paths in the app's data
 * directory and falls back to resolvePath, which may copy the content into a cache. parseAsync
 * runs parseSync inside a ThreadManager.g task, and importSharedFiles parses each uri of a
 * multi-send and hands the non-empty paths on for import. setFullPathMode and setExtras change
 * later parses, and parsing failures are logged rather than thrown.
 */
package com.alrivik.feature.clouddrive.upload;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.file2.FileUtils3;
import app.filepath.UriPathResolver;
import app.util5.StringUtils2;
import asr.importer.AsrImportEntry;
import asr.importer.FileMissingToast;
import asr.importer.NoopUriParserCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件解析类
 */
public class ExternalUriParser {

    /**
     * Receives the path produced by parseAsync from inside the task handed to ThreadManager.g, not
     * directly from parseAsync; the value may be empty when no path could be resolved.
     */
    public interface ResultCallback {
        void onResult(String filePath);
    }

    /**
     * Marker interface with no methods; importSharedFiles casts it to NoopUriParserCallback.
     */
    public interface ImportHandler {}

    private final Activity activity;
    private final Intent intent;
    /**
     * When true, a content uri that must be copied goes through copyPdfUriToCache with the extras
     * map; otherwise copyUriToCache is used with a file name.
     */
    private boolean fullPathMode;
    /**
     * Passed to the path resolver; resolvePath writes "path_from_input" = "1" into it when it
     * falls back to copying a content uri, so the caller's map is changed.
     */
    @Nullable
    private HashMap<String, String> extras;

    public ExternalUriParser(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /**
     * Only ACTION_SEND_MULTIPLE intents contribute uris, so any other action or a missing
     * EXTRA_STREAM list leads to the missing-file toast. Each uri is parsed synchronously on the
     * calling thread before anything is posted.
     */
    public static void importSharedFiles(ExternalUriParser parser, ImportHandler importHandler) {
        List<Uri> imageUriList = new ArrayList<>();
        Intent intent = parser.intent;
        if (Intent.ACTION_SEND_MULTIPLE.equalsIgnoreCase(intent.getAction())) {
            imageUriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUriList == null) {
                imageUriList = new ArrayList<>();
            }
        }
        final List<String> pathList = new ArrayList<>();
        for (Uri uri : imageUriList) {
            String filePath = parser.parseSync(uri);
            ULog.i("FileParser", "parseAsync filePath: " + filePath);
            // Unparsable uris are skipped, so the list is empty when no uri could be parsed.
            if (!TextUtils.isEmpty(filePath)) {
                pathList.add(filePath);
            }
        }
        // only NoopUriParserCallback handlers are supported
        NoopUriParserCallback noopCallback = (NoopUriParserCallback) importHandler;
        // 如果不可识别，提示不识别的文件
        if (pathList.isEmpty()) {
            ThreadManager.r(2, new FileMissingToast());
        } else {
            ULog.d("ASR.ImportIntent", "handleImportFile parser");
            // The collected list is final so the lambda can capture it; all parsed paths are
            // imported together in one task.
            ThreadManager.r(2, () -> {
                AsrImportEntry.importFileList(pathList);
            });
        }
    }

    /**
     * Asks the resolver for a real path first. If that path is invalid, or lies under
     * /storage/emulated while storage permission is not granted, a content uri is copied into the
     * cache instead; other schemes keep the resolver's result as is. Example: a content uri
     * resolving to /storage/emulated/0/a.pdf without permission and with fullPathMode false ends
     * in copyUriToCache(context, uri, "a.pdf").
     */
    private String resolvePath(Context context, Uri fileUri, boolean fullPathMode, HashMap<String, String> extras) {
        if (fileUri == null) {
            return "";
        }
        String filePath = UriPathResolver.getRealPathFromUri(context, fileUri, extras);

        if (!FileUtils3.isValidPath(filePath) || (filePath != null && filePath.startsWith("/storage/emulated") && !PermissionsUtil.isStorageGranted())) {
            // 应急 copy 一份文件到自己能读的目录
            if ("content".equalsIgnoreCase(fileUri.getScheme())) {
                if (extras != null) {
                    extras.put("path_from_input", "1");
                }
                if (fullPathMode) {
                    filePath = UriPathResolver.copyPdfUriToCache(context, fileUri, extras);
                } else if (!TextUtils.isEmpty(filePath)) {
                    // The unreadable path is still used for its file name, so the cached copy
                    // keeps the original name.
                    File file = new File(filePath);
                    String name = file.getName();
                    filePath = UriPathResolver.copyUriToCache(context, fileUri, name);
                } else {
                    filePath = UriPathResolver.copyUriToCache(context, fileUri, "");
                }
            }
        }
        return filePath;
    }

    /**
     * A candidate is returned unchanged only when it is valid and outside the app's own data
     * directory; otherwise the generic resolution runs, which may copy the content instead.
     */
    private String resolvePathOrFallback(String candidatePath, Uri fileUri) {
        if (FileUtils3.isValidPath(candidatePath) && !isInsideAppDataDir(candidatePath)) {
            return candidatePath;
        }
        return resolvePath(activity, fileUri, fullPathMode, extras);
    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the prefix check, and
     * appending the separator keeps a sibling such as dataDir + "2/f" from matching. With dataDir
     * /data/user/0/pkg, "/data/user/0/pkg/../pkg/f" counts as inside, while "/data/user/0/pkg2/f"
     * does not. An IOException counts as inside, so that path is rejected.
     */
    private boolean isInsideAppDataDir(String path) {
        try {
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * content 协议的 uri 不能直接获取 path
     *
     * @return 文件路径
     */
    private String parseFileUri(@NonNull Uri uri) throws CustomException {
        // Content uris are matched by authority; each branch builds a candidate and returns only
        // when it is valid, otherwise control falls through to resolvePath at the end. File uris
        // return from their own branch, and any other scheme throws CustomException, which
        // parseSync catches.
        ULog.i("FileParser", "parseFileUri uri=" + uri);
        String filePath = null;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // 使用了FileProvider
            String contentPath = uri.getPath();
            ULog.i("FileParser", "parseContentUri " + contentPath);

            String authority = uri.getAuthority();
            if ("com.tencent.mobileqq.fileprovider".equals(authority) || "com.tencent.tim.fileprovider".equals(authority)) {
                ULog.i("FileParser", "handleQQExternalUri");
                String path = uri.getPath();
                String authorityStr = uri.getAuthority();
                // The authority test repeats the outer one, so only the SDK N check adds a
                // condition. Example: "/external_files/x/a.doc" becomes "/x/a.doc".
                if (("com.tencent.mobileqq.fileprovider".equals(authorityStr) || "com.tencent.tim.fileprovider".equals(authorityStr)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (path.startsWith("/external_files")) {
                        filePath = path.replace("/external_files", "");
                    }
                }
                // 如果此 path 存在，直接返回，否则走通用流程获取
                if (FileUtils3.isValidPath(filePath)) {
                    return resolvePathOrFallback(filePath, uri);
                }
            } else if ("com.tencent.mm.external.fileprovider".equals(authority) || "0@com.tencent.mm.external.fileprovider".equals(authority)) {
                ULog.i("FileParser", "handleWechatExternalUri");
                String path = uri.getPath();
                String authorityStr = uri.getAuthority();
                if (("com.tencent.mm.external.fileprovider".equals(authorityStr) ||
                        "0@com.tencent.mm.external.fileprovider".equals(authorityStr)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (path.startsWith("/external")) {
                        // Example: "/external/Download/a.pdf" becomes the external storage root
                        // followed by "/Download/a.pdf".
                        filePath = new File(Environment.getExternalStorageDirectory(), path.replace("/external", "")).getAbsolutePath();
                    }
                }
                // 如果此 path 存在，直接返回，否则走通用流程获取
                if (FileUtils3.isValidPath(filePath)) {
                    return resolvePathOrFallback(filePath, uri);
                }
            } else if (("com.android.fileexplorer.fileprovider".equals(authority) ||
                    "com.android.fileexplorer.myprovider".equals(authority) ||
                    "com.asus.filemanager.OpenFileProvider".equals(authority) ||
                    "com.mi.android.globalFileexplorer.myprovider".equals(authority))
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && contentPath != null) {
                if (contentPath.startsWith("/external_files")) {
                    filePath = new File(Environment.getExternalStorageDirectory(), contentPath.replace("/external_files", "")).getAbsolutePath();
                } else if (contentPath.startsWith("/file")) {
                    // Example: "/file/sdcard/a.txt" becomes "/sdcard/a.txt".
                    filePath = contentPath.substring("/file".length());
                }
                // 如果此 path 存在，直接返回，否则走通用流程获取
                if (FileUtils3.isValidPath(filePath)) {
                    return resolvePathOrFallback(filePath, uri);
                }
            } else if ("com.estrongs.files".equals(authority) || "com.coloros.filemanager.fileprovider".equals(authority)) {
                // 路径本身就是外部存储下的绝对路径
                if (contentPath != null && contentPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    filePath = contentPath;
                }
                // 如果此 path 存在，直接返回，否则走通用流程获取
                if (FileUtils3.isValidPath(filePath)) {
                    return resolvePathOrFallback(filePath, uri);
                }
            } else if ("com.ds.file.fileProvider".equals(authority) ||
                    "com.folder.management.fileProvider".equals(authority) ||
                    "com.file.experts.fileProvider".equals(authority) ||
                    "com.fc.management.fileProvider".equals(authority)) {
                // /my_external_path 对应外部存储根目录
                if (contentPath != null && contentPath.startsWith("/my_external_path")) {
                    // Example: "/my_external_path/Docs/a.pdf" becomes the storage root followed by
                    // "/Docs/a.pdf".
                    filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + contentPath.replace("/my_external_path", "");
                }
                // 如果此 path 存在，直接返回，否则走通用流程获取
                if (FileUtils3.isValidPath(filePath)) {
                    return resolvePathOrFallback(filePath, uri);
                }
            } else if (contentPath != null && contentPath.contains("/storage/emulated")) {
                ULog.i("FileParser", "tryParseStoragePath " + contentPath);
                File file;
                // The loop tries the storage root, then /storage/emulated/1 to 20, then the path
                // itself or a path under Android and Android/data. After each miss it drops the
                // first segment. Starting at 3 and running while the count is at least 0 allows
                // four passes.
                int remainTimes = 3; // 当路径发生变化时，最多变换几次
                do {
                    file = new File(Environment.getExternalStorageDirectory(), contentPath);
                    if (!file.exists()) {
                        // 阅读的路径可能有些多一级"/storage/emulated/1/",有些少一级"/storage/emulated/"
                        file = new File("/storage/emulated/1/", contentPath);
                        for (int i = 1; i <= 20; i++) {
                            file = new File("/storage/emulated/" + i + "/", contentPath);
                            if (file.exists()) {
                                break;
                            }
                        }
                        if (file.exists()) {
                            break;
                        }
                        // Example: "/x/storage/emulated/0/a.pdf" misses on the first pass and is
                        // cut to "/storage/emulated/0/a.pdf", which is then tried here as an
                        // absolute path.
                        if (contentPath.startsWith("/storage/emulated")) {
                            file = new File(contentPath);
                        } else {
                            File mFilePath = new File(Environment.getExternalStorageDirectory(), "Android");
                            file = new File(mFilePath, contentPath);
                            if (!file.exists()) {
                                File mFilePath1 = new File(mFilePath, "/data/");
                                file = new File(mFilePath1, contentPath);
                            }
                        }
                    }
                    remainTimes--;
                    // 尝试将路径进一步缩放，除去第一段后再试
                    int index = contentPath.indexOf("/", 1);
                    // With no further slash, the index becomes 0 and substring(0) leaves the path
                    // unchanged, so the remaining passes repeat the same lookups.
                    if (index < 0 || index > contentPath.length()) {
                        index = 0;
                    }
                    contentPath = contentPath.substring(index);
                } while (!file.exists() && remainTimes >= 0);
                if (file.exists()) {
                    ULog.i("FileParser", "tryParseStoragePath success");
                    filePath = file.getAbsolutePath();
                    return resolvePathOrFallback(filePath, uri);
                } else {
                    ULog.i("FileParser", "tryParseStoragePath fail.");
                }
            }
        } else if ("file".equals(scheme)) {
            String contentPath = uri.getPath();
            if (contentPath.startsWith("/sdcard/")) {
                File rootFolder = Environment.getExternalStorageDirectory();
                if (rootFolder.getAbsolutePath() != null) {
                    // Only the first "/sdcard/" is replaced, and the replacement keeps the
                    // slash, so "/sdcard/a.pdf" becomes the root path followed by "/a.pdf".
                    contentPath = contentPath.replaceFirst("/sdcard/", rootFolder.getAbsolutePath() + "/");
                }
            }
            // Paths in the app's data directory give an empty result here instead of falling back
            // to copying.
            if (isInsideAppDataDir(contentPath)) {
                ULog.i("FileParser", "parseFileUri path not allowed");
                return "";
            }
            return resolvePathOrFallback(contentPath, uri);
        } else {
            throw new CustomException("parseFileUri not support scheme: " + scheme);
        }
        // Reached when a content-uri branch found no valid path or the authority matched no
        // branch; the generic resolution then applies.
        return resolvePath(activity, uri, fullPathMode, extras);
    }

    /**
     * Uses the intent's data uri and falls back to EXTRA_STREAM only for ACTION_SEND; a null uri
     * reaches the callback as an empty string.
     */
    public void parseAsync(@NonNull final ResultCallback callback) {
        ThreadManager.g(() -> {
            Intent intent = this.intent;
            Uri fileUri = intent.getData();
            if (fileUri == null && Intent.ACTION_SEND.equalsIgnoreCase(intent.getAction())) {
                // 允许获取 stream 对应的 uri
                fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }

            String filePath = parseSync(fileUri);
            ULog.i("FileParser", "parseAsync filePath: " + filePath);
            callback.onResult(filePath);
        });

    }

    /**
     * Email attachment uris are queried, and the last column of the first row is taken as the
     * path. If that gives nothing, parseFileUri runs. Exceptions are logged; if the query gives no
     * value and parseFileUri then throws, the null set for the email branch is what gets returned.
     */
    public String parseSync(Uri fileUri) {
        if (fileUri == null) {
            return "";
        }
        String filePath = "";
        try {
            ULog.i("FileParser", "parseSync fileUri=" + fileUri);
            if (fileUri.toString().startsWith("content://com.android.email.attachmentprovider/")) {
                // 邮箱 uri 解析
                Cursor cursor = null;
                filePath = null;
                try {
                    // The inner finally always closes the cursor, and the outer catch turns a
                    // failed query into an empty path so parseFileUri is tried next.
                    try {
                        cursor = activity.getContentResolver().query(fileUri, null, null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            if (cursor.moveToNext()) {
                                filePath = cursor.getString(cursor.getColumnCount() - 1);
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    filePath = "";
                    ULog.i("FileParser", "parseEmailContentUri error=" + e.getMessage());
                }
                try {
                    if (StringUtils2.isNotBlank(filePath)) {
                        // If the fallback throws, the raw cursor value is kept as the result.
                        filePath = resolvePathOrFallback(filePath, fileUri);
                    }
                } catch (Exception e) {
                    ULog.i("FileParser", "parseEmailContentUri error=" + e.getMessage());
                }
            }
            if (TextUtils.isEmpty(filePath)) {
                filePath = parseFileUri(fileUri);
            }
        } catch (Exception e) {
            ULog.i("FileParser", "parseSync error=" + Log.getStackTraceString(e));
        }
        return filePath;
    }

    /**
     * Checked exception thrown by parseFileUri for an unsupported scheme and caught in parseSync,
     * so callers get an unresolved path instead of the exception.
     */
    public static class CustomException extends Exception {
        public CustomException(@NonNull String errorMessage) {
            super(errorMessage);
        }
    }

    /**
     * Returns this for chaining; the flag is read only when a later parse reaches resolvePath.
     */
    public ExternalUriParser setFullPathMode(boolean fullPathMode) {
        this.fullPathMode = fullPathMode;
        return this;
    }

    /**
     * The map is stored by reference, so resolvePath's "path_from_input" entry is visible to the
     * caller.
     */
    public ExternalUriParser setExtras(HashMap<String, String> extras) {
        this.extras = extras;
        return this;
    }
}
