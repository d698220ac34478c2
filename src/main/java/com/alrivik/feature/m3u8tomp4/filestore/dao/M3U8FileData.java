/*
 * Holds one row of the M3U8 file table as a plain mutable bean, which M3U8FileDataDao fills from
 * cursors and reads when binding statements. Every field is a boxed type, so a column with no
 * value is held as null.
 */
package com.alrivik.feature.m3u8tomp4.filestore.dao;

import java.util.Date;

public class M3U8FileData {
    /**
     * Fields are declared in a different order from the columns; the column order is the one the
     * full constructor below and the DAO use.
     */
    private Long cachedFileSize;
    /**
     * Stored in the table as epoch milliseconds from Date.getTime.
     */
    private Date creationDate;
    private Long duration;
    /**
     * Primary key: null before insert, after which the DAO sets it to the new row id.
     */
    private Long id;
    private Long fileContentId;
    /**
     * Title and filePath back NOT NULL columns, so both must be set before the entity is inserted
     * or updated.
     */
    private String filePath;
    private Boolean hasCached;
    /**
     * Both booleans are stored as 1 or 0, and a null value stays NULL in the table.
     */
    private Boolean hasSaveToCloud;
    private String subFileCachePath;
    private String thumbnail;
    private String title;

    /**
     * Leaves every field null, for callers that set values one at a time.
     */
    public M3U8FileData() {
    }

    public Long getCachedFileSize() {
        return this.cachedFileSize;
    }

    public Date getCreationDate() {
        return this.creationDate;
    }

    public Long getDuration() {
        return this.duration;
    }

    public Long getFileContentId() {
        return this.fileContentId;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public Boolean getHasCached() {
        return this.hasCached;
    }

    public Boolean getHasSaveToCloud() {
        return this.hasSaveToCloud;
    }

    public Long getId() {
        return this.id;
    }

    public String getSubFileCachePath() {
        return this.subFileCachePath;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCachedFileSize(Long cachedFileSize) {
        this.cachedFileSize = cachedFileSize;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setFileContentId(Long fileContentId) {
        this.fileContentId = fileContentId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHasCached(Boolean hasCached) {
        this.hasCached = hasCached;
    }

    public void setHasSaveToCloud(Boolean hasSaveToCloud) {
        this.hasSaveToCloud = hasSaveToCloud;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSubFileCachePath(String subFileCachePath) {
        this.subFileCachePath = subFileCachePath;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Parameters follow the column order of M3U8FileDataDao.Properties, ordinals 0 to 10, which is
     * how readEntity passes cursor values in. Swapping two arguments of the same type, such as
     * duration and cachedFileSize, would still compile but put each value in the wrong field.
     */
    public M3U8FileData(Long id, String title, String filePath, Boolean hasCached, Boolean hasSaveToCloud, Long duration, Long cachedFileSize, String thumbnail, String subFileCachePath, Date creationDate, Long fileContentId) {
        this.id = id;
        this.title = title;
        this.filePath = filePath;
        this.hasCached = hasCached;
        this.hasSaveToCloud = hasSaveToCloud;
        this.duration = duration;
        this.cachedFileSize = cachedFileSize;
        this.thumbnail = thumbnail;
        this.subFileCachePath = subFileCachePath;
        this.creationDate = creationDate;
        this.fileContentId = fileContentId;
    }
}
