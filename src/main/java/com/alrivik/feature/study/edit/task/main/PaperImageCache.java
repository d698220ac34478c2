/*
 * A process-wide singleton that holds the current image list and a string-to-string key map, and
 * turns images into the file paths of their cached items. resolveCachePaths reads the singleton's
 * map, so mappings must be put before paths are resolved.
 */
package com.alrivik.feature.study.edit.task.main;

import app.study.imagemodel.OcrImageInfo;
import app.util5.StringUtils2;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.Getter;

/**
 * 维护图片缓存的 id 映射
 */
public class PaperImageCache {

    @Getter
    private List<OcrImageInfo> images;
    private HashMap<String, String> keyMapping = new HashMap<>();

    public String getMappedKey(String originKey) {
        return keyMapping.get(originKey);
    }

    /**
     * dataKey becomes the map key and originKey its value, so getMappedKey(x) returns the
     * originKey last put with dataKey x; a repeated dataKey overwrites the earlier one.
     */
    public void putMapping(String originKey, String dataKey) {
        keyMapping.put(dataKey, originKey);
    }

    public static List<String> resolveCachePaths(List<OcrImageInfo> images) {
        ArrayList<String> paths = new ArrayList<>();
        for (OcrImageInfo image : images) {
            String key = image.getSubjectName();
            // When no mapping exists, or it is blank, the subject name itself is the cache key.
            if (!StringUtils2.isBlank(instance.getMappedKey(key))) {
                key = instance.getMappedKey(key);
            }
            CacheItem cacheItem = CacheManager.getInstance().getCacher().getItem(key);
            String path = null;
            if (cacheItem instanceof CacheItem.FileCache) {
                path = ((CacheItem.FileCache) cacheItem).getFilePath();
            } else if (cacheItem instanceof CacheItem.SmartImageCache) {
                path = ((CacheItem.SmartImageCache) cacheItem).getPath2();
            }
            // A null path is added when the item is missing or of another type, so the result has
            // one entry per image in the same order; an empty list gives an empty list.
            paths.add(path);
        }
        return paths;
    }

    private static final PaperImageCache instance = new PaperImageCache();

    public static PaperImageCache getInstance() {
        return instance;
    }

    /**
     * 设置图片列表
     *
     * @param images 数据
     */
    public void setImages(List<OcrImageInfo> images) {
        this.images = images;
    }

    /** The image list last set; null until setImages is called. */
    public List<OcrImageInfo> getImages() {
        return images;
    }
}
