package filedata;

import android.database.sqlite.SQLiteDatabase;

import app.context2.AppContextHolder;

import com.alrivik.feature.m3u8tomp4.filestore.dao.M3U8FileData;
import com.alrivik.feature.m3u8tomp4.filestore.dao.M3U8FileDataDao;
import com.alrivik.feature.m3u8tomp4.filestore.dao.M3U8FileDataDaoMaster;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.uc.quark.QuarkDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.download3.DownloadTask2;
import videotask.VideoCacheTask;

/**
 * The stored m3u8 files of the m3u8 manager page (table of M3U8FileDataDao), opened like the
 * convert history's TaskStore; it takes in the finished m3u8 downloads. GUESS: database name "m3u8_file_data_db" after TaskStore's
 * "m3u8_convert_history_db".
 */
public final class FileDataStore {
    private static volatile FileDataStore instance;

    private final M3U8FileDataDao dao;

    private FileDataStore() {
        SQLiteDatabase db = new M3U8FileDataDaoMaster.DevOpenHelper(
                AppContextHolder.getContext(), "m3u8_file_data_db", null).getWritableDatabase();
        dao = new M3U8FileDataDaoMaster(db).newSession().getFileDataDao();
    }

    public static FileDataStore getInstance() {
        if (instance == null) {
            synchronized (FileDataStore.class) {
                if (instance == null) {
                    instance = new FileDataStore();
                }
            }
        }
        return instance;
    }

    /**
     * The stored files, newest first. With rescan (the user's refresh), rows whose file is gone
     * from the disk are deleted and left out.
     */
    public synchronized List<M3U8FileData> queryList(boolean rescan) {
        addDownloads();
        List<M3U8FileData> list = dao.queryBuilder()
                .orderDesc(M3U8FileDataDao.Properties.CreationDate)
                .build().list();
        if (!rescan) {
            return list;
        }
        List<M3U8FileData> kept = new ArrayList<>();
        for (M3U8FileData data : list) {
            String path = data.getFilePath();
            if (path == null || !new File(path).exists()) {
                dao.delete(data);
            } else {
                kept.add(data);
            }
        }
        return kept;
    }

    /**
     * Stores the finished m3u8 downloads not stored yet: the downloader's files and the video
     * cache's playlists (hasCached).
     */
    private void addDownloads() {
        for (DownloadTask2 task : QuarkDownloader.getInstance().getDownloadedTasks()) {
            add(task.getTargetPath(), task.getFileName(), false);
        }
        for (VideoCacheTask task : VideoCacheDatabaseManager.getInstance().getAllTasks()) {
            if ("ts_successed".equals(task.getStatus())) {
                add(task.getFilePath(), task.getTitle(), true);
            }
        }
    }

    private void add(String path, String title, boolean cached) {
        if (!M3U8Util.isM3u8File(path, true)
                || dao.queryBuilder().where(M3U8FileDataDao.Properties.FilePath.eq(path)).count() > 0) {
            return;
        }
        M3U8FileData data = new M3U8FileData();
        data.setTitle(title);
        data.setFilePath(path);
        data.setHasCached(cached);
        data.setCreationDate(new Date(new File(path).lastModified()));
        dao.insert(data);
    }
}
