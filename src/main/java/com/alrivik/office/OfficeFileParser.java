/*
 * Turns an incoming Intent into a readable local file path and reports it through PathCallback,
 * along with a flag telling the caller whether to delete that file afterward. parse picks the
 * source in order: an explicit path extra, an email attachment uri resolved by a provider query,
 * then the intent's data or shared stream uri, which is routed by scheme. Content uris from a set
 * of known provider authorities are mapped to external storage paths. Anything unmatched goes to
 * resolvePath, which asks UriPathResolver for a real path or copies the content into cache on a
 * ThreadManager task. The setters must be called before parse, because every later step reads
 * copyExternal, copyToLocal and extras.
 */
package com.alrivik.office;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import app.filepath.UriPathResolver;
import app.file2.FileUtils3;
import app.util5.StringUtils2;
import app.io2.IoUtils2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class OfficeFileParser {
    /**
     * When true, a path outside the app's own directories is copied into cache instead of being
     * reported directly; it is off unless setCopyExternal turns it on.
     */
    private boolean copyExternal = false;
    /**
     * Chooses copyPdfUriToCache over copyUriToCache in resolvePath's background copy.
     */
    private boolean copyToLocal;
    private final Activity activity;
    private final Intent intent;

    /**
     * Optional map handed to UriPathResolver; resolvePath puts "path_from_input"="1" into it
     * before copying, so the caller's map is changed.
     */
    @Nullable
    private HashMap<String, String> extras;

    public OfficeFileParser(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /**
     * The callback runs either on the calling thread or from a ThreadManager task, so callers must
     * not assume which thread delivers the result.
     */
    public void parse(@NonNull final PathCallback callback) {
        try {
            // An explicit path extra takes priority over any uri, but the uri is still passed
            // along for the permission check and for fallback resolution.
            final String path = intent.getStringExtra("office_file_path");
            Uri fileUri = intent.getData();
            // ACTION_SEND shares carry the file in EXTRA_STREAM instead of data, so that extra is
            // read only when data is absent.
            if (fileUri == null && Intent.ACTION_SEND.equalsIgnoreCase(intent.getAction())) {
                fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                ULog.i("OfficeFileParser", "parse fileUri is null, try get EXTRA_STREAM");
            }
            ULog.i("OfficeFileParser", "parse filePath=" + path + ", fileUri=" + fileUri);
            if (StringUtils2.isNotBlank(path)) {
                handleFilePath(path, fileUri, callback);
            } else if (fileUri != null && fileUri.toString().startsWith("content://com.android.email.attachmentprovider/")) {
                ULog.i("OfficeFileParser", "handle EmailContentUri");
                try {
                    String path2 = queryDisplayName(fileUri);
                    if (StringUtils2.isNotBlank(path2)) {
                        handleFilePath(path2, fileUri, callback);
                        return;
                    }
                } catch (Exception e) {
                    ULog.i("OfficeFileParser", "parseEmailContentUri error=" + e.getMessage());
                }
                if (fileUri != null) {
                    parseFileUri(fileUri, callback);
                } else {
                    ULog.i("OfficeFileParser", "parse fileUri is null");
                    callback.onPathResult(null, false);
                }
            } else if (fileUri != null) {
                parseFileUri(fileUri, callback);
            } else {
                ULog.i("OfficeFileParser", "parse fileUri is null");
                callback.onPathResult(null, false);
            }
        } catch (CustomException e) {
            ULog.i("OfficeFileParser", "parse error=" + Log.getStackTraceString(e));
            callback.onPathResult(null, false);
        }
    }

    /**
     * Dispatches by scheme: a content uri goes to parseContentUri with its decoded path, a file
     * uri goes to parseFileSchemeUri, and any other scheme such as http throws CustomException.
     */
    private void parseFileUri(@NonNull Uri fileUri, @NonNull PathCallback callback) throws CustomException {
        ULog.i("OfficeFileParser", "parseFileUri uri=" + fileUri);
        String scheme = fileUri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String uriPath = fileUri.getPath();
            parseContentUri(fileUri, uriPath, callback);
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            parseFileSchemeUri(fileUri, callback);
        } else {
            throw new CustomException("parseFileUri not support scheme: " + scheme);
        }
    }

    /**
     * Rewrites the /sdcard/ alias to the real external storage root, e.g. /sdcard/a.doc becomes
     * /storage/emulated/0/a.doc when that is the root Environment reports.
     */
    private void parseFileSchemeUri(Uri fileUri, PathCallback callback) {
        String uriPath = fileUri.getPath();
        if (uriPath.startsWith("/sdcard/") && Environment.getExternalStorageDirectory().getAbsolutePath() != null) {
            uriPath = uriPath.replaceFirst("/sdcard/", Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
        }
        handleFilePath(uriPath, fileUri, callback);
    }

    /**
     * Each known authority uses its own path prefix convention. A mapped path is accepted only if
     * it is readable and lies outside the app's own directories; otherwise control falls through
     * to resolvePath at the end.
     */
    private void parseContentUri(Uri fileUri, String uriPath, PathCallback callback) {
        ULog.i("OfficeFileParser", "parseContentUri");
        String uriAuthority = fileUri.getAuthority();
        //外部Uri转换
        // QQ
        boolean isFileFromQQ = "com.tencent.mobileqq.fileprovider".equals(uriAuthority)
                || "com.tencent.tim.fileprovider".equals(uriAuthority);
        // 微信
        boolean isFileFromWechat = "com.tencent.mm.external.fileprovider".equals(uriAuthority)
                || "0@com.tencent.mm.external.fileprovider".equals(uriAuthority);
        boolean isFileFromSystem = "com.android.fileexplorer.fileprovider".equals(uriAuthority)
                || "com.android.fileexplorer.myprovider".equals(uriAuthority)
                || "com.asus.filemanager.OpenFileProvider".equals(uriAuthority)
                || "com.mi.android.globalFileexplorer.myprovider".equals(uriAuthority);
        // 支持es文件浏览器传递出来的路径
        boolean isEs  = "com.estrongs.files".equals(uriAuthority);
        // 支持OPPO
        boolean isColorOs = "com.coloros.filemanager.fileprovider".equals(uriAuthority);

        boolean isHuawei = "com.ds.file.fileProvider".equals(uriAuthority)
                        || "com.folder.management.fileProvider".equals(uriAuthority)
                        || "com.file.experts.fileProvider".equals(uriAuthority)
                        || "com.fc.management.fileProvider".equals(uriAuthority);

        String filePath = null;
        if (isFileFromQQ) {
            ULog.i("OfficeFileParser", "handleQQExternalUri");
            String path = fileUri.getPath();
            if (uriAuthority.equals("com.tencent.mobileqq.fileprovider") || uriAuthority.equals("com.tencent.tim.fileprovider")) {
                // The remainder after the prefix is taken as an absolute path, e.g.
                // /external_files/storage/emulated/0/a.doc becomes /storage/emulated/0/a.doc.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && path.startsWith("/external_files")) {
                    // Android 7.x 打开文件的路径
                    filePath = path.replace("/external_files", "");
                }
            }
            if (isReadableExternalFile(filePath)) {
                handleFilePath(filePath, fileUri, callback);
                return;
            }
        } else if (isFileFromWechat) {
            ULog.i("OfficeFileParser", "handleWechatExternalUri");
            String path = fileUri.getPath();
            if (uriAuthority.equals("com.tencent.mm.external.fileprovider") || uriAuthority.equals("0@com.tencent.mm.external.fileprovider")) {
                // The remainder is appended to the external storage root, e.g.
                // /external/Download/a.doc becomes <root>/Download/a.doc.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && path.startsWith("/external")) {
                    filePath = new File(Environment.getExternalStorageDirectory(), path.replace("/external", "")).getAbsolutePath();
                }
            }

            if (isReadableExternalFile(filePath)) {
                handleFilePath(filePath, fileUri, callback);
                return;
            }
        } else if (isFileFromSystem && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && uriPath != null) {
            // An "/external_files" path is relative to the external root, while a "/file" prefix
            // is stripped to leave an absolute path, e.g. /file/storage/emulated/0/a.doc becomes
            // /storage/emulated/0/a.doc.
            if (uriPath.startsWith("/external_files")) {
                // Android 7.x 打开文件的路径
                filePath = new File(Environment.getExternalStorageDirectory(), uriPath.replace("/external_files", "")).getAbsolutePath();
            } else if (uriPath.startsWith("/file")) {
                filePath = uriPath.substring("/file".length());
            }

            if (isReadableExternalFile(filePath)) {
                handleFilePath(filePath, fileUri, callback);
                return;
            }
        } else if (isEs || isColorOs) {
            // These providers expose the absolute path directly, and it is used only when it
            // already starts with the external storage root.
            if (uriPath != null && uriPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                filePath = uriPath;
            }

            if (isReadableExternalFile(filePath)) {
                handleFilePath(filePath, fileUri, callback);
                return;
            }
        } else if (isHuawei) {
            if (uriPath != null && uriPath.startsWith("/my_external_path")) {
                // e.g. /my_external_path/Documents/a.doc becomes <root>/Documents/a.doc.
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + uriPath.replace("/my_external_path", "");
            }

            if (isReadableExternalFile(filePath)) {
                handleFilePath(filePath, fileUri, callback);
                return;
            }
        } else if (uriPath != null && uriPath.contains("/storage/emulated")) {
            ULog.i("OfficeFileParser", "tryParseStoragePath");
            // Because nTimes is decremented before the loop test of nTimes >= 0, the loop runs at
            // most four passes (3→2, 2→1, 1→0, 0→-1).
            int nTimes = 3;
            File file;
            do {
                file = new File(Environment.getExternalStorageDirectory(), uriPath);
                if (!file.exists()) {
                    file = new File("/storage/emulated/1/", uriPath);

                    // Tries user directories 1 through 20 under /storage/emulated and stops at the
                    // first one where the file exists.
                    for (int i = 1; i <= 20; i++) {
                        file = new File("/storage/emulated/" + i + "/", uriPath);
                        if (file.exists()) {
                            break;
                        }
                    }
                    if (file.exists()) {
                        break;
                    }

                    // If no user directory matched, the path itself is tried as absolute when it
                    // starts with /storage/emulated; otherwise it is tried under Android and then
                    // Android/data on external storage.
                    if (uriPath.startsWith("/storage/emulated")) {
                        file = new File(uriPath);
                    } else {
                        File file2 = new File(Environment.getExternalStorageDirectory(), "Android");
                        file = new File(file2, uriPath);
                        if (!file.exists()) {
                            file = new File(new File(file2, "/data/"), uriPath);
                        }
                    }
                }

                nTimes--;
                // Drops the first path segment for the next pass, e.g. /a/b/c.doc becomes
                // /b/c.doc; for /c.doc no later slash exists, so pos is 0 and the path stays
                // unchanged.
                int pos = uriPath.indexOf("/", 1);
                if (pos < 0 || pos > uriPath.length()) {
                    pos = 0;
                }
                uriPath = uriPath.substring(pos);
            } while (!file.exists() && nTimes >= 0);

            if (file.exists()) {
                ULog.i("OfficeFileParser", "tryParseStoragePath success");
                filePath = file.getAbsolutePath();
            } else {
                ULog.i("OfficeFileParser", "tryParseStoragePath fail.");
            }
        }

        // This is the shared exit for branches that did not return. Unmapped or rejected paths go
        // to resolvePath, with the callback wrapped in FileParserCallbackLogger.
        if (isReadableExternalFile(filePath)) {
            handleFilePath(filePath, fileUri, callback);
        } else {
            resolvePath(activity, fileUri, new FileParserCallbackLogger(this, callback), copyToLocal, extras);
        }
    }


    /**
     * The three setters return this, so they can be chained before parse.
     */
    public OfficeFileParser setCopyExternal(boolean copyExternal) {
        this.copyExternal = copyExternal;
        return this;
    }

    public OfficeFileParser setExtras(HashMap<String, String> extras) {
        this.extras = extras;
        return this;
    }

    public OfficeFileParser setCopyToLocal(boolean copyToLocal) {
        this.copyToLocal = copyToLocal;
        return this;
    }

    /**
     * Returns the string in the last column of the first row, or null when the cursor is null or
     * empty; query exceptions propagate to parse, which catches them.
     */
    private String queryDisplayName(Uri uri) throws Exception {
        String displayName = null;
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    displayName = cursor.getString(cursor.getColumnCount() - 1);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return displayName;
    }

    private void handleFilePath(@NonNull final String path, Uri uri, @NonNull final PathCallback callback) {
        // A readable file inside the app's own dirs is not handed out, as with content uris.
        if (FileUtils3.isReadableFile(path) && !isReadableExternalFile(path)) {
            callback.onPathResult(null, false);
            return;
        }
        // True only when copyExternal is set and the path lies outside the app's data and
        // external-files parents.
        boolean isPathExternal = !isInAppDir(path) && copyExternal;

        // 外部app路径文件
        if (uri != null) {
            // Read permission on the uri is checked for the current Binder caller, and the
            // external copy happens only when that permission is granted.
            final int callerPid = Binder.getCallingPid();
            final int callerUid = Binder.getCallingUid();

            int granted = this.activity.checkUriPermission(uri, callerPid, callerUid, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (isPathExternal && granted == PackageManager.PERMISSION_GRANTED) {
                // The copy runs on a ThreadManager task and reports needDelete true, because the
                // result is a cache file created for this call.
                ThreadManager.g(new Runnable() {
                    @Override
                    public void run() {
                        InputStream inputStream = null;
                        try {
                            File file = new File(path);
                            // 拷贝外部文件
                            inputStream = activity.getContentResolver().openInputStream(uri);
                            // 去除非法字符
                            String filterChars = "[\n`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]";
                            // Strips whitespace, ASCII punctuation and full-width symbols but not
                            // the ASCII dot, e.g. "my report(1).doc" becomes "myreport1.doc".
                            String fileName = file.getName().replaceAll(filterChars, "");
                            File copyFile = UriPathResolver.copyStreamToCache(activity, inputStream, fileName);
                            if (copyFile != null) {
                                callback.onPathResult(copyFile.getAbsolutePath(), true);
                            } else {
                                callback.onPathResult(null, false);
                            }
                        } catch (Exception ex) {
                            callback.onPathResult(null, false);
                        } finally {
                            IoUtils2.closeQuietly(inputStream);
                        }
                    }
                });
                return;
            }
        }

        // A readable path is reported as is with needDelete false. Otherwise the uri is resolved,
        // and if that yields a blank result the original path is still reported.
        if (FileUtils3.isReadableFile(path)) {
            callback.onPathResult(path, false);
        } else {
                resolvePath(activity, uri, new PathCallback() {
                    @Override
                    public void onPathResult(String onReceiveValue, boolean needDelete) {
                        ULog.i("OfficeFileParser", "handlePathFinish onReceiveValue=" + onReceiveValue);
                        if (StringUtils2.isNotBlank(onReceiveValue)) {
                            callback.onPathResult(onReceiveValue, needDelete);
                        } else{
                            callback.onPathResult(path, needDelete);
                        }
                    }
                    }, copyToLocal, extras);
            }
    }

    /**
     * A null uri gives a null result. For a non-content scheme, the resolver's path is returned as
     * is, even when it is null or unreadable. For content uris it is returned when readable and no
     * external copy is needed; otherwise the content is copied in the background.
     */
    public void resolvePath(final Context context, final Uri uri, final PathCallback callback, final boolean copyToLocal, final HashMap<String, String> extras) {
        if (uri == null) {
            callback.onPathResult(null, false);
            return;
        }
        String resultPath = UriPathResolver.getRealPathFromUri(context, uri, extras);
        boolean needCopyExternal = !isInAppDir(resultPath) && copyExternal;
        // Because && binds tighter than ||, this reads as (no copy needed and readable) or not a
        // content uri.
        if (!needCopyExternal && FileUtils3.isReadableFile(resultPath) || !ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            callback.onPathResult(resultPath, false);
        } else {
            final String finalResultPath = resultPath;
            ThreadManager.g(new Runnable() {
                @Override
                public void run() {
                    String path = null;
                    if (extras != null) {
                        extras.put("path_from_input", "1");
                    }
                    if (copyToLocal) {
                        path = UriPathResolver.copyPdfUriToCache(context, uri, extras);
                    } else {
                        // The cache copy is named after the resolved path's file name when one
                        // exists; otherwise an empty name is passed and the naming is left to
                        // UriPathResolver.
                        if (finalResultPath != null) {
                            path = UriPathResolver.copyUriToCache(context, uri, new File(finalResultPath).getName());
                        } else {
                            path = UriPathResolver.copyUriToCache(context, uri, "");
                        }
                    }
                    // needDelete is true exactly when a copy was produced.
                    callback.onPathResult(path, path != null);
                }
            });
        }
    }

    /**
     * Does a plain string prefix match against the parent of the files dir and the parent of the
     * external files dir; a null path counts as outside.
     */
    private boolean isInAppDir(String path) {
        if (path == null) {
            return false;
        }
        final File filesDir = this.activity.getFilesDir();
        final File parentFile = filesDir != null ? filesDir.getParentFile() : null;
        if (parentFile != null && path.startsWith(parentFile.getAbsolutePath())) {
            return true;
        }

        final File externalFilesDir = this.activity.getExternalFilesDir(null);
        final File parentFile2 = externalFilesDir != null ? externalFilesDir.getParentFile() : null;
        if (parentFile2 != null && path.startsWith(parentFile2.getAbsolutePath())) {
            return true;
        }
        return false;
    }

    /**
     * Canonicalizes both sides so symlinks and ".." segments are resolved before comparing, and
     * requires an exact match or a separator boundary. Any IOException counts as not external.
     */
    private boolean isReadableExternalFile(String path) {
        if (!FileUtils3.isReadableFile(path)) {
            return false;
        }
        try {
            String canonicalPath = new File(path).getCanonicalPath();
            File[] appDirs = {this.activity.getFilesDir(), this.activity.getExternalFilesDir(null)};
            for (File dir : appDirs) {
                File parent = dir != null ? dir.getParentFile() : null;
                if (parent != null) {
                    String base = parent.getCanonicalPath();
                    if (canonicalPath.equals(base) || canonicalPath.startsWith(base + File.separator)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * This is the only checked exception parse catches; parseFileUri throws it for an unsupported
     * scheme.
     */
    public static class CustomException extends Exception {
        public CustomException(@NonNull String message) {
            super(message);
        }
    }

    /**
     * needDelete true means the path points to a copy the receiver should remove once it is done.
     */
    public interface PathCallback {
        /**
         * @param path       解析出来的文件路径
         * @param needDelete 是否需要删除文件
         */
        void onPathResult(String path, boolean needDelete);
    }

}
