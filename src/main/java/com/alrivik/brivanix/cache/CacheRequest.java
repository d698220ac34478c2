/*
 * Describes one image lookup. The factories set exactly one of source, cacheItem or name, along
 * with the wanted output type. The remaining public fields are tuning options that callers adjust
 * after creation. Every factory returns null rather than a request when its input is empty, or
 * when the item is null or invalid, so callers must check the result.
 */
package com.alrivik.brivanix.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class CacheRequest {
    /**
     * 200 * 1024 = 204,800 bytes.
     */
    public long maxBytes = 200 * 1024;
    public int maxSize;
    public String name;
    public boolean temporary = false;
    public CacheItem cacheItem;
    public float quality = 0.95f;
    public boolean useCache = false;
    public boolean saveToDisk = false;
    public int targetSize;
    public boolean lossless = false;
    public enum OutputType {JPEG_DATA, FILE}

    public static class Region2 {
        public float left;
        public float top;
        public float right;
        public float bottom;
    }

    public Region2 region;
    public final String source;
    public final OutputType outputType;


    private CacheRequest(String source, CacheItem cacheItem, OutputType outputType,String name) {
        this.source = source;
        this.outputType = outputType;
        this.name = name;
        this.cacheItem = cacheItem;
    }

    public static CacheRequest ofCacheItem(@NonNull CacheItem cacheItem, @NonNull OutputType outputType) {
        // An invalid item, for example a SmartImageCache with an empty path, produces no request.
        if(cacheItem==null ||!cacheItem.isValid()){
            return null;
        }
        return new CacheRequest(null, cacheItem,outputType,null);
    }

    public static CacheRequest ofSource(@NonNull String source, @NonNull OutputType outputType) {
        if(TextUtils.isEmpty(source)){
            return null;
        }
        return new CacheRequest(source,null, outputType,null);
    }

    public static CacheRequest ofSourceWithSize(@NonNull String source, @NonNull OutputType outputType,int targetSize) {
        if(TextUtils.isEmpty(source)){
            return null;
        }
        CacheRequest cacheRequest = new CacheRequest(source,null, outputType,null);
        // Only this factory sets targetSize; requests from the other factories keep 0.
        cacheRequest.targetSize = targetSize;
        return cacheRequest;
    }
    public static CacheRequest ofName(@NonNull String name, @NonNull OutputType outputType) {
        if(TextUtils.isEmpty(name)){
            return null;
        }
        return new CacheRequest(null,null,outputType,name);
    }
}
