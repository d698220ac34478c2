/*
 * Caches recent exposure records, at most 300, in a deque ordered newest first, and persists each
 * one to the noah_table_exl SQLite table so that throttling checks can scan memory. Construction
 * starts a one-time background load of rows from the last few hours and a delayed background
 * delete of rows older than three days. saveRecord updates memory at once and writes the row on a
 * worker thread. countRecent, averageRatio and getRecentValue each walk the deque from a slot's
 * newest record and stop no later than the first of that slot's records outside their window, so
 * they rely on the newest-first order.
 */
package com.elravo.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.elravo.baseutil.ThreadUtils2;
import com.elravo.sdk.db.MonitorDbHelper;
import com.elravo.sdk.db.MonitorExposureRecord;
import com.elravo.sdk.service.AdServiceManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MonitorExposureCache {
    private static final String TAG = "sdk-monitor-db";

    // 缓存的最大记录数
    private static final int MAX_RECORDS = 300;

    private static final int NO_DELAY = 0;

    private final SQLiteDatabase writeDb;
    private final SQLiteDatabase readDb;
    /**
     * Guards against a second load; it is set before the load runs, not when the load finishes.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private final ArrayDeque<MonitorExposureRecord> records = new ArrayDeque<>();
    private final ReentrantLock lock = new ReentrantLock();
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * Chosen once per instance: true uses the read-write lock so scans can run together, while
     * false routes both reads and writes through the single ReentrantLock. Unlike
     * LocalAdCacheManager, reads here wait for the lock instead of giving up.
     */
    private boolean readWriteLockEnabled = AdServiceManager.getAdContext().getShellGlobalConfig().isEnableReadWriteLock();

    public MonitorExposureCache() {
        SQLiteOpenHelper sqLiteHelper = MonitorDbHelper.getInstance();
        readDb = sqLiteHelper.getReadableDatabase();
        writeDb = sqLiteHelper.getWritableDatabase();
        scheduleLoad();
        scheduleCleanup();
    }

    private void scheduleLoad() {
        if (loaded.getAndSet(true)) {
            return;
        }

        // The load always runs on a worker thread, so early queries can see a deque holding only
        // records saved since construction.
        ThreadUtils2.execute(NO_DELAY, new Runnable() {
            @Override
            public void run() {
                loadRecords();
            }
        });
    }

    private void loadRecords() {
        // read result
        Cursor cursor = null;
        try {
            List<MonitorExposureRecord> loadedRecords = new ArrayList<>();
            // The window is a number of hours from the global config; with the default 2, only
            // rows whose task_ctm falls in the last 7,200,000 ms are read, newest first and at
            // most MAX_RECORDS of them.
            long sqlSize = AdServiceManager.getAdContext().getSdkConfig().getGlobalInt("sdk_exl_select_hour", 2);
            long selectTime = System.currentTimeMillis() - sqlSize * 60 * 60 * 1000;
            cursor = readDb.query(
                    false,
                    "noah_table_exl",
                    null,
                    "task_ctm > ?",
                    new String[]{Long.toString(selectTime)},
                    null, null,
                    "task_ctm DESC",
                    String.valueOf(MAX_RECORDS));
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String slotId = cursor.getString(cursor.getColumnIndex("slotId"));
                    String requestId = cursor.getString(cursor.getColumnIndex("task_id"));
                    long doTime = cursor.getLong(cursor.getColumnIndex("task_ctm"));
                    String info = cursor.getString(cursor.getColumnIndex("task_infos"));
                    MonitorExposureRecord exposure = new MonitorExposureRecord(slotId, requestId, info, id, doTime);
                    // Rows that fail isValid are dropped, the same check saveRecord applies.
                    if (exposure.isValid()) {
                        loadedRecords.add(exposure);
                    }
                }
            }
            // The list is built without the lock and merged in under the write lock, behind the
            // records saved meanwhile, so readers are blocked only for the merge.
            acquireWrite();
            for (MonitorExposureRecord loadedRecord : loadedRecords) {
                // Loaded rows go behind the records already in memory, and loading stops once the
                // deque holds MAX_RECORDS; a row for which contains finds an equal record, for
                // instance one saved while the query ran, is skipped.
                if (records.size() >= MAX_RECORDS) {
                    break;
                }
                if (!records.contains(loadedRecord)) {
                    records.addLast(loadedRecord);
                }
            }
            releaseWrite();
        } catch (Throwable ignore) {
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void scheduleCleanup() {
        // Runs once per instance, with 30 * 1000 passed as the delay to
        // ThreadUtils2.executeDelayed; the delete touches only the table, not the deque.
        ThreadUtils2.executeDelayed(NO_DELAY, new Runnable() {
            @Override
            public void run() {
                try {
                    // 清除3天前的历史数据
                    long maxSize = 3 * 24 * 3600 * 1000;
                    long selectTime = System.currentTimeMillis() - maxSize;
                    writeDb.beginTransaction();
                    writeDb.delete("noah_table_exl", "task_ctm<?", new String[]{String.valueOf(selectTime)});
                    writeDb.setTransactionSuccessful();
                } catch (Exception e) {
                } finally {
                    writeDb.endTransaction();
                }
            }
        }, 30 * 1000);
    }

    public void releaseRead() {
        if (readWriteLockEnabled) {
            readWriteLock.readLock().unlock();
        } else {
            lock.unlock();
        }
    }

    public void acquireWrite() {
        if (readWriteLockEnabled) {
            readWriteLock.writeLock().lock();
        } else {
            lock.lock();
        }
    }

    public void releaseWrite() {
        if (readWriteLockEnabled) {
            readWriteLock.writeLock().unlock();
        } else {
            lock.unlock();
        }
    }

    public void acquireRead() {
        if (readWriteLockEnabled) {
            readWriteLock.readLock().lock();
        } else {
            lock.lock();
        }
    }

    /**
     * Counts the unbroken run of no-fill exposures for the placement among the slot's records,
     * newest first. The window gets an extra 10 seconds, so with a duration of 300,000 ms a record
     * must be newer than now minus 310,000 ms. The first record of the slot that is too old or not
     * a no-fill ends the count, while records of other slots are skipped.
     */
    public int countRecent(@NonNull String slotId, @NonNull String adnPlacementId, long duration) {
        int count = 0;
        //多余10秒缓冲
        long after = System.currentTimeMillis() - duration - 10 * 1000;
        acquireRead();
        try {
            for (MonitorExposureRecord record : records) {
                if (slotId.equals(record.getSlotId())) {
                    // For the slot's records, newest first, of no-fill, no-fill, filled, no-fill,
                    // the result is 2.
                    if (record.getCreateTime() > after && record.isNoFill(adnPlacementId)) {
                        count++;
                    } else {
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {

        }
        releaseRead();
        return count;
    }

    /**
     * Divides the sum of bid-stat entry 1 by the sum of entry 0 over exactly minCount of the
     * slot's newest records within the window. For minCount 5, with entry 0 summing to 50 and
     * entry 1 to 40, the result is 0.8. Returns -1 when fewer than minCount recent records come
     * before an older record of the slot or the end of the deque, when the entry-0 sum is not
     * positive, or on error.
     */
    public double averageRatio(@NonNull String slotId, long duration, long minCount) {
        long after = System.currentTimeMillis() - duration;
        int count = 0;
        int price = 0;
        double bidfloor = 0;
        acquireRead();
        try {
            for (MonitorExposureRecord record : records) {
                if (slotId.equals(record.getSlotId())) {
                    if (record.getCreateTime() > after) {
                        count++;
                        price += record.getBidStats()[0];
                        bidfloor += record.getBidStats()[1];
                        // Stopping at minCount means only the most recent samples count, even when
                        // more fall inside the window.
                        if (count >= minCount) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {
            releaseRead();
            return -1;
        }
        if (count < minCount || price <= 0) {
            releaseRead();
            return -1;
        } else {
            releaseRead();
            return bidfloor / price;
        }
    }

    public void saveRecord(@NonNull MonitorExposureRecord record) {
        // Invalid records are neither cached nor stored.
        if (!record.isValid()) {
            return;
        }
        acquireWrite();
        // At the limit the tail, which is the oldest entry, is dropped to keep the deque at
        // MAX_RECORDS; the record then goes to the head so scans see it first.
        if (records.size() >= MAX_RECORDS) {
            records.pollLast();
        }
        if (!records.contains(record)) {
            records.addFirst(record);
        }
        releaseWrite();

        // Task id and infos are read on the calling thread before the write is posted. The
        // database write then runs on a worker thread, so the in-memory copy is visible before the
        // row exists, and write failures are ignored.
        final String content = record.getTaskId();
        final String info = record.getTaskInfos();
        ThreadUtils2.execute(NO_DELAY, new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("id", record.getId());
                    contentValues.put("slotId", record.getSlotId());
                    contentValues.put("task_ctm", record.getCreateTime());
                    contentValues.put("task_id", content);
                    contentValues.put("task_infos", info);

                    writeDb.beginTransaction();
                    writeDb.replace("noah_table_exl", null, contentValues);
                    writeDb.setTransactionSuccessful();
                } catch (Exception e) {
                } finally {
                    writeDb.endTransaction();
                }
            }
        });
    }

    /**
     * Looks only at the slot's newest record: if it is inside the window, its bid ratio for the
     * placement is returned, otherwise -1. Records of other slots are skipped.
     */
    public double getRecentValue(@NonNull String slotId, long duration, @NonNull String adnPlacementId) {
        long after = System.currentTimeMillis() - duration;
        acquireRead();
        try {
            for (MonitorExposureRecord record : records) {
                if (slotId.equals(record.getSlotId())) {
                    if (record.getCreateTime() > after) {
                        double value = record.getBidRatio(adnPlacementId);
                        // The lock is released before this early return, because the common
                        // release below is not reached.
                        releaseRead();
                        return value;
                    }
                    break;
                }
            }
        } catch (Throwable ignored) {
        }
        releaseRead();
        return -1;
    }
}
