/*
 * Runnable that stamps the download task with the current time as its record time, saves it with
 * its URL through VideoCacheDatabaseManager, and then passes it to
 * ConditionResult.DEFAULT_VALUE.record. The time is set before saving so that the saved task
 * carries it.
 */
package video.cache.download;

import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;

import app.keepalive.ConditionResult;

import videotask.DownloadTask2;

import java.util.Date;

/**
 * 存入数据库
 */
public final class CacheRecordSaver implements Runnable {
    public final DownloadTask2 task;

    public final String url;

    public CacheRecordSaver(DownloadTask2 task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override
    public final void run() {
        task.setRecordTime(new Date());
        VideoCacheDatabaseManager.getInstance().saveTask(task, url);
        ConditionResult.DEFAULT_VALUE.record(task);
    }
}
