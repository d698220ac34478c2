/*
 * Helpers for downloaded m3u8 playlists. They recognise a playlist by its extension and,
 * optionally, by its #EXTM3U header. They gather the segment files a playlist references into a
 * DownloadState2, and delete the playlist with those files while keeping every deletion inside the
 * playlist's folder. cleanCache depends on collectM3u8Info running before the playlist is removed,
 * and isInsideDir guards each delete. A storage-shortage dialog passes the user's choice back as a
 * CleanResult and posts SpaceStatTask records for showing, cleaning and continuing. Smaller
 * helpers cover parent-path extraction, read/write checks, a static enabled flag and a
 * storage-permission request.
 */
package com.alrivik.feature.m3u8tomp4.util;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.bririlin.browser.R;
import com.alrivik.feature.video.cache.m3u8utils.parser.M3U8Segment;
import com.alrivik.feature.video.cache.m3u8utils.parser.M3u8Playlist;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.ui.resource.ResourceUtil;

import app.fileshare.BooleanCallback;
import app.fileshare.DownloadState2;
import app.fileshare.SpaceStatTask;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import app.io2.IoUtils2;
import m3u8.M3U8Parser;
import file.detect.StorageUtil;
import app.util5.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class M3U8Util {

    /**
     * proceed is true only when the user picked continue in the dialog; it is false when no dialog
     * was needed, and bytes always carries the available space passed in.
     */
    public static class CleanResult {
        public final boolean proceed;
        public final long bytes;

        public CleanResult(boolean proceed, long bytes) {
            this.proceed = proceed;
            this.bytes = bytes;
        }
    }

    public interface ValueCallback2<T> {
        void onReceiveValue(T value);
    }

    /**
     * integer must be non-null because it is unboxed; choice 1 (clean) only records a statistic
     * and never calls valueCallback, choice 2 reports proceed=true, and any other value does
     * nothing.
     */
    public static void handleDialogChoice(long totalFileSize, int totalFileCount, long availableSpaceBytes,
                                          String pageUrl, ValueCallback2<CleanResult> valueCallback, Integer integer) {
        // 1: 清理, 2: 继续
        if (integer.intValue() == 1) {
            ThreadManager.execute(new SpaceStatTask(totalFileSize, totalFileCount, availableSpaceBytes,
                    pageUrl, "click_clean"));
        } else if (integer.intValue() == 2) {
            valueCallback.onReceiveValue(new CleanResult(true, availableSpaceBytes));
            ThreadManager.execute(new SpaceStatTask(totalFileSize, totalFileCount, availableSpaceBytes,
                    pageUrl, "click_continue"));
        }
    }

    public static void showCleanDialog(long availableSpaceBytes, long downloadingSizeBytes,
                                       int downloadingTaskCount, String pageUrl,
                                       final ValueCallback2<CleanResult> valueCallback) {
        // An available value of -1 skips the dialog; for example, 800 MB pending with 500 MB free
        // shows 800 MB, 500 MB and a 300 MB shortfall, while 400 MB pending yields
        // CleanResult(false, 500 MB) at once.
        if (availableSpaceBytes > -1 && downloadingSizeBytes > availableSpaceBytes) {
            StorageUtil.showCleanDialog("m3u8",
                    Html.fromHtml(String.format(ResourceUtil.getString(R.string.clean_phone_dialog_sub_title),
                            FileUtils3.formatSize(downloadingSizeBytes),
                            FileUtils3.formatSize(availableSpaceBytes),
                            FileUtils3.formatSize(downloadingSizeBytes - availableSpaceBytes))),
                    ResourceUtil.getString(R.string.clean_phone_dialog_btn_left),
                    integer -> handleDialogChoice(downloadingSizeBytes, downloadingTaskCount, availableSpaceBytes,
                            pageUrl, valueCallback, integer));
            ThreadManager.execute(new SpaceStatTask(downloadingSizeBytes, downloadingTaskCount, availableSpaceBytes,
                    pageUrl, "show_dialog"));
        } else {
            valueCallback.onReceiveValue(new CleanResult(false, availableSpaceBytes));
        }
    }

    public static void cleanCache(String playList) {
        // The info must be gathered before the playlist is deleted, because collectM3u8Info reads
        // its header and segments and would return null for a missing file.
        final DownloadState2 info = collectM3u8Info(playList);
        final File baseDir = new File(playList).getAbsoluteFile().getParentFile();
        FileUtils2.delete(playList);
        ThreadManager.executeInBackground(new Runnable() {
            @Override
            public void run() {
                if (info != null && info.resumable) {
                    // When finished, failedUrls holds the single segment directory, so that path
                    // is deleted; otherwise each segment file in urls is deleted one by one.
                    if (info.finished) {
                        for (String failedFile : info.failedUrls) {
                            if (isInsideDir(baseDir, failedFile)) {
                                FileUtils2.delete(failedFile);
                            }
                        }
                    } else {
                        for (String url : info.urls) {
                            if (isInsideDir(baseDir, url)) {
                                FileUtils2.delete(url);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Canonical paths resolve ".." and symlinks, and appending the separator keeps /data/ab from
     * matching base /data/a while also excluding the base directory itself.
     */
    private static boolean isInsideDir(File baseDir, String path) {
        if (baseDir == null || StringUtils2.isBlank(path)) return false;
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null for a blank path or a file failing the extension-and-header check; otherwise
     * totalBytes is the playlist size plus the sizes of existing segments, and progress is the sum
     * of their durations.
     */
    public static DownloadState2 collectM3u8Info(final String playList) {
        if (StringUtils2.isBlank(playList) || !isM3u8File(playList, true)) {
            return null;
        }
        DownloadState2 entry = new DownloadState2();
        long totalBytes = new File(playList).length();
        double progress = 0;
        HashSet<String> fileSet = new HashSet<>();
        HashSet<String> parentDirSet = new HashSet<>();
        try {
            byte[] m3u8Data = FileUtils3.readBytes(playList);
            if (m3u8Data != null) {
                M3u8Playlist playList1 = M3U8Parser.parse(m3u8Data, false);
                if (playList1 != null) {
                    List<M3U8Segment> tsFileList = playList1.getSegments();
                    if (tsFileList != null && !tsFileList.isEmpty()) {
                        for (M3U8Segment tsFile : tsFileList) {
                            // Segment URIs are resolved against the playlist path, and entries
                            // whose files do not exist add nothing to any total.
                            String tsFilePath = M3U8Parser.resolvePath(playList, tsFile.getURI());
                            File file = new File(tsFilePath);
                            if (file.exists()) {
                                totalBytes += file.length();
                                progress += tsFile.getDuration();
                                fileSet.add(file.getAbsolutePath());
                                parentDirSet.add(file.getParent());
                            }
                        }
                    }
                } else {
                    Log.e("M3U8InfoUtil", "getM3U8Info::playList == null!!");
                }
            } else {
                Log.e("M3U8InfoUtil", "getM3U8Info::m3u8Data == null!!");
            }
        } catch (Exception e) {
            Log.e("M3U8InfoUtil", "getM3U8Info::" + e.getMessage());
        } catch (OutOfMemoryError e) {
            Log.e("M3U8InfoUtil", "getM3U8Info oom::" + e.getMessage());
        }
        entry.resumable = !fileSet.isEmpty();
        entry.totalBytes = totalBytes;
        entry.progress = progress;
        entry.urls = new ArrayList<>(fileSet);
        // Despite its name, failedUrls receives the distinct parent directories of the existing
        // segments.
        entry.failedUrls = new ArrayList<>(parentDirSet);
        // finished is set only when all existing segments share one directory and
        // FileUtils3.isChildOf returns false for the playlist and that directory.
        if (entry.resumable && entry.failedUrls.size() == 1) {
            String dirPath = entry.failedUrls.get(0);
            if (!FileUtils3.isChildOf(new File(playList), new File(dirPath))) {
                entry.finished = true;
            }
        }
        return entry;
    }

    private static boolean enabled;

    /**
     * Existing paths use File.getParent; otherwise one trailing separator is trimmed and the text
     * before the last separator is kept only if that separator sits at index 2 or later, so
     * "/a/b/" gives "/a", while "/a" and "a/b" give null.
     */
    public static String getParentDir(String path) {
        String ret = null;
        if (StringUtils2.isNotBlank(path)) {
            File file = new File(path);
            if (file.exists()) {
                ret = file.getParent();
            } else {
                String fileSeparator = File.separator;
                if (path.endsWith(fileSeparator)) {
                    path = path.substring(0, path.length() - 1);
                }

                int index = path.lastIndexOf(fileSeparator);
                if (index > 0 && (index - 1) > 0) {
                    ret = path.substring(0, index);
                }
            }
        }
        return ret;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns false for a blank path or when any Throwable is raised, so a failed check reads as
     * not accessible.
     */
    public static boolean canReadWrite(String filePath) {
        if (StringUtils2.isBlank(filePath)) return false;
        boolean infoCanRW = false;
        try {
            File tmp = new File(filePath);
            infoCanRW = tmp.canWrite() && tmp.canRead();
        } catch (Throwable throwable) {
            // 无法访问时视为不可读写
        }
        return infoCanRW;
    }

    /**
     * The extension must be m3u8 or m3u in any case; with verifyContent, fewer than 10 bytes read
     * means false, and "#EXTM3U" is accepted at offset 0 or 3, which ends exactly at byte 10,
     * allowing a three-byte prefix such as a UTF-8 byte order mark.
     */
    public static boolean isM3u8File(String path, boolean verifyContent) {
        if (StringUtils2.isBlank(path)) return false;
        final String suffix = FileUtils3.getExtension(path, false);
        if (TextUtils.isEmpty(suffix)) return false;
        String lowerCase = suffix.toLowerCase();
        boolean isM3u8 = lowerCase.equals("m3u8") || lowerCase.equals("m3u");
        if (!isM3u8) {
            return false;
        }

        if (!verifyContent) return true;
        final int dataLen = 10;
        byte[] data = new byte[dataLen];
        int readCount = 0;
        FileInputStream in = null;
        try {
            if (!StringUtils2.isBlank(path)) {
                File file = new File(path);
                if (file.exists()) {
                    in = new FileInputStream(file);
                    readCount = IoUtils2.read(in, data);
                }
            }
        } catch (IOException e) {
            // 读取失败时按非m3u8处理
            readCount = 0;
        } finally {
            IoUtils2.closeQuietly(in);
        }
        if (readCount == dataLen) {
            // Decodes one byte per character so offsets match bytes; only the ASCII marker is
            // compared.
            String header = new String(data, StandardCharsets.ISO_8859_1);
            isM3u8 = header.startsWith("#EXTM3U") || header.startsWith("#EXTM3U", 3);
        } else {
            isM3u8 = false;
        }
        return isM3u8;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * pageUrl is passed as the dialog's denied text; the dialog cannot send the user to settings,
     * can be cancelled, and hands the result to a fresh BooleanCallback.
     */
    public static void requestStoragePermission(String pageUrl) {
        final String msg1 = ResourceUtil.getString(R.string.file_mgmt_scoped_storage_tip_m3u8);
        final PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        builder.setNeedSettings(false);
        builder.setCancelable(true);
        builder.setPositiveText(msg1);
        builder.setDeniedText(pageUrl);
        final PermissionDialogConfig configOpen = new PermissionDialogConfig(builder);
        PermissionsUtil.requestManageAllFilePermission(new BooleanCallback(), configOpen, null);
    }
}
