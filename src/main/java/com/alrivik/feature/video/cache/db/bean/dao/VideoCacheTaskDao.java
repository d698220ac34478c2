package com.alrivik.feature.video.cache.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import videotask.VideoCacheTask;
import videotask.DownloadTask2;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO data-access object mapping VideoCacheTask rows to the VIDEO_CACHE_TASK table, keyed by the Long id in _id.
 */
public class VideoCacheTaskDao extends AbstractDao<VideoCacheTask, Long> {

    public static final String TABLENAME = "VIDEO_CACHE_TASK";

    /** Each Property ordinal is the column's position in createTable and its cursor offset. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskKey = new Property(1, String.class, "taskKey", false, "TASK_KEY");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property PageUrl = new Property(3, String.class, "pageUrl", false, "PAGE_URL");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property NotificationTitle = new Property(5, String.class, "notificationTitle", false, "NOTIFICATION_TITLE");
        public final static Property FilePath = new Property(6, String.class, "filePath", false, "FILE_PATH");
        public final static Property State = new Property(7, String.class, "state", false, "STATE");
        public final static Property StatusCode = new Property(8, Integer.class, "statusCode", false, "STATUS_CODE");
        public final static Property ErrorCode = new Property(9, Integer.class, "errorCode", false, "ERROR_CODE");
        public final static Property ErrorType = new Property(10, String.class, "errorType", false, "ERROR_TYPE");
        public final static Property ConvertMessage = new Property(11, String.class, "convertMessage", false, "CONVERT_MESSAGE");
        public final static Property Type = new Property(12, Integer.class, "type", false, "TYPE");
        public final static Property DownloaderType = new Property(13, Integer.class, "downloaderType", false, "DOWNLOADER_TYPE");
        public final static Property CacheType = new Property(14, Integer.class, "cacheType", false, "CACHE_TYPE");
        public final static Property TotalSize = new Property(15, Long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property CurrentSize = new Property(16, Long.class, "currentSize", false, "CURRENT_SIZE");
        public final static Property TotalCount = new Property(17, Integer.class, "totalCount", false, "TOTAL_COUNT");
        public final static Property CompletedCount = new Property(18, Integer.class, "completedCount", false, "COMPLETED_COUNT");
        public final static Property Speed = new Property(19, Long.class, "speed", false, "SPEED");
        public final static Property RangeSize = new Property(20, Integer.class, "rangeSize", false, "RANGE_SIZE");
        public final static Property Source = new Property(21, String.class, "source", false, "SOURCE");
        public final static Property LordeRaId = new Property(22, String.class, "lordeRaId", false, "LORDE_RA_ID");
        public final static Property ZenvaDexState = new Property(23, Integer.class, "zenvaDexState", false, "ZENVA_DEX_STATE");
        public final static Property CreateTime = new Property(24, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(25, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property RecordTime = new Property(26, java.util.Date.class, "recordTime", false, "RECORD_TIME");
        public final static Property FinishTime = new Property(27, java.util.Date.class, "finishTime", false, "FINISH_TIME");
        public final static Property P2pUrl = new Property(28, String.class, "p2pUrl", false, "P2P_URL");
        public final static Property P2pHash = new Property(29, String.class, "p2pHash", false, "P2P_HASH");
        public final static Property P2pDownloadDir = new Property(30, String.class, "p2pDownloadDir", false, "P2P_DOWNLOAD_DIR");
        public final static Property Ext = new Property(31, String.class, "ext", false, "EXT");
        public final static Property Progress = new Property(32, Integer.class, "progress", false, "PROGRESS");
        public final static Property CloudFastSave = new Property(33, Integer.class, "cloudFastSave", false, "CLOUD_FAST_SAVE");
        public final static Property CloudDownloadUrl = new Property(34, String.class, "cloudDownloadUrl", false, "CLOUD_DOWNLOAD_URL");
        public final static Property CloudUid = new Property(35, String.class, "cloudUid", false, "CLOUD_UID");
        public final static Property CloudFid = new Property(36, String.class, "cloudFid", false, "CLOUD_FID");
        public final static Property Pid = new Property(37, Integer.class, "pid", false, "PID");
        public final static Property Cookie = new Property(38, String.class, "cookie", false, "COOKIE");
        public final static Property Referer = new Property(39, String.class, "referer", false, "REFERER");
        public final static Property VideoId = new Property(40, String.class, "videoId", false, "VIDEO_ID");
        public final static Property SaveTaskId = new Property(41, String.class, "saveTaskId", false, "SAVE_TASK_ID");
        public final static Property OldTaskId = new Property(42, String.class, "oldTaskId", false, "OLD_TASK_ID");
        public final static Property Quality = new Property(43, Integer.class, "quality", false, "QUALITY");
        public final static Property ConflictMode = new Property(44, String.class, "conflictMode", false, "CONFLICT_MODE");
    }

    public VideoCacheTaskDao(DaoConfig config) {
        super(config);
    }

    public VideoCacheTaskDao(DaoConfig config, VideoCacheDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'VIDEO_CACHE_TASK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TASK_KEY' TEXT ," + // 1: taskKey
                "'URL' TEXT ," + // 2: url
                "'PAGE_URL' TEXT ," + // 3: pageUrl
                "'TITLE' TEXT ," + // 4: title
                "'NOTIFICATION_TITLE' TEXT ," + // 5: notificationTitle
                "'FILE_PATH' TEXT ," + // 6: filePath
                "'STATE' TEXT ," + // 7: state
                "'STATUS_CODE' INTEGER ," + // 8: statusCode
                "'ERROR_CODE' INTEGER ," + // 9: errorCode
                "'ERROR_TYPE' TEXT ," + // 10: errorType
                "'CONVERT_MESSAGE' TEXT ," + // 11: convertMessage
                "'TYPE' INTEGER ," + // 12: type
                "'DOWNLOADER_TYPE' INTEGER ," + // 13: downloaderType
                "'CACHE_TYPE' INTEGER ," + // 14: cacheType
                "'TOTAL_SIZE' INTEGER ," + // 15: totalSize
                "'CURRENT_SIZE' INTEGER ," + // 16: currentSize
                "'TOTAL_COUNT' INTEGER ," + // 17: totalCount
                "'COMPLETED_COUNT' INTEGER ," + // 18: completedCount
                "'SPEED' INTEGER ," + // 19: speed
                "'RANGE_SIZE' INTEGER ," + // 20: rangeSize
                "'SOURCE' TEXT ," + // 21: source
                "'LORDE_RA_ID' TEXT ," + // 22: lordeRaId
                "'ZENVA_DEX_STATE' INTEGER ," + // 23: zenvaDexState
                "'CREATE_TIME' INTEGER ," + // 24: createTime
                "'UPDATE_TIME' INTEGER ," + // 25: updateTime
                "'RECORD_TIME' INTEGER ," + // 26: recordTime
                "'FINISH_TIME' INTEGER ," + // 27: finishTime
                "'P2P_URL' TEXT ," + // 28: p2pUrl
                "'P2P_HASH' TEXT ," + // 29: p2pHash
                "'P2P_DOWNLOAD_DIR' TEXT ," + // 30: p2pDownloadDir
                "'EXT' TEXT ," + // 31: ext
                "'PROGRESS' INTEGER ," + // 32: progress
                "'CLOUD_FAST_SAVE' INTEGER ," + // 33: cloudFastSave
                "'CLOUD_DOWNLOAD_URL' TEXT ," + // 34: cloudDownloadUrl
                "'CLOUD_UID' TEXT ," + // 35: cloudUid
                "'CLOUD_FID' TEXT ," + // 36: cloudFid
                "'PID' INTEGER ," + // 37: pid
                "'COOKIE' TEXT ," + // 38: cookie
                "'REFERER' TEXT ," + // 39: referer
                "'VIDEO_ID' TEXT ," + // 40: videoId
                "'SAVE_TASK_ID' TEXT ," + // 41: saveTaskId
                "'OLD_TASK_ID' TEXT ," + // 42: oldTaskId
                "'QUALITY' INTEGER ," + // 43: quality
                "'CONFLICT_MODE' TEXT);"); // 44: conflictMode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIDEO_CACHE_TASK'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VideoCacheTask entity) {
        stmt.clearBindings();
        Long idValue = entity.getId();
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        String taskKeyValue = entity.getTaskKey();
        if (taskKeyValue != null) {
            stmt.bindString(2, taskKeyValue);
        }
        String urlValue = entity.getUrl();
        if (urlValue != null) {
            stmt.bindString(3, urlValue);
        }
        String pageUrlValue = entity.getPageUrl();
        if (pageUrlValue != null) {
            stmt.bindString(4, pageUrlValue);
        }
        String titleValue = entity.getTitle();
        if (titleValue != null) {
            stmt.bindString(5, titleValue);
        }
        String notificationTitleValue = entity.getNotificationTitle();
        if (notificationTitleValue != null) {
            stmt.bindString(6, notificationTitleValue);
        }
        String filePathValue = entity.getFilePath();
        if (filePathValue != null) {
            stmt.bindString(7, filePathValue);
        }
        String stateValue = entity.getState();
        if (stateValue != null) {
            stmt.bindString(8, stateValue);
        }
        Integer statusCodeValue = entity.getStatusCode();
        if (statusCodeValue != null) {
            stmt.bindLong(9, statusCodeValue);
        }
        Integer errorCodeValue = entity.getErrorCode();
        if (errorCodeValue != null) {
            stmt.bindLong(10, errorCodeValue);
        }
        String errorTypeValue = entity.getErrorType();
        if (errorTypeValue != null) {
            stmt.bindString(11, errorTypeValue);
        }
        String convertMessageValue = entity.getConvertMessage();
        if (convertMessageValue != null) {
            stmt.bindString(12, convertMessageValue);
        }
        Integer typeValue = entity.getType();
        if (typeValue != null) {
            stmt.bindLong(13, typeValue);
        }
        Integer downloaderTypeValue = entity.getDownloaderType();
        if (downloaderTypeValue != null) {
            stmt.bindLong(14, downloaderTypeValue);
        }
        Integer cacheTypeValue = entity.getCacheType();
        if (cacheTypeValue != null) {
            stmt.bindLong(15, cacheTypeValue);
        }
        Long totalSizeValue = entity.getTotalSize();
        if (totalSizeValue != null) {
            stmt.bindLong(16, totalSizeValue);
        }
        Long currentSizeValue = entity.getCurrentSize();
        if (currentSizeValue != null) {
            stmt.bindLong(17, currentSizeValue);
        }
        Integer totalCountValue = entity.getTotalCount();
        if (totalCountValue != null) {
            stmt.bindLong(18, totalCountValue);
        }
        Integer completedCountValue = entity.getCompletedCount();
        if (completedCountValue != null) {
            stmt.bindLong(19, completedCountValue);
        }
        Long speedValue = entity.getSpeed();
        if (speedValue != null) {
            stmt.bindLong(20, speedValue);
        }
        Integer rangeSizeValue = entity.getRangeSize();
        if (rangeSizeValue != null) {
            stmt.bindLong(21, rangeSizeValue);
        }
        String sourceValue = entity.getSource();
        if (sourceValue != null) {
            stmt.bindString(22, sourceValue);
        }
        String lordeRaIdValue = entity.getLordeRaId();
        if (lordeRaIdValue != null) {
            stmt.bindString(23, lordeRaIdValue);
        }
        Integer zenvaDexStateValue = entity.getZenvaDexState();
        if (zenvaDexStateValue != null) {
            stmt.bindLong(24, zenvaDexStateValue);
        }
        java.util.Date createTimeValue = entity.getCreateTime();
        if (createTimeValue != null) {
            stmt.bindLong(25, createTimeValue.getTime());
        }
        java.util.Date updateTimeValue = entity.getUpdateTime();
        if (updateTimeValue != null) {
            stmt.bindLong(26, updateTimeValue.getTime());
        }
        java.util.Date recordTimeValue = entity.getRecordTime();
        if (recordTimeValue != null) {
            stmt.bindLong(27, recordTimeValue.getTime());
        }
        java.util.Date finishTimeValue = entity.getFinishTime();
        if (finishTimeValue != null) {
            stmt.bindLong(28, finishTimeValue.getTime());
        }
        String p2pUrlValue = entity.getP2pUrl();
        if (p2pUrlValue != null) {
            stmt.bindString(29, p2pUrlValue);
        }
        String p2pHashValue = entity.getP2pHash();
        if (p2pHashValue != null) {
            stmt.bindString(30, p2pHashValue);
        }
        String p2pDownloadDirValue = entity.getP2pDownloadDir();
        if (p2pDownloadDirValue != null) {
            stmt.bindString(31, p2pDownloadDirValue);
        }
        String extValue = entity.getExt();
        if (extValue != null) {
            stmt.bindString(32, extValue);
        }
        Integer progressValue = entity.getProgress();
        if (progressValue != null) {
            stmt.bindLong(33, progressValue);
        }
        Integer cloudFastSaveValue = entity.getCloudFastSave();
        if (cloudFastSaveValue != null) {
            stmt.bindLong(34, cloudFastSaveValue);
        }
        String cloudDownloadUrlValue = entity.getCloudDownloadUrl();
        if (cloudDownloadUrlValue != null) {
            stmt.bindString(35, cloudDownloadUrlValue);
        }
        String cloudUidValue = entity.getCloudUid();
        if (cloudUidValue != null) {
            stmt.bindString(36, cloudUidValue);
        }
        String cloudFidValue = entity.getCloudFid();
        if (cloudFidValue != null) {
            stmt.bindString(37, cloudFidValue);
        }
        Integer pidValue = entity.getPid();
        if (pidValue != null) {
            stmt.bindLong(38, pidValue);
        }
        String cookieValue = entity.getCookie();
        if (cookieValue != null) {
            stmt.bindString(39, cookieValue);
        }
        String refererValue = entity.getReferer();
        if (refererValue != null) {
            stmt.bindString(40, refererValue);
        }
        String videoIdValue = entity.getVideoId();
        if (videoIdValue != null) {
            stmt.bindString(41, videoIdValue);
        }
        String saveTaskIdValue = entity.getSaveTaskId();
        if (saveTaskIdValue != null) {
            stmt.bindString(42, saveTaskIdValue);
        }
        String oldTaskIdValue = entity.getOldTaskId();
        if (oldTaskIdValue != null) {
            stmt.bindString(43, oldTaskIdValue);
        }
        Integer qualityValue = entity.getQuality();
        if (qualityValue != null) {
            stmt.bindLong(44, qualityValue);
        }
        String conflictModeValue = entity.getConflictMode();
        if (conflictModeValue != null) {
            stmt.bindString(45, conflictModeValue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** Rows are read as DownloadTask2, the other name callers give the same record, so they fit both names. */
    @Override
    public VideoCacheTask readEntity(Cursor cursor, int offset) {
        VideoCacheTask entity = new DownloadTask2();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoCacheTask entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNotificationTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setState(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatusCode(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setErrorCode(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setErrorType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setConvertMessage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setDownloaderType(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setCacheType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setTotalSize(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setCurrentSize(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setTotalCount(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setCompletedCount(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setSpeed(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setRangeSize(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setSource(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLordeRaId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setZenvaDexState(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setCreateTime(cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)));
        entity.setUpdateTime(cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25)));
        entity.setRecordTime(cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26)));
        entity.setFinishTime(cursor.isNull(offset + 27) ? null : new java.util.Date(cursor.getLong(offset + 27)));
        entity.setP2pUrl(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setP2pHash(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setP2pDownloadDir(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setExt(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setProgress(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setCloudFastSave(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setCloudDownloadUrl(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setCloudUid(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setCloudFid(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setPid(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setCookie(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setReferer(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setVideoId(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setSaveTaskId(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setOldTaskId(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setQuality(cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43));
        entity.setConflictMode(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
    }

    @Override
    protected Long updateKeyAfterInsert(VideoCacheTask entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoCacheTask entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
