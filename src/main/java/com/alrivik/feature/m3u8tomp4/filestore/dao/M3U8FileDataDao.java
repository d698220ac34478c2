/*
 * Maps M3U8FileData to the M3_U8_FILE_DATA SQLite table for greenDAO. It creates and drops the
 * table, binds an entity's fields into insert and update statements, and builds or refreshes
 * entities from cursor rows. Every mapping step is positional, so the property ordinals, the
 * CREATE TABLE column order, the bind indexes and the cursor offsets must stay in step. Nullable
 * fields round-trip through SQL NULL, booleans through 1 and 0, and dates through epoch
 * milliseconds, while the row id becomes the key and is written back into the entity after insert.
 */
package com.alrivik.feature.m3u8tomp4.filestore.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class M3U8FileDataDao extends AbstractDao<M3U8FileData, Long> {
    public static final String TABLENAME = "M3_U8_FILE_DATA";

    /**
     * Each Property holds its ordinal, Java type, field name, primary-key flag and column name.
     * The ordinal is the zero-based position readEntity reads from, and bindValues binds at the
     * ordinal plus one.
     */
    public static class Properties {

        /**
         * Only Id is flagged as the primary key, mapped to the _id column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");

        public static final Property Title = new Property(1, String.class, "title", false, "file_title");

        public static final Property FilePath = new Property(2, String.class, "filePath", false, "file_path");

        public static final Property HasCached = new Property(3, Boolean.class, "hasCached", false, "has_cached");

        public static final Property HasSaveToCloud = new Property(4, Boolean.class, "hasSaveToCloud", false, "has_save_to_cloud");

        public static final Property Duration = new Property(5, Long.class, "duration", false, "duration");

        public static final Property CachedFileSize = new Property(6, Long.class, "cachedFileSize", false, "cached_file_size");

        public static final Property Thumbnail = new Property(7, String.class, "thumbnail", false, "thumbnail");

        public static final Property SubFileCachePath = new Property(8, String.class, "subFileCachePath", false, "sub_file_cache_path");

        public static final Property CreationDate = new Property(9, Date.class, "creationDate", false, "creation_date");

        public static final Property FileContentId = new Property(10, Long.class, "fileContentId", false, "file_content_id");
    }

    public M3U8FileDataDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    /**
     * With ifNotExists false the statement fails if the table already exists; with true it does
     * nothing in that case.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        sb.append("'M3_U8_FILE_DATA' (");
        // INTEGER PRIMARY KEY makes _id the SQLite row id, so an insert with no bound id gets one
        // assigned.
        sb.append("'_id' INTEGER PRIMARY KEY ,");
        // file_title and file_path are the only NOT NULL columns.
        sb.append("'file_title' TEXT NOT NULL ,");
        sb.append("'file_path' TEXT NOT NULL ,");
        sb.append("'has_cached' INTEGER,");
        sb.append("'has_save_to_cloud' INTEGER,");
        sb.append("'duration' INTEGER,");
        sb.append("'cached_file_size' INTEGER,");
        sb.append("'thumbnail' TEXT,");
        sb.append("'sub_file_cache_path' TEXT,");
        sb.append("'creation_date' INTEGER,");
        sb.append("'file_content_id' INTEGER);");
        db.execSQL(sb.toString());
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and all its rows; with ifExists false, a missing table makes execSQL
        // throw.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'M3_U8_FILE_DATA'");
    }

    @Override // de.greenrobot.dao.AbstractDao
    protected void bindValues(SQLiteStatement statement, M3U8FileData entity) {
        // Clearing first resets every parameter to NULL. The fields skipped below because they are
        // null therefore end up NULL instead of keeping values from an earlier bind on this
        // statement.
        statement.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, one more than the property ordinal; for example,
            // duration has ordinal 5 and binds at index 6.
            statement.bindLong(1, id.longValue());
        }
        // Title and file path are bound without a null check: SQLiteStatement.bindString rejects
        // null, and the columns are NOT NULL in any case.
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getFilePath());
        Boolean hasCached = entity.getHasCached();
        if (hasCached != null) {
            // true is stored as 1 and false as 0.
            statement.bindLong(4, hasCached.booleanValue() ? 1L : 0L);
        }
        Boolean hasSaveToCloud = entity.getHasSaveToCloud();
        if (hasSaveToCloud != null) {
            statement.bindLong(5, hasSaveToCloud.booleanValue() ? 1L : 0L);
        }
        Long duration = entity.getDuration();
        if (duration != null) {
            statement.bindLong(6, duration.longValue());
        }
        Long cachedFileSize = entity.getCachedFileSize();
        if (cachedFileSize != null) {
            statement.bindLong(7, cachedFileSize.longValue());
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            statement.bindString(8, thumbnail);
        }
        String subFileCachePath = entity.getSubFileCachePath();
        if (subFileCachePath != null) {
            statement.bindString(9, subFileCachePath);
        }
        Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            // Dates are stored as milliseconds since the epoch; for example, one second past the
            // epoch is stored as 1000.
            statement.bindLong(10, creationDate.getTime());
        }
        Long fileContentId = entity.getFileContentId();
        if (fileContentId != null) {
            statement.bindLong(11, fileContentId.longValue());
        }
    }

    @Override // de.greenrobot.dao.AbstractDao
    public Long getKey(M3U8FileData entity) {
        // A null entity gives a null key instead of an exception, and so does an entity that has
        // not been inserted yet.
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override // de.greenrobot.dao.AbstractDao
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override // de.greenrobot.dao.AbstractDao
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first selected column, so offset points at _id, and a NULL there gives a
        // null key.
        int idIndex = offset + 0;
        if (cursor.isNull(idIndex)) {
            return null;
        }
        return Long.valueOf(cursor.getLong(idIndex));
    }

    @Override // de.greenrobot.dao.AbstractDao
    protected Long updateKeyAfterInsert(M3U8FileData entity, long rowId) {
        // Copies the SQLite row id into the entity so later updates and deletes can find the row;
        // the same id is returned as the key.
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    /**
     * Used by M3U8FileDataSession so the DAO is tied to that session.
     */
    public M3U8FileDataDao(DaoConfig daoConfig, M3U8FileDataSession session) {
        super(daoConfig, session);
    }

    @Override // de.greenrobot.dao.AbstractDao
    public M3U8FileData readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the property ordinal, so with offset 0 the thumbnail is
        // column 7 and the creation date is column 9.
        int idIndex = offset + 0;
        Long id = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
        // Title and file path skip the isNull check because their columns are NOT NULL.
        String title = cursor.getString(offset + 1);
        String filePath = cursor.getString(offset + 2);
        int hasCachedIndex = offset + 3;
        // Any non-zero stored value, such as 1 or 2, reads as true and only 0 reads as false; NULL
        // stays null.
        Boolean hasCached = cursor.isNull(hasCachedIndex) ? null : Boolean.valueOf(cursor.getShort(hasCachedIndex) != 0);
        int hasSaveToCloudIndex = offset + 4;
        Boolean hasSaveToCloud = cursor.isNull(hasSaveToCloudIndex) ? null : Boolean.valueOf(cursor.getShort(hasSaveToCloudIndex) != 0);
        int durationIndex = offset + 5;
        Long duration = cursor.isNull(durationIndex) ? null : Long.valueOf(cursor.getLong(durationIndex));
        int cachedFileSizeIndex = offset + 6;
        Long cachedFileSize = cursor.isNull(cachedFileSizeIndex) ? null : Long.valueOf(cursor.getLong(cachedFileSizeIndex));
        int thumbnailIndex = offset + 7;
        String thumbnail = cursor.isNull(thumbnailIndex) ? null : cursor.getString(thumbnailIndex);
        int subFileCachePathIndex = offset + 8;
        String subFileCachePath = cursor.isNull(subFileCachePathIndex) ? null : cursor.getString(subFileCachePathIndex);
        int creationDateIndex = offset + 9;
        // Rebuilds the Date from the stored millisecond count.
        Date creationDate = cursor.isNull(creationDateIndex) ? null : new Date(cursor.getLong(creationDateIndex));
        int fileContentIdIndex = offset + 10;
        return new M3U8FileData(id, title, filePath, hasCached, hasSaveToCloud, duration, cachedFileSize, thumbnail, subFileCachePath, creationDate, cursor.isNull(fileContentIdIndex) ? null : Long.valueOf(cursor.getLong(fileContentIdIndex)));
    }

    @Override // de.greenrobot.dao.AbstractDao
    public void readEntity(Cursor cursor, M3U8FileData entity, int offset) {
        int idIndex = offset + 0;
        entity.setId(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setFilePath(cursor.getString(offset + 2));
        int hasCachedIndex = offset + 3;
        entity.setHasCached(cursor.isNull(hasCachedIndex) ? null : Boolean.valueOf(cursor.getShort(hasCachedIndex) != 0));
        int hasSaveToCloudIndex = offset + 4;
        entity.setHasSaveToCloud(cursor.isNull(hasSaveToCloudIndex) ? null : Boolean.valueOf(cursor.getShort(hasSaveToCloudIndex) != 0));
        int durationIndex = offset + 5;
        entity.setDuration(cursor.isNull(durationIndex) ? null : Long.valueOf(cursor.getLong(durationIndex)));
        int cachedFileSizeIndex = offset + 6;
        entity.setCachedFileSize(cursor.isNull(cachedFileSizeIndex) ? null : Long.valueOf(cursor.getLong(cachedFileSizeIndex)));
        int thumbnailIndex = offset + 7;
        entity.setThumbnail(cursor.isNull(thumbnailIndex) ? null : cursor.getString(thumbnailIndex));
        int subFileCachePathIndex = offset + 8;
        entity.setSubFileCachePath(cursor.isNull(subFileCachePathIndex) ? null : cursor.getString(subFileCachePathIndex));
        int creationDateIndex = offset + 9;
        entity.setCreationDate(cursor.isNull(creationDateIndex) ? null : new Date(cursor.getLong(creationDateIndex)));
        int fileContentIdIndex = offset + 10;
        entity.setFileContentId(cursor.isNull(fileContentIdIndex) ? null : Long.valueOf(cursor.getLong(fileContentIdIndex)));
    }
}
