/*
 * Static helpers that read a data source's export pairs, each holding a cache key first and a name
 * second, to build cover info and count pages, and that decide through ShareExportRecorder whether
 * the data counts as modified.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.record.ShareRecordKey;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.List;

import app.lorverex.item.NamedItem;

public final class ShareExportDataUtils {

    /**
     * 从导出数据中构建封面信息
     *
     * @param dataSource 导出数据源
     * @return 包含名称和封面路径的 NamedItem 对象，无有效数据时两者均为 null
     */
    public static NamedItem buildCoverInfo(@NonNull ShareExportDataSource dataSource) {
        String coverPath = null;
        String fileName = null;

        // Only the first pair is used: its second value becomes the name even when the key is
        // empty, and the cover path stays null unless the cache item for the key is a FileCache or
        // a SmartImageCache.
        final List<Pair<String, String>> pairs = dataSource.getExportParams().pairs;
        if (pairs != null && !pairs.isEmpty()) {
            final Pair<String, String> pair = pairs.get(0);
            final String cacheKey = pair.first;
            final String name = pair.second;
            fileName = name;
            if (!TextUtils.isEmpty(cacheKey)) {
                final CacheItem item = CacheManager.getInstance().getCacher().getItem(cacheKey);
                if (item instanceof CacheItem.FileCache) {
                    coverPath = ((CacheItem.FileCache) item).getFilePath();
                } else if (item instanceof CacheItem.SmartImageCache) {
                    coverPath = ((CacheItem.SmartImageCache) item).getPath2();
                }
            }
        }

        return new NamedItem(fileName, coverPath);
    }

    /**
     * 获取导出数据的页数
     *
     * @param dataSource 导出数据源
     * @return 页数，默认为 1
     */
    public static int getPageCount(@NonNull ShareExportDataSource dataSource) {
        final List<Pair<String, String>> pairs = dataSource.getExportParams().pairs;
        // A null list counts as one page, while an empty list gives 0; three pairs give 3.
        return pairs != null ? pairs.size() : 1;
    }

    /**
     * 检查数据是否已修改
     *
     * @param dataSource 导出数据源
     * @param scene      场景标识
     * @param target     目标导出类型，为 null 则不区分导出类型
     * @return true 表示已修改或无记录
     */
    public static boolean isDataModified(
            @NonNull ShareExportDataSource dataSource,
            @NonNull String scene,
            @Nullable IExportManager.ExportResultType target
    ) {
        // The key combines the export params with the scene, so the same data reached from another
        // scene has its own records.
        final ShareRecordKey key = ShareRecordKey.of(
                dataSource.getExportParams(),
                scene
        );
        // Modified means no record: with a null target any record for the key counts, otherwise
        // only one for that target, so an absent record returns true.
        final boolean hasModified = !(
                target == null
                        ? ShareExportRecorder.getInstance().hasRecords(key)
                        : ShareExportRecorder.getInstance().hasRecord(key, target)
        );
        CamExportLog.logDebug("IShareExportDataProvider", "isDataHasModified : " + hasModified);
        return hasModified;
    }

}
