package cn.bririlin.chronos;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bririlin.chronos.ChronosAutoCleanConfig.AutoCleanConfig;
import app.storage4.CacheFileFilter;
import app.storage4.DirectorySizer;
import app.storage4.FileUtils2;
import app.storage4.PathUtils2;
import collection.CollectionUtils;
import app.file2.FileUtils3;

public class AutoCleaner {

	//是否正在清理
    private volatile boolean cleaning = false;

    /**
     * Holder idiom: the instance is created lazily and thread-safely on first getInstance call.
     */
    private static final class InstanceHolder {
        private static final AutoCleaner instance = new AutoCleaner();

        static AutoCleaner getInstance() {
            return instance;
        }
    }

    public static AutoCleaner getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 清理
     */
    public void clean(final ChronosAutoCleanConfig config,
                      final CleanCallback callback) {
        
        //如果正在清理，直接中断
        synchronized (this) {
            if (cleaning) {
                return;
            }

            if (config == null || CollectionUtils.isEmpty(config.getCleanConfigList())) {
            	return;
            }

            cleaning = true;
        }
        // Clears cached directory sizes so the before and after measurements reflect the current
        // disk state.
        DirectorySizer.sizeCache.clear();
        // Insertion-ordered; a path listed twice keeps its first position but takes the latest
        // size.
        Map<String, Long> result = new LinkedHashMap<String, Long>();

        for (AutoCleanConfig c : config.getCleanConfigList()) {
            if (null == c
                    || (CollectionUtils.isEmpty(c.dataDirList)
                        && CollectionUtils.isEmpty(c.sdcardDirList))) {
                continue;
            }

            // data目录整理
            if (!CollectionUtils.isEmpty(c.dataDirList)) {
                for (String dirName : c.dataDirList) {

                    // Unsafe directory names are skipped silently and are absent from the result.
                    if (!PathUtils2.isSafeDirName(dirName)) {
                        continue;
                    }

                    String path = PathUtils2.getDataPath(dirName);
                    long delSize = cleanPath(path, c);

                    result.put(path, delSize);
                }
            }

            // sdcard整理
            if (!CollectionUtils.isEmpty(c.sdcardDirList)) {
                for (String dirName : c.sdcardDirList) {

                    if (!PathUtils2.isSafeDirName(dirName)) {
                        continue;
                    }

                    String path = PathUtils2.getCachePath(dirName);
                    long delSize = cleanPath(path, c);

                    result.put(path, delSize);
                }
            }
        }

        // Reset before the callback, so an exception thrown in the callback cannot leave cleaning
        // stuck at true.
        cleaning = false;
        if (callback != null) {
            callback.onCleaned(result);
        }

        result.toString();

    }

    /**
     * 清理路径
     */
    private long cleanPath(String path,
                           AutoCleanConfig config) {

        long time = System.currentTimeMillis();
        File cleanFile = new File(path);
        // The cutoff is now minus modifyTime seconds. For example modifyTime=3600 gives one hour
        // ago. It is clamped at 0 when negative.
        long clearTime = time - config.modifyTime * 1000L;
        if (clearTime < 0) {
            clearTime = 0;
        }

        // 文件夹总大小限制小于等于0 整理文件夹下所有文件
        if (config.size <= 0) {
            long delSize = 0;
            // 文件or目录
            boolean isDir = cleanFile.isDirectory();
            if (isDir) {
                delSize = DirectorySizer
                        .getDirSize(cleanFile, true);
            } else {
                delSize = cleanFile.length();
            }
            FileUtils2.deleteRecursively(cleanFile,
                    clearTime, config.keepList);

            if (isDir) {
                // 文件夹整理后统计目录数目 减去初始目录文件大小
                long dirSize = DirectorySizer
                        .getDirSize(cleanFile, false);
                // The freed amount is the size before minus the size after. For example 500 minus
                // 120 gives 380 bytes reported.
                delSize -= dirSize;
            } else {
                if (!cleanFile.exists()) {
                    // For a single file, the full length counts only if the file is actually gone.
                    return delSize;
                }
                return 0;
            }

            return delSize;
        } else { // 文件夹总大小超过限制 从文件中按时间序删除直到满足条件
            // The size is in megabytes. For example 5 gives 5 * 1024 * 1024 = 5242880 bytes.
            long limitSize = config.size * 1024 * 1024;
            long delSize = 0;
            // 文件or目录
            boolean isDir = cleanFile.isDirectory();
            if (isDir) {
                delSize = DirectorySizer
                        .getDirSize(cleanFile, true);
            } else {
                delSize = cleanFile.length();
            }
            List<String> keepList = config.keepList;
            if (cleanFile.isDirectory()) {
                // 1. 获取已有cache大小
                long dirSize = DirectorySizer.getDirSize(
                        cleanFile, true);
                if (dirSize >= limitSize) {
                    // Bytes that must be freed to get back under the limit.
                    long spareSize = dirSize - limitSize;

                    long delFileSize = 0;
                    // 2. 获取过期整理文件夹后根据修改时间排序
                    File[] files = cleanFile
                            .listFiles(new CacheFileFilter(
                                    clearTime, keepList));

                    // 3. 按顺序删除直到小于限制大小
                    if (files != null && files.length > 0) {
                        // Oldest first, so the least recently modified entries are deleted before
                        // newer ones.
                        Arrays.sort(files, new FileModifiedComparator());
                        for (File file : files) {
                            // Strict comparison: deletion continues until strictly more than
                            // spareSize is freed. Only top-level children are considered.
                            if (delFileSize > spareSize) {
                                break;
                            }
                            if (file.isDirectory()) {
                                // 目录直接删除获得大小
                                long fileSize = DirectorySizer
                                        .getDirSize(file, true);
                                FileUtils3.deleteFile(file);
                                delFileSize += fileSize;
                                String filePath = file.getAbsolutePath();
                            } else {
                                long fileSize = file.length();
                                FileUtils3.deleteFile(file);
                                delFileSize += fileSize;
                                String filePath = file.getAbsolutePath();
                            }
                        }
                    }
                }

            } else {
                if (cleanFile.length() > limitSize) {
                    // Deletes the oversized file if there is no cutoff, or if it has a known
                    // modification time older than the cutoff.
                    if (clearTime <= 0
                            || cleanFile.lastModified() > 0
                            && cleanFile.lastModified() < clearTime) {
                        FileUtils3.deleteFile(cleanFile);
                    }
                }

            }
            if (isDir) {
                // 文件夹整理后统计目录数目 减去初始目录文件大小
                long dirSize = DirectorySizer
                        .getDirSize(cleanFile, false);
                // The result is measured from disk, not from delFileSize, so failed deletes are
                // not counted.
                delSize -= dirSize;
            } else {
                if (!cleanFile.exists()) {
                    return delSize;
                }
                return 0;
            }

            return delSize;
        }
    }

    /**
     * 是否正在清理
     */
    public boolean isCleaning() {
        return cleaning;
    }

    /** 回调 */
    public static interface CleanCallback {

        /** 清理结束 */
        void onCleaned(Map<String, Long> deletedPaths);
    }

}
