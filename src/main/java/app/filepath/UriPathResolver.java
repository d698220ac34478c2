/*
 * Turns Android content Uris into file-system paths, or into cached copies. getRealPathFromUri
 * dispatches on the document authority or the Uri scheme. It queries the MediaStore DATA column
 * through queryDataColumn and, below API 29, falls back to getPathFromFileProvider, which reflects
 * into FileProvider's path strategy. copyUriToCache and copyPdfUriToCache instead stream the
 * content into the external cache directory via copyStreamToCache, which uses isInsideDir to check
 * that the chosen name stays inside that directory. getCopiedFileUri and getLocalFileUri wrap
 * these two routes as file Uris, and apart from copyStreamToCache the public methods mostly report
 * failure as null rather than by throwing.
 */
package app.filepath;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import app.file2.FileUtils3;

public class UriPathResolver {

    /**
     * 通过反射 FileProvider 解析真实路径，仅用于低版本系统
     */
    public static String getPathFromFileProvider(Context context, Uri uri) {
        // From API 29 on, the reflective lookup is skipped entirely and null is returned.
        if (Build.VERSION.SDK_INT >= 29) {
            return null;
        }
        try {
            // Scans each installed package's provider list for the provider whose authority
            // matches the Uri.
            List<PackageInfo> localList = context.getPackageManager().getInstalledPackages(8);
            if (localList != null) {
                String strClzObj = FileProvider.class.getName();
                for (PackageInfo packageInfo : localList) {
                    ProviderInfo[] arrayOfProviderInfo = packageInfo.providers;
                    if (arrayOfProviderInfo != null) {
                        for (ProviderInfo providerInfo : arrayOfProviderInfo) {
                            // A null authority throws here; the outer handler catches it and the
                            // method returns null.
                            if (uri.getAuthority().equals(providerInfo.authority)) {
                                // Only providers implemented by the FileProvider class are
                                // resolved. Any other provider with this authority just ends the
                                // scan of this package.
                                if (providerInfo.name.equalsIgnoreCase(strClzObj)) {
                                    try {
                                        // getPathStrategy and PathStrategy.getFileForUri are not
                                        // public, so they are reached by reflection.
                                        // getPathStrategy is static, hence the null receiver
                                        // passed to invoke.
                                        Method mGetPathStrategy = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                        mGetPathStrategy.setAccessible(true);
                                        Object o = mGetPathStrategy.invoke(null, context, uri.getAuthority());
                                        if (o != null) {
                                            Method mForUri = Class.forName(FileProvider.class.getName() + "$PathStrategy").getDeclaredMethod("getFileForUri", Uri.class);
                                            mForUri.setAccessible(true);
                                            Object fo = mForUri.invoke(o, uri);
                                            if (fo instanceof File) {
                                                File f = (File) fo;
                                                return f.getAbsolutePath();
                                            }
                                        }
                                    } catch (NoSuchMethodException e) {
                                    } catch (InvocationTargetException e) {
                                    } catch (IllegalAccessException e) {
                                    } catch (ClassNotFoundException e) {
                                    }
                                }
                                // This break leaves only the current package's provider loop. The
                                // outer loop moves on to the next package, so a later package can
                                // still match the authority.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception localException) {
        }
        return null;
    }


    /**
     * 将输入流写入外部缓存目录下的文件
     */
    public static File copyStreamToCache(Context context, InputStream inputStream, String fileName)
            throws IOException {
        // A null stream returns null without creating or deleting anything in the cache.
        if (inputStream != null) {
            byte[] buf = new byte[1024 * 8];
            File cacheDir = context.getExternalCacheDir();
            // The name is joined to the cache directory and checked before any file is created. A
            // name such as ../x resolves outside the directory and is rejected with an
            // IOException.
            File toFile = new File(cacheDir, fileName);
            if (!isInsideDir(cacheDir, toFile)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // An existing file of the same name is replaced rather than appended to.
            if (toFile.exists()) {
                //直接删除已经存在的文件
                toFile.delete();
            }
            // If read or write throws, the stream is closed and the partial file deleted; the
            // IOException goes to the caller.
            OutputStream os = new FileOutputStream(toFile);
            boolean done = false;
            try {
                int read;
                while ((read = inputStream.read(buf)) != -1) {
                    os.write(buf, 0, read);
                }
                os.flush();
                done = true;
            } finally {
                try {
                    // A failure on close is ignored; if the copy itself finished, the file is
                    // still kept and returned.
                    os.close();
                } catch (IOException ex) {
                }
                if (!done) {
                    toFile.delete();
                }
            }
            return toFile;
        }
        return null;
    }

    /**
     * Compares canonical paths, so .. segments are resolved before the check. A separator is
     * forced onto the end of the base, so a sibling such as /x/cache2 does not pass for /x/cache,
     * and a file equal to the directory itself also fails. A null dir stands for the current
     * working directory, and an IOException during canonicalisation counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the DATA column of the first matching row. No row, a missing column or any exception
     * from the resolver all give null, and the cursor is closed on every path.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.MediaColumns.DATA;
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Follows the same pattern as queryDataColumn, but reads DISPLAY_NAME with no selection. It
     * supplies a pdf name when the Uri path does not end in one.
     */
    private static String queryDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        final String column = MediaStore.MediaColumns.DISPLAY_NAME;
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 解析 Uri 对应的文件路径
     *
     * @param context       context
     * @param uri           需要解析的Uri
     * @param uriOuterParam 可为null，用于记录下载文档的解析信息
     * @return 解析到的路径，解析失败返回null
     */
    @Nullable
    public static String getRealPathFromUri(Context context, Uri uri, @Nullable HashMap<String, String> uriOuterParam) {
        // Document Uris are handled by authority. A document Uri with any other authority falls
        // through to the final null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            //DocumentsProvider
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                //分割uri
                final String docId = DocumentsContract.getDocumentId(uri);
                // The document id is split at the colon. For example, primary:Download/a.m3u8
                // becomes the external storage root plus /Download/a.m3u8, while non-primary
                // volumes return null.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    File root = Environment.getExternalStorageDirectory();
                    // The relative part is checked against the storage root, so a path whose ..
                    // segments lead outside the root gives null.
                    if (!isInsideDir(root, new File(root, split[1]))) {
                        return null;
                    }
                    return root + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                //下载路径
                final String id = DocumentsContract.getDocumentId(uri);
                // A document id that does not parse as a long leaves path null, so the retry
                // below can still run.
                String path = null;
                try {
                    // The document id is used as a numeric row id under the public downloads Uri,
                    // and a non-numeric id is caught by the handler below.
                    final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    path = queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException ignored) {
                }

                // The retry through the original Uri runs only when the caller passes a map to
                // record into. With null, the first query's result, possibly null, is returned as
                // is.
                if (uriOuterParam != null) {
                    uriOuterParam.put("is_download_document", "1");
                    uriOuterParam.put("download_document_path", path == null ? "null" : path);
                    // A path that is empty or names no existing file triggers the retry: first the
                    // DATA column of the original Uri, then the FileProvider reflection.
                    if (TextUtils.isEmpty(path) || !FileUtils3.isFileExists(path)) {
                        // 路径无效时用原始 uri 重新解析
                        path = queryDataColumn(context, uri, null, null);
                        if (TextUtils.isEmpty(path)) {
                            path = getPathFromFileProvider(context, uri);
                        }
                        uriOuterParam.put("download_document_retry_path", path != null ? path : "null");
                    }
                }

                return path;
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                //媒体文档
                final String docId = DocumentsContract.getDocumentId(uri);
                // The prefix before the colon picks the MediaStore collection, and the part after
                // it is matched as _id. An unrecognised prefix leaves contentUri null.
                final String[] split = docId.split(":");
                final String type = split[0];
                Uri contentUri = null;

                if ("image".equals(type)) {
                    //图片
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    //视频
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    //音频
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else if ("document".equals(type)) {
                    //文档
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                final String selection = "_id=?";
                final String[] args = new String[]{split[1]};
                return queryDataColumn(context, contentUri, selection, args);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //非DocumentsProvider
            String path = queryDataColumn(context, uri, null, null);
            if (TextUtils.isEmpty(path)) {
                path = getPathFromFileProvider(context, uri);
            }
            return path;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already carries its path, so the path is returned without any query.
            return uri.getPath();
        }
        return null;
    }

    /**
     * The local named scheme holds the authority, and a Uri without one is not copied. An empty
     * copiedName is replaced by the last segment of the Uri path. A null stream, a rejected or
     * null name, or any other failure ends in a null result, and the input stream is closed in
     * every case.
     */
    public static String copyUriToCache(Context context, Uri uri, String copiedName) {
        InputStream inputStream = null;
        String copied = null;
        String scheme = uri.getAuthority();
        if (scheme != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                File f = new File(uri.getPath());
                if (copiedName.isEmpty()) {
                    copiedName = f.getName();
                }
                File copy = copyStreamToCache(context, inputStream, copiedName);
                copied = copy.getPath();
            } catch (Exception ignore) {
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return copied;
    }

    /**
     * The cache name is chosen in three steps: the last segment of the Uri path if it ends in pdf,
     * else the provider's display name if that does, else the current time in milliseconds plus
     * .pdf. The test is case-insensitive and checks only the ending, so a name like report_pdf
     * also passes.
     */
    public static String copyPdfUriToCache(Context context, Uri uri, HashMap<String, String> printPdfExtras) {
        InputStream inputStream = null;
        String copied = null;
        String scheme = uri.getAuthority();
        if (scheme != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                File f = new File(uri.getPath());
                String copiedName = f.getName();
                if (TextUtils.isEmpty(copiedName) || !copiedName.toLowerCase().endsWith("pdf")) {
                    copiedName = queryDisplayName(context, uri);
                }
                if (copiedName == null || !copiedName.toLowerCase().endsWith("pdf")) {
                    copiedName = System.currentTimeMillis() + ".pdf";
                }
                try {
                    // 去掉文件名中的特殊字符
                    copiedName = copiedName.replaceAll("[\n`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c \u3001\uff1f]", "");
                } catch (Exception ignore) {}

                // copyStreamToCache still checks that the cleaned name stays inside the cache
                // directory.
                File copy = copyStreamToCache(context, inputStream, copiedName);
                copied = copy.getPath();
            } catch (Exception ignore) {
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return copied;
    }

    /**
     * 将 uri 内容复制到缓存目录并返回对应的文件 Uri
     */
    public static Uri getCopiedFileUri(Context context, Uri fileUri) {
        try {
            if (fileUri != null) {
                final String copiedPath = copyUriToCache(context, fileUri, "");
                if (!TextUtils.isEmpty(copiedPath)) {
                    return Uri.fromFile(new File(copiedPath));
                }
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * No copy is made here: copiedPath holds the resolved original path. Passing null for the map
     * means the download-document retry in getRealPathFromUri does not run.
     */
    public static Uri getLocalFileUri(Context context, Uri fileUri) {
        try {
            if (fileUri != null) {
                final String copiedPath = getRealPathFromUri(context, fileUri, null);
                if (!TextUtils.isEmpty(copiedPath)) {
                    return Uri.fromFile(new File(copiedPath));
                }
            }
        } catch (Throwable ignore) {
        }
        return null;
    }
}
