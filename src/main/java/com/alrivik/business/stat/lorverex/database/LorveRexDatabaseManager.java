/*
 * Writes batches of StatRecord rows through one shared LorveRexDbWriter on ChainHandler's looper
 * and reports each outcome on the main thread. Each enqueue method first sets the looper, then
 * builds an RxJava chain with four stages. A one-item stream opens the writer if needed, the write
 * runs on the database looper, a notify step runs on the main thread, and ResultCallbackObserver
 * hands the DbWriteResult to the caller. The looper and writer are created lazily and then reused
 * by every later call.
 */
package com.alrivik.business.stat.lorverex.database;

import android.os.Looper;
import android.webkit.ValueCallback;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.alrivik.business.stat.lorverex.model.DBCMSConfig;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import stat.lorverex.DeleteNotifyStep;
import stat.lorverex.InsertNotifyStep;
import stat.lorverex.RecordBatchListener;
import stat.lorverex.StatRecord;
import stat.lorverex.UpdateNotifyStep;
import app.cyvaria.LorveRexConfigManager;
import app.thread2.ChainHandler;

/**
 * 统计数据库的管理类，单例模式
 * <p>
 * 负责数据库 LorveRexDbWriter 的初始化以及写入操作，数据库操作都在同一个 Looper 上执行
 */
public class LorveRexDatabaseManager {

    /**
     * Holder idiom: the JVM initialises this class on the first getInstance call, so INSTANCE is
     * built once and lazily, with class initialisation ordering it across threads.
     */
    private static class InstanceHolder {
        public static final LorveRexDatabaseManager INSTANCE = new LorveRexDatabaseManager();
    }

    public static LorveRexDatabaseManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Null until initDatabaseOnce assigns it, under the manager's monitor, on the database looper;
     * the write steps read it only after prepareDatabase has emitted.
     */
    private LorveRexDbWriter database;

    /**
     * Monitor for reading and setting looper; the writer is guarded by the manager object itself
     * instead.
     */
    private final Object lock = new Object();
    @GuardedBy("mLooperLock") private Looper looper;
    /**
     * Read on the main thread by the notify methods after a successful write; each listener gets
     * the same batch list.
     */
    private List<RecordBatchListener> listeners = new ArrayList<>();

    /**
     * 在数据库 Looper 上执行写入，成功时在主线程通知监听器，最后回调结果
     *
     * @param records 本次处理的行为列表
     * @param cb      操作回调，在监听器收到通知后再回调结果；出错时回调 null
     */
    public void enqueueDelete(@NonNull final List<StatRecord> records,
                              final int step, final long opCost, final long upCost, final boolean success,
                              final ValueCallback<DbWriteResult> cb) {
        // Must come before prepareDatabase and the read below, because AndroidSchedulers.from
        // needs a non-null looper.
        ensureLooper();
        Observable<Boolean> prepared = prepareDatabase();
        Looper dbLooper;
        synchronized (lock) {
            dbLooper = looper;
        }
        // The map ignores the Boolean from prepareDatabase and calls insertSessions. An exception
        // here or while opening the writer skips the later maps, and
        // ResultCallbackObserver.onError passes null to cb.
        prepared.observeOn(AndroidSchedulers.from(dbLooper))
                .map(initialized -> database.insertSessions(records, step, opCost, upCost, success))
                .observeOn(AndroidSchedulers.mainThread())
                .map(new DeleteNotifyStep(LorveRexDatabaseManager.this, records))
                .subscribe(new ResultCallbackObserver(cb));
    }

    /**
     * 在数据库 Looper 上执行写入，成功时在主线程通知监听器，最后回调结果
     *
     * @param records 本次处理的行为列表
     * @param cb      操作回调，在监听器收到通知后再回调结果；出错时回调 null
     */
    public void enqueueUpdate(@NonNull final List<StatRecord> records,
                              final int step, final long opCost, final long upCost, final boolean success,
                              final ValueCallback<DbWriteResult> cb) {
        ensureLooper();
        Observable<Boolean> prepared = prepareDatabase();
        Looper dbLooper;
        synchronized (lock) {
            dbLooper = looper;
        }
        // Same chain as enqueueDelete, with insertSensors as the write and UpdateNotifyStep as the
        // main-thread step.
        prepared.observeOn(AndroidSchedulers.from(dbLooper))
                .map(initialized -> database.insertSensors(records, step, opCost, upCost, success))
                .observeOn(AndroidSchedulers.mainThread())
                .map(new UpdateNotifyStep(LorveRexDatabaseManager.this, records))
                .subscribe(new ResultCallbackObserver(cb));
    }

    /**
     * 在数据库 Looper 上执行写入，成功时在主线程通知监听器，最后回调结果
     *
     * @param records 本次处理的行为列表
     * @param cb      操作回调，在监听器收到通知后再回调结果；出错时回调 null
     */
    public void enqueueInsert(@NonNull final List<StatRecord> records,
                              final int step, final long opCost, final long upCost, final boolean success,
                              final ValueCallback<DbWriteResult> cb) {
        ensureLooper();
        Observable<Boolean> prepared = prepareDatabase();
        Looper dbLooper;
        synchronized (lock) {
            dbLooper = looper;
        }
        // Same chain again, with insertEvents and InsertNotifyStep.
        prepared.observeOn(AndroidSchedulers.from(dbLooper))
                .map(initialized -> database.insertEvents(records, step, opCost, upCost, success))
                .observeOn(AndroidSchedulers.mainThread())
                .map(new InsertNotifyStep(LorveRexDatabaseManager.this, records))
                .subscribe(new ResultCallbackObserver(cb));
    }

    /**
     * 写入成功时通知所有监听器本批行为列表已处理完成
     */
    public static DbWriteResult notifyInsertResult(LorveRexDatabaseManager manager, List list, DbWriteResult result) {
        // Listeners run only for a successful result; a failed result passes through unchanged,
        // and a null result throws here.
        if (result.success) {
            for (RecordBatchListener listener : manager.listeners) {
                listener.onRecordsReady(list);
            }
        }
        return result;
    }

    /**
     * 写入成功时通知所有监听器本批行为列表已处理完成
     */
    public static DbWriteResult notifyUpdateResult(LorveRexDatabaseManager manager, List list, DbWriteResult result) {
        if (result.success) {
            for (RecordBatchListener listener : manager.listeners) {
                listener.onRecordsReady(list);
            }
        }
        return result;
    }

    /**
     * 写入成功时通知所有监听器本批行为列表已处理完成
     */
    public static DbWriteResult notifyDeleteResult(LorveRexDatabaseManager manager, List list, DbWriteResult result) {
        if (result.success) {
            for (RecordBatchListener listener : manager.listeners) {
                listener.onRecordsReady(list);
            }
        }
        return result;
    }

    static LorveRexDbWriter getDatabase(LorveRexDatabaseManager manager) {
        return manager.database;
    }

    /**
     * 在数据库 Looper 上确保数据库已打开
     *
     * @return 返回本次是否新建了数据库连接
     */
    private Observable<Boolean> prepareDatabase() {
        Looper dbLooper;
        synchronized (lock) {
            dbLooper = looper;
        }
        // fromArray(INIT) emits one item, so initDatabaseOnce runs once per enqueue call on the
        // database looper. After the first call it finds the writer set and returns false.
        return Observable.fromArray(INIT).observeOn(AndroidSchedulers.from(dbLooper))
                .map(integer -> initDatabaseOnce(this, integer));
    }

    /**
     * 打开数据库连接，只在第一次调用时创建
     */
    public static Boolean initDatabaseOnce(LorveRexDatabaseManager manager, Integer trigger) {
        final DBCMSConfig config = LorveRexConfigManager.getDbConfig();
        boolean init;
        synchronized (manager) {
            // Holding the manager's monitor stops two callers from both seeing null and creating
            // two writers, even when called off the looper.
            if (manager.database == null) {
                manager.database = new LorveRexDbWriter();
                manager.database.openDatabase(config.busyTimeout);
                init = true;
                // Posted 3000 ms after the first open only; later calls take the else branch and
                // do not post it again.
                ChainHandler.getInstance().postDelayed(new LorveRexHistoryManager$2(manager), 3000);
            } else {
                init = false;
            }
        }
        return init;
    }

    private static final Integer INIT = 1;

    /**
     * Fetches ChainHandler's looper on the first call; later calls keep the stored one.
     */
    private void ensureLooper() {
        synchronized (lock) {
            if (looper == null) {
                looper = ChainHandler.getInstance().getLooper();
            }
        }
    }

}
