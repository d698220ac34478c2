package com.alrivik.feature.video.cache.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import videotask.M3u8TsSubTask;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO data-access object mapping M3u8TsSubTask rows to the M3U8_TS_SUB_TASK table, keyed by the Long id in _id.
 */
public class M3u8TsSubTaskDao extends AbstractDao<M3u8TsSubTask, Long> {

    public static final String TABLENAME = "M3U8_TS_SUB_TASK";

    /** Each Property ordinal is the column's position in createTable and its cursor offset. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, Long.class, "taskId", false, "TASK_ID");
        public final static Property Index = new Property(2, Integer.class, "index", false, "TS_INDEX");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property Size = new Property(5, Long.class, "size", false, "SIZE");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
    }

    public M3u8TsSubTaskDao(DaoConfig config) {
        super(config);
    }

    public M3u8TsSubTaskDao(DaoConfig config, VideoCacheDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'M3U8_TS_SUB_TASK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TASK_ID' INTEGER ," + // 1: taskId
                "'TS_INDEX' INTEGER ," + // 2: index
                "'URL' TEXT ," + // 3: url
                "'PATH' TEXT ," + // 4: path
                "'SIZE' INTEGER ," + // 5: size
                "'STATUS' INTEGER);"); // 6: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'M3U8_TS_SUB_TASK'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, M3u8TsSubTask entity) {
        stmt.clearBindings();
        Long idValue = entity.getId();
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        Long taskIdValue = entity.getTaskId();
        if (taskIdValue != null) {
            stmt.bindLong(2, taskIdValue);
        }
        Integer indexValue = entity.getIndex();
        if (indexValue != null) {
            stmt.bindLong(3, indexValue);
        }
        String urlValue = entity.getUrl();
        if (urlValue != null) {
            stmt.bindString(4, urlValue);
        }
        String pathValue = entity.getPath();
        if (pathValue != null) {
            stmt.bindString(5, pathValue);
        }
        Long sizeValue = entity.getSize();
        if (sizeValue != null) {
            stmt.bindLong(6, sizeValue);
        }
        Integer statusValue = entity.getStatus();
        if (statusValue != null) {
            stmt.bindLong(7, statusValue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public M3u8TsSubTask readEntity(Cursor cursor, int offset) {
        M3u8TsSubTask entity = new M3u8TsSubTask();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, M3u8TsSubTask entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIndex(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSize(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(M3u8TsSubTask entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(M3u8TsSubTask entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
