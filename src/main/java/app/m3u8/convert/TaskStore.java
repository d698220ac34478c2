/*
 * Wraps the generated DAO for the "m3u8_convert_history_db" SQLite database of conversion tasks.
 * The manager inserts successful tasks, updates status and results, deletes by ID and reads the
 * finished list.
 */
package app.m3u8.convert;

import android.database.sqlite.SQLiteDatabase;

import app.context2.AppContextHolder;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask;
import com.alrivik.feature.m3u8tomp4.model.dao.M3U8ConvertTaskDao;
import com.alrivik.feature.m3u8tomp4.model.dao.M3U8ConvertTaskDaoMaster;

import java.util.List;
import java.util.Objects;

public class TaskStore {

    private M3U8ConvertTaskDao dao;

    public TaskStore() {
        // The constructor opens the writable database, so creating a store does disk I/O on the
        // calling thread.
        SQLiteDatabase db = new M3U8ConvertTaskDaoMaster.DevOpenHelper(
                AppContextHolder.getContext(), "m3u8_convert_history_db", null).getWritableDatabase();
        dao = new M3U8ConvertTaskDaoMaster(db).newSession().getConvertTaskDao();
    }

    public void insert(ConvertTask task) {
        // insertOrReplace overwrites any stored row with the same key, so re-inserting a task
        // updates it instead of failing.
        dao.insertOrReplace(task);
    }

    public void delete(Long taskId) {
        dao.deleteByKey(taskId);
    }

    /**
     * Newest first, limited to status "4" or "5"; the manager writes "4" on success.
     */
    public List<ConvertTask> queryFinished() {
        List<ConvertTask> results = dao.queryBuilder()
                .orderDesc(M3U8ConvertTaskDao.Properties.CreationDate)
                .where(M3U8ConvertTaskDao.Properties.ConvertStatus.in(String.valueOf(4), String.valueOf(5)))
                .build().list();
        if (ReleaseConfig.isDevRelease()) {
            results.size();
        }
        return results;
    }

    /**
     * unique() yields null when no row has this ID; every caller in the manager checks for that.
     */
    public ConvertTask queryById(Long taskId) {
        ConvertTask result = (ConvertTask) dao.queryBuilder()
                .where(M3U8ConvertTaskDao.Properties.Id.eq(taskId)).build().unique();
        if (ReleaseConfig.isDevRelease()) {
            Objects.toString(result);
        }
        return result;
    }

    public void update(ConvertTask task) {
        dao.update(task);
    }
}
