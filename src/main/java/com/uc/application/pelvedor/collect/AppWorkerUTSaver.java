/*
 * Buffers collected events on one handler thread and writes them to the database in batches. When
 * it is built, it first posts a purge of rows older than thirty days.
 */
package com.uc.application.pelvedor.collect;

import android.os.Handler;

import com.uc.application.pelvedor.base.AppWorkerThread;
import com.uc.application.pelvedor.collect.db.DefaultValsaRioDaoImpl;

import app.event3.UtEvent;

import java.util.ArrayList;
import java.util.List;

import dao.UtActionDao;
import dao.UtActionDaoFactory;

/**
 * UT事件的批量保存方式
 * Description：1秒内的UT合并为一批写入：
 */
public class AppWorkerUTSaver {

    /**
     * Computed once, when the class loads, as the load time minus 2,592,000,000 ms (30 × 24 × 60 ×
     * 60 × 1000). Every later purge uses that same cutoff.
     */
    public static final long expireBefore = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
    private Handler handler;
    private Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            UtActionDao dao = UtActionDaoFactory.getInstance().getDao();
            ((DefaultValsaRioDaoImpl) dao).insertAll(pending.toArray(new UtEvent[pending.size()]));
            pending.clear();
        }
    };
    /**
     * Assumes the factory's dao is a DefaultValsaRioDaoImpl; any other implementation throws
     * ClassCastException here.
     */
    private Runnable cleanRunnable = new Runnable() {
        @Override
        public void run() {
            UtActionDao dao = UtActionDaoFactory.getInstance().getDao();
            ((DefaultValsaRioDaoImpl) dao).deleteBefore(AppWorkerUTSaver.expireBefore);
        }
    };

    public AppWorkerUTSaver(Handler handler) {
        this.handler = handler;
        if (handler == null) {
            AppWorkerThread worker = new AppWorkerThread("AppWorkerUTSaver");
            this.handler = worker.getHandler();
        }
        this.handler.post(cleanRunnable);
    }

    private List<UtEvent> pending = new ArrayList<>();

    /**
     * pending is only touched on the handler thread. The first event into an empty list schedules
     * flushRunnable one second ahead. Events at 0, 300 and 900 ms all land in that one insert, and
     * an event at 1200 ms starts a new batch.
     */
    public void save(UtEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pending.isEmpty()) {
                    handler.postDelayed(flushRunnable, 1000);
                }
                pending.add(event);
            }
        });
    }
}
