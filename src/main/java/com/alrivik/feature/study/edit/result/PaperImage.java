package com.alrivik.feature.study.edit.result;

import android.text.TextUtils;

import com.alrivik.feature.study.livedata.EventLiveData;

/**
 * The path accessors are inconsistent: getFilePath, hasFilePath and setFilePath are synchronized,
 * but the thumbnail accessors are not.
 */
public class PaperImage {
    @PaperImageType
    private final int type;
    private String filePath;
    private String thumbnailPath;

    private final EventLiveData<PaperImage> liveData = new EventLiveData<>();

    public PaperImage(@PaperImageType int type) {
        this.type = type;
    }

    public EventLiveData<PaperImage> getLiveData() {
        return liveData;
    }

    @PaperImageType
    public int getType() {
        return type;
    }

    public synchronized String getFilePath() {
        return filePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public synchronized boolean hasFilePath() {
        return !TextUtils.isEmpty(filePath);
    }

    /**
     * An image is ready for display once it has a file.
     */
    public boolean isReady() {
        return hasFilePath();
    }

    public synchronized void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

}
