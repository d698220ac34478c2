package com.alrivik.feature.video.cache.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.context2.AppContextHolder;

import com.alrivik.feature.video.cache.db.bean.dao.M3u8TsSubTaskDao;
import com.alrivik.feature.video.cache.db.bean.dao.VideoCacheDaoMaster;
import com.alrivik.feature.video.cache.db.bean.dao.VideoCacheDaoSession;
import com.alrivik.feature.video.cache.db.bean.dao.VideoCacheTaskDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import videoobserver.DownloadTaskObserver;
import videotask.DownloadTask2;
import videotask.M3u8TsSubTask;
import videotask.VideoCacheTask;

/**
 * Stores the video-cache tasks and their m3u8 ts segments in the "video_cache_db" database and tells the registered
 * observers about every task written through it. All queries take their values as parameters. Tasks come back as
 * DownloadTask2 (the DAO reads every row as that class), so they fit callers of both names.
 */
public class VideoCacheDatabaseManager {

    private static final String DB_NAME = "video_cache_db";

    private static volatile VideoCacheDatabaseManager sInstance;

    private final VideoCacheTaskDao mTaskDao;
    private final M3u8TsSubTaskDao mTsDao;
    private final List<DownloadTaskObserver> mObservers = new CopyOnWriteArrayList<>();

    public static VideoCacheDatabaseManager getInstance() {
        if (sInstance == null) {
            synchronized (VideoCacheDatabaseManager.class) {
                if (sInstance == null) {
                    sInstance = new VideoCacheDatabaseManager(new VideoCacheDaoMaster.UpgradingOpenHelper(
                            AppContextHolder.getContext(), DB_NAME, null).getWritableDatabase());
                }
            }
        }
        return sInstance;
    }

    VideoCacheDatabaseManager(SQLiteDatabase db) {
        // No identity cache: every load is read fresh from its row, so it is always a DownloadTask2.
        VideoCacheDaoSession session = (VideoCacheDaoSession) new VideoCacheDaoMaster(db).newSession(IdentityScopeType.None);
        mTaskDao = session.getVideoCacheTaskDao();
        mTsDao = session.getM3u8TsSubTaskDao();
    }

    // ---- tasks ----

    private static DownloadTask2 asTask(VideoCacheTask task) {
        return (DownloadTask2) task;
    }

    @SuppressWarnings("unchecked")
    private static List<DownloadTask2> asTasks(List<? extends VideoCacheTask> tasks) {
        return (List<DownloadTask2>) tasks;
    }

    public synchronized DownloadTask2 getTaskById(long id) {
        return asTask(mTaskDao.load(id));
    }

    public DownloadTask2 getTaskById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        try {
            return getTaskById(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public DownloadTask2 getTask(long id) {
        return getTaskById(id);
    }

    public DownloadTask2 getTask(String id) {
        return getTaskById(id);
    }

    public synchronized List<VideoCacheTask> getAllTasks() {
        return mTaskDao.queryBuilder().orderAsc(VideoCacheTaskDao.Properties.CreateTime).list();
    }

    public List<VideoCacheTask> getAllItems() {
        return getAllTasks();
    }

    public synchronized int getCacheCount() {
        return (int) mTaskDao.count();
    }

    public int getTaskCount() {
        return getCacheCount();
    }

    public synchronized DownloadTask2 getTaskByUrl(String url) {
        if (url == null) {
            return null;
        }
        List<VideoCacheTask> list = mTaskDao.queryBuilder().where(VideoCacheTaskDao.Properties.Url.eq(url)).limit(1).list();
        return list.isEmpty() ? null : asTask(list.get(0));
    }

    public DownloadTask2 findTaskByUrl(String url) {
        return getTaskByUrl(url);
    }

    /** Tasks saved from the cloud drive for this account and file id. */
    public synchronized List<DownloadTask2> queryByUidAndFid(String uid, String fid) {
        if (uid == null || fid == null) {
            return new ArrayList<>();
        }
        return asTasks(mTaskDao.queryBuilder().where(VideoCacheTaskDao.Properties.CloudUid.eq(uid),
                VideoCacheTaskDao.Properties.CloudFid.eq(fid)).list());
    }

    public List<DownloadTask2> queryByFid(String uid, String fid) {
        return queryByUidAndFid(uid, fid);
    }

    public List<DownloadTask2> queryCacheTasks(String uid, String fid) {
        return queryByUidAndFid(uid, fid);
    }

    public void insertTask(VideoCacheTask task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            mTaskDao.insertOrReplace(task);
        }
        notifyChanged(task, null);
    }

    /** Stores the task under the given url (kept when the task has its own). */
    public void saveTask(VideoCacheTask task, String url) {
        if (task == null) {
            return;
        }
        if (TextUtils.isEmpty(task.getUrl()) && url != null) {
            task.setUrl(url);
        }
        insertTask(task);
    }

    public void updateTask(VideoCacheTask task, String changeKey) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            mTaskDao.insertOrReplace(task);
        }
        notifyChanged(task, changeKey);
    }

    /** Puts newTask in place of oldTask. */
    public void replaceTask(VideoCacheTask oldTask, VideoCacheTask newTask) {
        synchronized (this) {
            if (oldTask != null && oldTask.getId() != null
                    && (newTask == null || !oldTask.getId().equals(newTask.getId()))) {
                mTaskDao.deleteByKey(oldTask.getId());
            }
            if (newTask != null) {
                mTaskDao.insertOrReplace(newTask);
            }
        }
        if (newTask != null) {
            notifyChanged(newTask, null);
        }
    }

    public synchronized void deleteTask(Long id) {
        if (id != null) {
            mTaskDao.deleteByKey(id);
        }
    }

    public void deleteTask(String id) {
        VideoCacheTask task = getTaskById(id);
        if (task != null) {
            deleteTask(task.getId());
        }
    }

    public void deleteById(Long id) {
        deleteTask(id);
    }

    // ---- ts segments ----

    public synchronized List<M3u8TsSubTask> getTsEntries(Long taskId) {
        if (taskId == null) {
            return new ArrayList<>();
        }
        return mTsDao.queryBuilder().where(M3u8TsSubTaskDao.Properties.TaskId.eq(taskId))
                .orderAsc(M3u8TsSubTaskDao.Properties.Index).list();
    }

    public synchronized void updateTsEntry(M3u8TsSubTask entry) {
        if (entry != null) {
            mTsDao.insertOrReplace(entry);
        }
    }

    public synchronized void deleteTsEntries(Long taskId) {
        if (taskId != null) {
            mTsDao.queryBuilder().where(M3u8TsSubTaskDao.Properties.TaskId.eq(taskId)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    // ---- observers ----

    public void addListener(DownloadTaskObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeListener(DownloadTaskObserver observer) {
        mObservers.remove(observer);
    }

    public void addObserver(DownloadTaskObserver observer) {
        addListener(observer);
    }

    public void removeObserver(DownloadTaskObserver observer) {
        removeListener(observer);
    }

    public void addTaskChangeListener(DownloadTaskObserver observer) {
        addListener(observer);
    }

    public void removeTaskChangeListener(DownloadTaskObserver observer) {
        removeListener(observer);
    }

    private void notifyChanged(VideoCacheTask task, String changeKey) {
        for (DownloadTaskObserver observer : mObservers) {
            observer.onVideoTaskChange2(task, changeKey);
        }
    }
}
