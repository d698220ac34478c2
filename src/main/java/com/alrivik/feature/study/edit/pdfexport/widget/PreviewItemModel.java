package com.alrivik.feature.study.edit.pdfexport.widget;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.brivanix.cache.ImageSourceCacher;

import java.util.List;

import app.remover.SignObject;

/**
 * One preview page: thumbnail path, title and observable sign objects.
 */
public class PreviewItemModel {

    private String thumbPath;
    private String title;
    private final MutableLiveData<List<SignObject>> pages = new MutableLiveData<>();
    private final String cachePath;

    public PreviewItemModel() {
        // Each model gets its own cache key when created, and the key never changes.
        cachePath = ImageSourceCacher.generateKey();
    }

    public String getTitle() {
        return title;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    /**
     * The cache id of the page's source image: the thumbnail path, which the title falls back to
     * when a watermark is removed (AntiTheftResultCallback).
     */
    public String getCacheId() {
        return getThumbPath();
    }

    public MutableLiveData<List<SignObject>> getPages() {
        return pages;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public PreviewItemModel setThumbPath(String path) {
        this.thumbPath = path;
        return this;
    }

}
