/*
 * Holds one conversion task as a mutable record whose fourteen fields map one-to-one onto the
 * columns of the table that M3U8ConvertTaskDao writes and reads. Every field uses a wrapper type,
 * so null stands for an unset value and is stored as SQL NULL. The exceptions are title and
 * sourceFilePath: they are bound without a null check and the table declares them NOT NULL, so
 * both must be set before an insert or update. The DAO builds instances through the full
 * constructor when reading a row, refills existing ones through the setters, and reads them back
 * through the getters when binding a statement.
 */
package com.alrivik.feature.m3u8tomp4.model.dao;

import java.util.Date;

public class ConvertTask {

    /**
     * id
     */
    private Long id;

    /**
     * 视频名称
     */
    private String title;

    /**
     * 视频文件路径
     */
    private String sourceFilePath;

    /**
     * 转码后视频文件路径
     */
    private String outputFilePath;

    /**
     * 视频转码状态
     */
    private String convertStatus;

    /**
     * 创建时间
     */
    private Date creationDate;

    /**
     * 是否删除源文件
     */
    private Boolean hasDeleteSourceFile;

    /**
     * 是否保存转码后视频文件到云盘
     */
    private Boolean hasSaveToCloud;

    /**
     * 视频时长
     */
    private Long duration;

    /**
     * 视频文件大小
     */
    private Long sourceFileSize;

    /**
     * 视频输出文件大小
     */
    private Long outputFileSize;

    /**
     * 视频缩略图
     */
    private String thumbnail;

    /**
     * 视频资源类型
     */
    private String sourceType;
    /**
     *  云盘内容ID
     */
    private Long fileContentId;

    /**
     * Leaves every field null, including id. An instance built this way gets its id only after the
     * DAO inserts it and writes the new row id back through setId.
     */
    public ConvertTask() {
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getConvertStatus() {
        return convertStatus;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Long getDuration() {
        return duration;
    }

    public Long getFileContentId() {
        return fileContentId;
    }

    /**
     * Returns null when the flag was never set, which the DAO stores as NULL rather than false.
     */
    public Boolean getHasDeleteSourceFile() {
        return hasDeleteSourceFile;
    }

    public Boolean getHasSaveToCloud() {
        return hasSaveToCloud;
    }

    public Long getId() {
        return id;
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }

    public Long getOutputFileSize() {
        return outputFileSize;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public Long getSourceFileSize() {
        return sourceFileSize;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setConvertStatus(String convertStatus) {
        this.convertStatus = convertStatus;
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

    public void setHasDeleteSourceFile(Boolean hasDeleteSourceFile) {
        this.hasDeleteSourceFile = hasDeleteSourceFile;
    }

    public void setHasSaveToCloud(Boolean hasSaveToCloud) {
        this.hasSaveToCloud = hasSaveToCloud;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOutputFilePath(String outputFilePath) {
        this.outputFilePath = outputFilePath;
    }

    public void setOutputFileSize(Long outputFileSize) {
        this.outputFileSize = outputFileSize;
    }

    public void setSourceFilePath(String sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    public void setSourceFileSize(Long sourceFileSize) {
        this.sourceFileSize = sourceFileSize;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Argument order matches the DAO's column ordinals 0 to 13, which readEntity relies on when it
     * passes cursor values by position. Swapping two parameters of the same type, such as the two
     * file paths or the two sizes, would still compile but would silently mix up the columns.
     */
    public ConvertTask(Long id, String title, String sourceFilePath,
            String outputFilePath, String convertStatus, Date creationDate,
            Boolean hasDeleteSourceFile, Boolean hasSaveToCloud, Long duration,
            Long sourceFileSize, Long outputFileSize, String thumbnail, String sourceType,
            Long fileContentId) {
        this.id = id;
        this.title = title;
        this.sourceFilePath = sourceFilePath;
        this.outputFilePath = outputFilePath;
        this.convertStatus = convertStatus;
        this.creationDate = creationDate;
        this.hasDeleteSourceFile = hasDeleteSourceFile;
        this.hasSaveToCloud = hasSaveToCloud;
        this.duration = duration;
        this.sourceFileSize = sourceFileSize;
        this.outputFileSize = outputFileSize;
        this.thumbnail = thumbnail;
        this.sourceType = sourceType;
        this.fileContentId = fileContentId;
    }

}
