/*
 * Persists CloudUploadTask rows in the task table of the database opened by TaskDbHelper, through
 * one shared instance. saveTask performs an upsert keyed by task id, getAllTasks rebuilds tasks
 * ordered by visit time, and the delete methods remove either one row by id or all rows. The
 * writable database is opened once, when getInstance is first called, and is kept by that
 * instance.
 */
package cloudupload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.AppContextHolder;
import app.io2.IoUtils2;

import java.util.ArrayList;
import java.util.List;

public class TaskDao {
    /**
     * The column order matches the constructor arguments used to rebuild tasks, although reads
     * look each column up by name.
     */
    private static final String[] COLUMNS =
            {"id", "file_path", "upload_path", "m3u8", "state", "visit_time"};
    private final SQLiteDatabase database;

    /**
     * The nested holder delays building the DAO, and so opening the database, until getInstance
     * first runs; class initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final TaskDao INSTANCE = new TaskDao();

        static TaskDao get() {
            return INSTANCE;
        }
    }

    private TaskDao() {
        database =
                new TaskDbHelper(AppContextHolder.getApplicationContext()).getWritableDatabase();
    }

    public static TaskDao getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Any failure is swallowed, so callers get no signal that rows remain.
     */
    public void deleteAllTasks() {
        try {
            database.delete("task", null, null);
        } catch (Throwable e) {
        }
    }

    public void deleteTask(@Nullable CloudUploadTask task) {
        if (task == null) {
            return;
        }
        database.delete(
                "task", "id=?", new String[]{String.valueOf(task.getTaskId())});
    }

    /**
     * Rows come back with the most recently visited first; an empty table gives an empty list, and
     * an exception partway through keeps the tasks already read.
     */
    @NonNull
    public List<CloudUploadTask> getAllTasks() {
        ArrayList<CloudUploadTask> result = new ArrayList<>();
        Cursor cursor = database.query(
                "task", COLUMNS, null, null, null, null, "visit_time DESC");
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    int taskId =
                            cursor.getInt(cursor.getColumnIndex("id"));
                    String filePath =
                            cursor.getString(cursor.getColumnIndex("file_path"));
                    String uploadPath =
                            cursor.getString(cursor.getColumnIndex("upload_path"));
                    boolean m3u8 =
                            cursor.getInt(cursor.getColumnIndex("m3u8")) == 1;
                    int state =
                            cursor.getInt(cursor.getColumnIndex("state"));
                    int visitTime =
                            cursor.getInt(cursor.getColumnIndex("visit_time"));
                    result.add(new CloudUploadTask(
                            taskId, filePath, uploadPath, m3u8, state, visitTime));
                }
            } catch (Throwable e) {
            }
        }
        IoUtils2.closeCursor(cursor);
        return result;
    }

    /**
     * Looks the id up first, then updates when a row exists and inserts otherwise; if that lookup
     * throws, it falls back to insert.
     */
    public void saveTask(@Nullable CloudUploadTask task) {
        if (task == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", task.getTaskId());
        contentValues.put("file_path", task.getFilePath());
        contentValues.put("upload_path", task.getUploadPath());
        // Stored as a boolean that getAllTasks reads back as an int, treating 1 as true.
        contentValues.put("m3u8", task.isM3u8());
        contentValues.put("state", task.getState());
        contentValues.put("visit_time", task.getVisitTime() * 1L);
        boolean exists = false;
        Cursor cursor = null;
        try {
            cursor = database.query(
                    "task", COLUMNS, "id=?",
                    new String[]{String.valueOf(task.getTaskId())}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            }
        } catch (Exception e) {
            exists = false;
        } finally {
            IoUtils2.closeCursor(cursor);
        }
        if (exists) {
            database.update("task", contentValues, "id=?", new String[]{String.valueOf(task.getTaskId())});
        } else
            database.insert("task", null, contentValues);
    }
}
