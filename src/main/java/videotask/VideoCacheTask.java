package videotask;

/**
 * One cached web video: a row of the VIDEO_CACHE_TASK table (greenDAO entity, see VideoCacheTaskDao). States are the
 * strings "init", "ts_downloading", "ts_paused", "ts_failed", "convert_started" and "ts_successed".
 */
public class VideoCacheTask {

    private Long id;
    private String taskKey;
    private String url;
    private String pageUrl;
    private String title;
    private String notificationTitle;
    private String filePath;
    private String state;
    private Integer statusCode;
    private Integer errorCode;
    private String errorType;
    private String convertMessage;
    private Integer type;
    private Integer downloaderType;
    private Integer cacheType;
    private Long totalSize;
    private Long currentSize;
    private Integer totalCount;
    private Integer completedCount;
    private Long speed;
    private Integer rangeSize;
    private String source;
    private String lordeRaId;
    private Integer zenvaDexState;
    private java.util.Date createTime;
    private java.util.Date updateTime;
    private java.util.Date recordTime;
    private java.util.Date finishTime;
    private String p2pUrl;
    private String p2pHash;
    private String p2pDownloadDir;
    private String ext;
    private Integer progress;
    private Integer cloudFastSave;
    private String cloudDownloadUrl;
    private String cloudUid;
    private String cloudFid;
    private Integer pid;
    private String cookie;
    private String referer;
    private String videoId;
    private String saveTaskId;
    private String oldTaskId;
    private Integer quality;
    private String conflictMode;

    public VideoCacheTask() {
    }

    public VideoCacheTask(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getConvertMessage() {
        return convertMessage;
    }

    public void setConvertMessage(String convertMessage) {
        this.convertMessage = convertMessage;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getDownloaderType() {
        return downloaderType;
    }

    public void setDownloaderType(Integer downloaderType) {
        this.downloaderType = downloaderType;
    }

    public Integer getCacheType() {
        return cacheType;
    }

    public void setCacheType(Integer cacheType) {
        this.cacheType = cacheType;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public Long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(Long currentSize) {
        this.currentSize = currentSize;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(Integer completedCount) {
        this.completedCount = completedCount;
    }

    public Long getSpeed() {
        return speed;
    }

    public void setSpeed(Long speed) {
        this.speed = speed;
    }

    public Integer getRangeSize() {
        return rangeSize;
    }

    public void setRangeSize(Integer rangeSize) {
        this.rangeSize = rangeSize;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLordeRaId() {
        return lordeRaId;
    }

    public void setLordeRaId(String lordeRaId) {
        this.lordeRaId = lordeRaId;
    }

    public Integer getZenvaDexState() {
        return zenvaDexState;
    }

    public void setZenvaDexState(Integer zenvaDexState) {
        this.zenvaDexState = zenvaDexState;
    }

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    public java.util.Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
    }

    public java.util.Date getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(java.util.Date recordTime) {
        this.recordTime = recordTime;
    }

    public java.util.Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(java.util.Date finishTime) {
        this.finishTime = finishTime;
    }

    public String getP2pUrl() {
        return p2pUrl;
    }

    public void setP2pUrl(String p2pUrl) {
        this.p2pUrl = p2pUrl;
    }

    public String getP2pHash() {
        return p2pHash;
    }

    public void setP2pHash(String p2pHash) {
        this.p2pHash = p2pHash;
    }

    public String getP2pDownloadDir() {
        return p2pDownloadDir;
    }

    public void setP2pDownloadDir(String p2pDownloadDir) {
        this.p2pDownloadDir = p2pDownloadDir;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Integer getCloudFastSave() {
        return cloudFastSave;
    }

    public void setCloudFastSave(Integer cloudFastSave) {
        this.cloudFastSave = cloudFastSave;
    }

    public String getCloudDownloadUrl() {
        return cloudDownloadUrl;
    }

    public void setCloudDownloadUrl(String cloudDownloadUrl) {
        this.cloudDownloadUrl = cloudDownloadUrl;
    }

    public String getCloudUid() {
        return cloudUid;
    }

    public void setCloudUid(String cloudUid) {
        this.cloudUid = cloudUid;
    }

    public String getCloudFid() {
        return cloudFid;
    }

    public void setCloudFid(String cloudFid) {
        this.cloudFid = cloudFid;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getSaveTaskId() {
        return saveTaskId;
    }

    public void setSaveTaskId(String saveTaskId) {
        this.saveTaskId = saveTaskId;
    }

    public String getOldTaskId() {
        return oldTaskId;
    }

    public void setOldTaskId(String oldTaskId) {
        this.oldTaskId = oldTaskId;
    }

    public Integer getQuality() {
        return quality;
    }

    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    public String getConflictMode() {
        return conflictMode;
    }

    public void setConflictMode(String conflictMode) {
        this.conflictMode = conflictMode;
    }

    // Other names callers use for the columns above; each delegates to the one field.

    public String getTaskId() {
        return id == null ? null : String.valueOf(id);
    }

    public String getStatus() {
        return state;
    }

    public void setStatus(String status) {
        this.state = status;
    }

    public String getFileName() {
        return title;
    }

    public void setFileName(String fileName) {
        this.title = fileName;
    }

    public void setDisplayName(String displayName) {
        this.title = displayName;
    }

    public String getPath() {
        return filePath;
    }

    public String getDirPath() {
        return filePath;
    }

    public void setSavePath(String savePath) {
        this.filePath = savePath;
    }

    public String getOriginUrl() {
        return url;
    }

    public String getVideoUrl() {
        return url;
    }

    public Long getCachedSize() {
        return currentSize;
    }

    public String getDownloadUrl() {
        return url;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.url = downloadUrl;
    }

    public String getDirectUrl() {
        return cloudDownloadUrl;
    }

    public String getFid() {
        return cloudFid;
    }

    public String getOwnerUid() {
        return cloudUid;
    }

    public Long getDownloadedSize() {
        return currentSize;
    }

    public Long getDownloadedBytes() {
        return currentSize;
    }

    public void setDownloadedSize(Long downloadedSize) {
        this.currentSize = downloadedSize;
    }

    public Long getFileSize() {
        return totalSize;
    }

    public void setReferrer(String referrer) {
        this.referer = referrer;
    }

    public String getErrorMessage() {
        return errorType;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorType = errorMessage;
    }

    public Integer getDownloadedSegments() {
        return completedCount;
    }

    public void setDownloadedTsCount(Integer downloadedTsCount) {
        this.completedCount = downloadedTsCount;
    }

    public Integer getSegmentCount() {
        return totalCount;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = new java.util.Date(updateTime);
    }

    public java.util.Date getFinishDate() {
        return finishTime;
    }

    /** Type 1 is an m3u8 (segmented) video. */
    public boolean isM3u8() {
        return type != null && type == 1;
    }

    public String getFrom() {
        return videoId;
    }

    public Long getTotalBytes() {
        return totalSize;
    }

    public long getTsTotalSize() {
        return totalSize == null ? 0L : totalSize;
    }

    public long getTsCurrentSize() {
        return currentSize == null ? 0L : currentSize;
    }

    public Integer getTotalSegments() {
        return totalCount;
    }

    public int getTaskType() {
        return type == null ? 0 : type;
    }

    public int getProcessId() {
        return pid == null ? 0 : pid;
    }

    /** The PROGRESS column holds thousandths. */
    public int getProgressPermille() {
        return progress == null ? 0 : progress;
    }

    public Integer getSegmentSize() {
        return rangeSize;
    }

    public int getDownloadState() {
        return statusCode == null ? 0 : statusCode;
    }

    public String getFileId() {
        return cloudFid;
    }

    public void setFid(String fid) {
        this.cloudFid = fid;
    }

    public void setUid(String uid) {
        this.cloudUid = uid;
    }

    public void setPlayUrl(String playUrl) {
        this.cloudDownloadUrl = playUrl;
    }

    /** The text shown next to the state, e.g. why the mp4 conversion failed. */
    public String getExtraText() {
        return convertMessage;
    }

    public boolean hasExtraText() {
        return convertMessage != null && convertMessage.length() > 0;
    }

    /** The EXT column: a JSON object of extra properties. */
    public String getExtra() {
        return ext;
    }

    public Object getExtra(String key) {
        if (ext == null || ext.length() == 0) {
            return null;
        }
        try {
            return new org.json.JSONObject(ext).opt(key);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public void putExtra(String key, Object value) {
        org.json.JSONObject json;
        try {
            json = ext == null || ext.length() == 0 ? new org.json.JSONObject() : new org.json.JSONObject(ext);
        } catch (org.json.JSONException e) {
            json = new org.json.JSONObject();
        }
        try {
            json.put(key, value);
        } catch (org.json.JSONException e) {
            return;
        }
        this.ext = json.toString();
    }

    /** Writes this task back to the video-cache database. */
    public void save() {
        com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager.getInstance().updateTask(this, null);
    }


}
