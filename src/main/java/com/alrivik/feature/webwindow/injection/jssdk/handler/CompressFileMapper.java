/*
 * Rx Function that ignores its input and turns an upload request into file bytes. It picks a
 * source: the request's path when isCompressed is set, otherwise the file resolved from its
 * cacheId. It then asks ImageCacheLoader for a file output bounded by the request's size limits
 * and reads that file. Any failure to produce an existing file throws, which errors the
 * surrounding stream.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheRequest;
import com.alrivik.brivanix.cache.ImageCacheLoader;
import com.alrivik.brivanix.cache.ImageSource;

import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import io.reactivex.functions.Function;

public final class CompressFileMapper implements Function {
    public final boolean isCompressed;
    public final ImageUploadHandler.UploadFileInfo request;

    public CompressFileMapper(boolean isCompressed, ImageUploadHandler.UploadFileInfo request) {
        this.isCompressed = isCompressed;
        this.request = request;
    }

    @Override
    public final Object apply(Object input) {
        String path = null;
        String cacheId;
        // The flag selects exactly one source: true uses only request.path and false uses only
        // request.cacheId, so the other field is ignored.
        boolean isCompressed = this.isCompressed;
        ImageUploadHandler.UploadFileInfo request = this.request;
        if (isCompressed) {
            cacheId = null;
        } else {
            cacheId = request.cacheId;
        }
        if (isCompressed) {
            path = request.path;
        }
        long maxFileSize = request.maxFileSize;
        int shortSize = request.maxShortLength;
        int longSize = request.maxLongLength;
        ImageSource imageSource = null;
        CacheRequest cacheRequest = null;
        // With neither source present, cacheRequest stays null, imageSource stays null and the
        // check below throws.
        if (!TextUtils.isEmpty(path)) {
            cacheRequest = CacheRequest.ofSource(path, CacheRequest.OutputType.FILE);
        } else if (!TextUtils.isEmpty(cacheId)) {
            cacheRequest = CacheRequest.ofSource(CacheItem.resolvePath(cacheId), CacheRequest.OutputType.FILE);
        }
        if (cacheRequest != null) {
            // maxFileSize maps to maxBytes, the short-side limit to targetSize and the long-side
            // limit to maxSize.
            cacheRequest.maxBytes = maxFileSize;
            cacheRequest.targetSize = shortSize;
            cacheRequest.maxSize = longSize;
            imageSource = ImageCacheLoader.load(cacheRequest);
        }
        // Null, invalid, path-less and missing outputs all throw the same compress_file_error.
        if (imageSource == null || !imageSource.isValid() || TextUtils.isEmpty(imageSource.path) || !FileUtils3.isFileExists(imageSource.path)) {
            throw new RuntimeException("compress_file_error");
        }
        return FileUtils2.readFile(imageSource.path);
    }
}
