/*
 * Keeps the most recent ad events, up to 1000, both in the ad_local_ac SQLite table and in an
 * in-memory deque ordered newest first, so that counts and last-show lookups scan memory instead
 * of querying. The deque is filled from the table once, on a worker thread when the constructor
 * runs on the main thread. Each save trims the oldest entry at the limit, writes the row and then
 * pushes the record to the front. Access goes through one guard chosen at construction, either a
 * read-write lock or a plain reentrant lock. Writers wait for it, but readers only try it, so a
 * busy cache answers -1 or zero counts rather than blocking.
 */
package com.elravo.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.db.AdEventRecord;
import com.elravo.sdk.db.LocalCacheDbHelper;
import com.elravo.sdk.service.AdServiceManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LocalAdCacheManager {

    private static final String TAG = "LocalCacheManager";

    /**
     * 最多保存的记录个数。
     */
    private static final int MAX_CACHE_SIZE = 1000;

    public static final int NO_DELAY = 0;

    private SQLiteDatabase writeDb;

    private final ReentrantLock lock = new ReentrantLock();
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    private SQLiteDatabase readDb;
    private final AtomicBoolean initScheduled = new AtomicBoolean(false);
    /**
     * Newest record at the head: saves use addFirst and the load reads rows by time descending,
     * which lets findLastTime stop at the first match.
     */
    private final ArrayDeque<AdEventRecord> pendingRecords = new ArrayDeque<>();
    /**
     * Read once per instance from the shell global config; when false, every read and write shares
     * the single ReentrantLock, so reads also exclude each other.
     */
    private boolean readWriteLockEnabled = AdServiceManager.getAdContext().getShellGlobalConfig().isEnableReadWriteLock();

    public LocalAdCacheManager() {
        SQLiteOpenHelper sqLiteHelper = new LocalCacheDbHelper(AdContext.getApplicationContext());
        readDb = sqLiteHelper.getReadableDatabase();
        writeDb = sqLiteHelper.getWritableDatabase();
        scheduleLoad();
    }

    private void scheduleLoad() {
        // getAndSet makes the load run at most once per instance, however many public calls reach
        // it.
        if (initScheduled.getAndSet(true)) {
            return;
        }
        // Off the main thread the load runs inline, so the caller returns with the deque already
        // filled.
        boolean mainThread = Looper.getMainLooper() == Looper.myLooper();
        if (mainThread) {
            ThreadUtils2.execute(NO_DELAY, new Runnable() {
                @Override
                public void run() {
                    loadFromDatabase();
                }
            });
        } else {
            loadFromDatabase();
        }
    }

    private void loadFromDatabase() {
        List<AdEventRecord> temp = new ArrayList<>();
        Cursor cursor = null;
        // read result
        acquireWrite();
        try {
            // Reads at most MAX_CACHE_SIZE rows, newest first.
            cursor = readDb.query(
                    false,
                    "ad_local_ac",
                    null,
                    null, null, null, null,
                    "time DESC",
                    String.valueOf(MAX_CACHE_SIZE)
            );

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String slotId = cursor.getString(cursor.getColumnIndex("slotId"));
                    String adnPlcId = cursor.getString(cursor.getColumnIndex("placement_id"));
                    String actionType = cursor.getString(cursor.getColumnIndex("action_type"));
                    long timeStamp = cursor.getLong(cursor.getColumnIndex("time"));
                    int actionHash = cursor.getInt(cursor.getColumnIndex("action_hash"));
                    temp.add(new AdEventRecord(id, slotId, actionType, adnPlcId, timeStamp, actionHash));
                }
            }
            // The deque is replaced only after every row has been read, so an exception while
            // reading leaves the previous contents in place.
            pendingRecords.clear();
            pendingRecords.addAll(temp);
        } catch (Throwable ignore) {
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            releaseWrite();
        }
    }


    private void trimOldest() {
        // 缓存中记录数达到MAX_CACHE_SIZE时，需要将队尾（最旧）的一条记录删除
        AdEventRecord removeRecord;
        acquireWrite();
        try {
            // Removes at most one record per call, which holds the deque at the limit when each
            // save runs one trim first: at 1000 entries the tail is dropped, and the insert brings
            // the count back to 1000.
            if (pendingRecords.size() < MAX_CACHE_SIZE) {
                return;
            }
            removeRecord = pendingRecords.pollLast();
            if (removeRecord == null) {
                return;
            }
        } finally {
            releaseWrite();
        }

        // The database delete runs after the lock is released and matches the row by the dropped
        // record's id; failures are ignored.
        try {
            writeDb.beginTransaction();
            writeDb.delete("ad_local_ac", "id=?", new String[]{String.valueOf(removeRecord.getId())});
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            writeDb.endTransaction();
        }
    }

    /**
     * Does not wait: returns false at once if a writer, or in plain-lock mode any holder on
     * another thread, owns the lock, and callers then skip their scan.
     */
    public boolean tryAcquireRead() {
        if (readWriteLockEnabled) {
            return readWriteLock.readLock().tryLock();
        } else {
            return lock.tryLock();
        }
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

    /**
     * The first parameter is compared with each record's action type; because the deque is newest
     * first, the first record matching both it and the placement gives the latest time. Returns -1
     * when nothing matches, when the read lock is busy, or on any error.
     */
    public long findLastTime(String slotId, @NonNull String placementKey) {
        scheduleLoad();
        boolean acquired = false;
        try {
            if (tryAcquireRead()) {
                acquired = true;
                for (AdEventRecord record : pendingRecords) {
                    if (slotId.equals(record.getActionType())) {
                        if (placementKey.equals(record.getPlacementId())) {
                            return record.getTime();
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (acquired) {
                releaseRead();
            }
        }
        return -1;
    }

    public void saveRecord(@NonNull AdEventRecord record) {
        // Trimming runs before the insert and outside the write lock taken below.
        scheduleLoad();
        // 1、检查存储记录大小，再决定删除第一行，还是继续插入
        trimOldest();
        // 2、插入相关的记录
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", record.getId());
        contentValues.put("placement_id", record.getPlacementId());
        contentValues.put("slotId", record.getSlotId());
        contentValues.put("time", record.getTime());
        contentValues.put("action_type", record.getActionType());
        contentValues.put("action_hash", record.getActionHash());

        // The deque gets the record only after replace succeeds inside the transaction; if replace
        // throws, memory is left unchanged. SQLite's replace removes any row that conflicts on a
        // unique constraint before inserting.
        acquireWrite();
        try {
            writeDb.beginTransaction();
            writeDb.replace("ad_local_ac", null, contentValues);
            writeDb.setTransactionSuccessful();
            // A new AdEventRecord is built from the getters' String and numeric values, so the
            // cache holds its own object rather than the caller's.
            pendingRecords.addFirst(new AdEventRecord(
                    record.getId(),
                    record.getSlotId(),
                    record.getActionType(),
                    record.getPlacementId(),
                    record.getTime(),
                    record.getActionHash()
            ));
        } catch (Exception ignore) {

        } finally {
            writeDb.endTransaction();
            releaseWrite();
        }
    }


    /**
     * Counts the cached records matching the given action in each time window.
     *
     * @param actionHash   action hash to match, -1 matches any hash
     * @param actionType   action type to match
     * @param placementKey placement id to match, ignored when empty
     * @param windows      time windows which used to check records in the range, ms.
     * @return number of matched records in given time windows, or null when the largest window is negative or there is none.
     */
    @Nullable
    public int[] countRecords(int actionHash, @NonNull String actionType, @Nullable String placementKey, @NonNull long[] windows) {
        // Empty windows, or a largest window below zero, give null before any lock is taken.
        scheduleLoad();
        long maxWindow = maxOf(windows);
        if (maxWindow < 0) {
            return null;
        }
        // One current time serves all windows, so nested windows give consistent counts.
        long current = System.currentTimeMillis();
        int[] result = new int[windows.length];
        boolean acquired = false;
        try {
            acquired = tryAcquireRead();
            if (acquired) {
                for (int index = 0; index < windows.length; index++) {
                    for (AdEventRecord record : pendingRecords) {
                        if (!actionType.equals(record.getActionType())) {
                            continue;
                        }
                        // A record counts in a window when its age is at most that window's
                        // length. For windows {60000, 3600000} and a matching record made 10
                        // minutes ago, with an age of 600,000 ms, the result is {0, 1}. When
                        // StringUtils2.isNotEmpty reports the key empty, every placement matches.
                        if (current - record.getTime() <= windows[index]
                                && (actionHash == -1 || actionHash == record.getActionHash())
                                && (!StringUtils2.isNotEmpty(placementKey) || placementKey.equals(record.getPlacementId()))) {
                            result[index]++;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {

        } finally {
            if (acquired) {
                releaseRead();
            }
        }

        // If the read lock was busy, the zero-filled array is returned, which looks the same as no
        // matches.
        return result;
    }

    /**
     * Returns -1 for an empty array, which countRecords treats like a negative window.
     */
    private long maxOf(@NonNull long[] windows) {
        if (windows.length == 0) {
            return -1;
        }
        long result = windows[0];
        for (long window : windows) {
            if (result < window) {
                result = window;
            }
        }
        return result;
    }
}
