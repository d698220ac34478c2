/*
 * Maps ConvertTask objects to rows of one SQLite table and back, on top of greenDAO's AbstractDao,
 * whose base class calls the methods below. On insert or update, bindValues copies the entity's
 * fields into a prepared statement, and updateKeyAfterInsert then stores the new row id back into
 * the entity. On query, readKey and the two readEntity methods turn cursor columns into entities.
 * The Properties ordinals, the column list in createTable, the bind indexes and the cursor offsets
 * all follow the same order from 0 to 13, so they must be changed together.
 */
package com.alrivik.feature.m3u8tomp4.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class M3U8ConvertTaskDao extends AbstractDao<ConvertTask, Long> {

    public static final String TABLENAME = "M3_U8_CONVERT_TASK";

    /**
     * Describes each column for greenDAO queries: its ordinal, Java type, field name, whether it
     * is the key, and SQL column name.
     */
    public static class Properties {
        /**
         * The key lives in column _id and title lives in file_title, so queries must use these
         * property constants rather than treating the field names as column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "file_title");
        public final static Property SourceFilePath = new Property(2, String.class, "sourceFilePath", false, "source_file_path");
        public final static Property OutputFilePath = new Property(3, String.class, "outputFilePath", false, "output_file_path");
        public final static Property ConvertStatus = new Property(4, String.class, "convertStatus", false, "convert_status");
        public final static Property CreationDate = new Property(5, java.util.Date.class, "creationDate", false, "creation_date");
        public final static Property HasDeleteSourceFile = new Property(6, Boolean.class, "hasDeleteSourceFile", false, "has_delete_source_file");
        public final static Property HasSaveToCloud = new Property(7, Boolean.class, "hasSaveToCloud", false, "has_save_to_cloud");
        public final static Property Duration = new Property(8, Long.class, "duration", false, "duration");
        public final static Property SourceFileSize = new Property(9, Long.class, "sourceFileSize", false, "source_file_size");
        public final static Property OutputFileSize = new Property(10, Long.class, "outputFileSize", false, "output_file_size");
        public final static Property Thumbnail = new Property(11, String.class, "thumbnail", false, "thumbnail");
        public final static Property SourceType = new Property(12, String.class, "sourceType", false, "source_type");
        public final static Property FileContentId = new Property(13, Long.class, "fileContentId", false, "file_content_id");
    }


    public M3U8ConvertTaskDao(DaoConfig config) {
        super(config);
    }

    public M3U8ConvertTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which turns a
        // repeated call into a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns the row id when NULL is inserted. Dates,
        // booleans, durations and sizes are stored as INTEGER, and only the title and source path
        // columns reject NULL.
        db.execSQL("CREATE TABLE " + constraint + "'M3_U8_CONVERT_TASK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'file_title' TEXT NOT NULL ," + // 1: title
                "'source_file_path' TEXT NOT NULL ," + // 2: sourceFilePath
                "'output_file_path' TEXT," + // 3: outputFilePath
                "'convert_status' TEXT," + // 4: convertStatus
                "'creation_date' INTEGER," + // 5: creationDate
                "'has_delete_source_file' INTEGER," + // 6: hasDeleteSourceFile
                "'has_save_to_cloud' INTEGER," + // 7: hasSaveToCloud
                "'duration' INTEGER," + // 8: duration
                "'source_file_size' INTEGER," + // 9: sourceFileSize
                "'output_file_size' INTEGER," + // 10: outputFileSize
                "'thumbnail' TEXT," + // 11: thumbnail
                "'source_type' TEXT," + // 12: sourceType
                "'file_content_id' INTEGER);"); // 13: fileContentId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'M3_U8_CONVERT_TASK'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ConvertTask entity) {
        // The statement is reused across entities, so clearing it first makes every parameter
        // skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // The bind index is the property ordinal plus one, because SQLite parameters start at 1. A
        // null id leaves the key NULL so that SQLite generates it.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These two are bound without a null check, so both must be set: bindString rejects null
        // and the columns are NOT NULL.
        stmt.bindString(2, entity.getTitle());
        stmt.bindString(3, entity.getSourceFilePath());

        String outputFilePath = entity.getOutputFilePath();
        if (outputFilePath != null) {
            stmt.bindString(4, outputFilePath);
        }

        String convertStatus = entity.getConvertStatus();
        if (convertStatus != null) {
            stmt.bindString(5, convertStatus);
        }

        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            // Dates are stored as milliseconds since the epoch, which readEntity turns back into a
            // Date.
            stmt.bindLong(6, creationDate.getTime());
        }

        Boolean hasDeleteSourceFile = entity.getHasDeleteSourceFile();
        if (hasDeleteSourceFile != null) {
            // Booleans are stored as 1 or 0, and readEntity treats any nonzero value as true.
            stmt.bindLong(7, hasDeleteSourceFile ? 1L: 0L);
        }

        Boolean hasSaveToCloud = entity.getHasSaveToCloud();
        if (hasSaveToCloud != null) {
            stmt.bindLong(8, hasSaveToCloud ? 1L: 0L);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(9, duration);
        }

        Long sourceFileSize = entity.getSourceFileSize();
        if (sourceFileSize != null) {
            stmt.bindLong(10, sourceFileSize);
        }

        Long outputFileSize = entity.getOutputFileSize();
        if (outputFileSize != null) {
            stmt.bindLong(11, outputFileSize);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(12, thumbnail);
        }

        String sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindString(13, sourceType);
        }

        Long fileContentId = entity.getFileContentId();
        if (fileContentId != null) {
            // fileContentId has ordinal 13, so it lands at parameter 14, the last of the fourteen.
            stmt.bindLong(14, fileContentId);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConvertTask entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key is the first of
        // them. A NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public ConvertTask readEntity(Cursor cursor, int offset) {
        // Reads the fourteen columns by position in constructor order; with offset 2, for example,
        // title comes from cursor column 3 and fileContentId from column 15. Title and source path
        // are read without an isNull check, relying on their NOT NULL constraint.
        ConvertTask entity = new ConvertTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // title
            cursor.getString(offset + 2), // sourceFilePath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // outputFilePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // convertStatus
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // creationDate
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // hasDeleteSourceFile
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // hasSaveToCloud
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // duration
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // sourceFileSize
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // outputFileSize
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // thumbnail
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // sourceType
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // fileContentId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConvertTask entity, int offset) {
        // Refills an existing entity in place using the same column mapping as the
        // constructor-based readEntity, so the two methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setSourceFilePath(cursor.getString(offset + 2));
        entity.setOutputFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConvertStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreationDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setHasDeleteSourceFile(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setHasSaveToCloud(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setDuration(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setSourceFileSize(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setOutputFileSize(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setThumbnail(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSourceType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFileContentId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ConvertTask entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity, so an entity inserted with
        // a null id has it set afterward. The same value becomes the key returned to greenDAO.
        entity.setId(rowId);
        return rowId;
    }
}
