package com.uc.base.wa.cache;

import android.util.Log;

import com.uc.base.wa.WaEntry;
import com.uc.base.wa.config.WaConfig;
import com.uc.base.wa.net.WaNet;
import com.uc.base.wa.thread.WaThreadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.stats6.WaStatsDelegate;
import logfile.LogFileNamer;
import model.ValueProvider;
import params.DoubleValue;
import params.LongValue;
import params.WaParams;
import params.WaValues;
import model.TimedValue;
import wacore.ConditionResult;
import wacore.WelleVex2LayoutCallback;
import wacore.WelleVex2LayoutObserver;

/**
 * The stat cache of one label. Records are collected by a WaFsmCore and kept here as body rows
 * and summed stats until a flush writes them to a log file under the send-type-1 directory (or,
 * with upload set, hands them to WaNet). A child cache (see setParent) counts its rows on its
 * owner, and flushing the owner flushes it too.
 */
public class WaCache implements WelleVex2LayoutCallback {
    // A cache is flushed once it holds this many rows, or all caches together hold TOTAL_LIMIT.
    private static final int BODY_LIMIT = 50;
    private static final int TOTAL_LIMIT = 500;

    // Shared head of every log, built once by WaFsmCore from the forced system head keys.
    static String forcedSystemHead;
    // Counters of requests made in sync mode still waiting for a full flush.
    static final List<AtomicInteger> pendingCounters = new CopyOnWriteArrayList<AtomicInteger>();
    // Rows and summed stats held by all caches.
    static int totalCount;

    private static final ArrayList<WaCache> caches = new ArrayList<WaCache>();
    private static final AtomicInteger fileSequence = new AtomicInteger();
    private static volatile boolean syncMode;
    private static AtomicInteger currentCounter = new AtomicInteger();

    final String cacheId;
    final CacheTypes cacheTypes = new CacheTypes();
    WaCache owner;
    boolean hasAggregates;
    int bodyCount;
    HashMap<String, String> protoHead = new HashMap<String, String>();
    HashMap<String, String> protoHeadSnapshot = new HashMap<String, String>();
    WaValues aggregates;
    ArrayList<HashMap<String, String>> bodies;
    private final ArrayList<WaCache> children = new ArrayList<WaCache>();
    private final HashMap<String, WelleVex2LayoutObserver> keyConfigs = new HashMap<String, WelleVex2LayoutObserver>();

    public WaCache(String cacheId) {
        this.cacheId = cacheId;
        synchronized (caches) {
            caches.add(this);
        }
    }

    /**
     * Names the cache type ("ct") rows of a cache carry: the protocol key configured for its label.
     */
    static class CacheTypes {
        String typeOf(String cacheId) {
            return WaConfig.get(cacheId).getProtoKey();
        }
    }

    /**
     * Defers cache.flush with the upload and clear flags fixed at construction.
     */
    static class FlushTask implements Runnable {

        final boolean upload;

        final boolean clear;

        final WaCache cache;

        FlushTask(WaCache cache, boolean upload, boolean clear) {
            this.cache = cache;
            this.upload = upload;
            this.clear = clear;
        }

        @Override
        public void run() {
            this.cache.flush(this.upload, this.clear);
        }
    }

    /**
     * The request argument is not kept. Running this flushes all caches with false.
     */
    static class FlushAllTask implements Runnable {

        FlushAllTask(WaCacheRequest request) {
        }

        @Override
        public void run() {
            WaCache.flushAll(false);
        }
    }

    public void setParent(WelleVex2LayoutCallback parent) {
        if (!(parent instanceof WaCache) || parent == this) {
            return;
        }
        WaCache newOwner = (WaCache) parent;
        synchronized (newOwner.children) {
            newOwner.children.add(this);
        }
        this.owner = newOwner;
    }

    /**
     * In sync mode every new request is counted; turning it on again hands the requests counted
     * so far to pendingCounters, and the last of them to finish flushes all caches. With none in
     * flight the flush is posted at once.
     */
    public static void setSyncMode(boolean sync) {
        synchronized (WaCache.class) {
            syncMode = sync;
            if (!sync) {
                return;
            }
            if (currentCounter.get() > 0) {
                pendingCounters.add(currentCounter);
                currentCounter = new AtomicInteger();
                return;
            }
        }
        WaThreadHelper.post4(2, new FlushAllTask(null));
    }

    private static AtomicInteger nextPendingCounter() {
        synchronized (WaCache.class) {
            if (!syncMode) {
                return null;
            }
            currentCounter.incrementAndGet();
            return currentCounter;
        }
    }

    WelleVex2LayoutObserver getKeyConfig(String key) {
        synchronized (keyConfigs) {
            return keyConfigs.get(key);
        }
    }

    void putKeyConfig(String key, WelleVex2LayoutObserver config) {
        synchronized (keyConfigs) {
            keyConfigs.put(key, config);
        }
    }

    @Override
    public void record(final ValueProvider source, WelleVex2LayoutObserver session, WaParams params, String... outputs) {
        ConditionResult result = new ConditionResult() {
            @Override
            public String getValue(String key) {
                return source.getTag(key);
            }

            @Override
            public void fillBody(HashMap<String, String> body) {
                source.fillBody(body);
            }
        };
        collect(result, null, null, false, session, params);
    }

    /**
     * Like record, but the finished record goes straight to the uploader for this label, which
     * reports to listener.
     */
    @Override
    public void submit(ConditionResult source, WaEntry.ProgressCallback<Object> listener, boolean runOnCaller, WelleVex2LayoutObserver session, WaParams params, String... outputs) {
        collect(source, cacheId, listener, runOnCaller, session, params);
    }

    private void collect(ConditionResult source, Object uploadTarget, Object uploadCallback, boolean runOnCaller,
                         WelleVex2LayoutObserver session, WaParams params) {
        if (source == null || session == null) {
            Log.e("qtv_wa_WaCache", "", new Throwable());
            return;
        }
        HashMap<String, String> extraParams = params != null ? params.getExtraParams() : new HashMap<String, String>();
        WaStatsDelegate delegate = WaStatsDelegate.getInstance();
        HashMap<String, String> systemHead = delegate != null ? delegate.getHeaders() : null;
        WaCacheRequest request = new WaCacheRequest(this, params, uploadTarget, uploadCallback, runOnCaller,
                systemHead, nextPendingCounter());
        WaFsmCore core = new WaFsmCore(source, session, extraParams, runOnCaller, request);
        // 1 reads immediate keys here; 2 and 3 move to the main and worker threads only when
        // keys wait there; 4 hands the result back.
        core.enqueue(1);
        if (session.getMainKeys() != null) {
            core.enqueue(2);
        }
        if (session.getWorkerKeys() != null) {
            core.enqueue(3);
        }
        core.enqueue(4);
    }

    /**
     * Posts a flush that writes the cache out and clears it once it holds too many rows.
     */
    static void checkSize(WaCache cache, int bodyCount) {
        if (cache == null) {
            return;
        }
        if (bodyCount >= BODY_LIMIT || cache.bodyCount >= BODY_LIMIT || totalCount >= TOTAL_LIMIT) {
            WaThreadHelper.post4(2, new FlushTask(cache, false, true));
        }
    }

    /**
     * Flushes every cache that has no owner; owners flush their children.
     */
    static void flushAll(boolean upload) {
        ArrayList<WaCache> all;
        synchronized (caches) {
            all = new ArrayList<WaCache>(caches);
        }
        for (WaCache cache : all) {
            if (cache.owner == null) {
                cache.flush(upload, true);
            }
        }
    }

    /**
     * Writes the rows and summed stats of this cache and its children, each cache to its own
     * log file, or hands them to WaNet when upload is set. clear empties what was written.
     */
    void flush(boolean upload, boolean clear) {
        ArrayList<WaCache> kids;
        synchronized (children) {
            kids = new ArrayList<WaCache>(children);
        }
        for (WaCache child : kids) {
            child.flush(upload, clear);
        }
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        StringBuilder head = new StringBuilder();
        synchronized (this) {
            String type = cacheTypes.typeOf(cacheId);
            if (bodies != null) {
                for (HashMap<String, String> body : bodies) {
                    HashMap<String, String> row = new HashMap<String, String>();
                    row.put("ct", type);
                    row.putAll(body);
                    rows.add(row);
                }
            }
            int bodyRows = rows.size();
            addStatRows(aggregates, rows);
            if (forcedSystemHead != null) {
                head.append(forcedSystemHead);
            }
            if (protoHeadSnapshot != null) {
                for (Map.Entry<String, String> entry : protoHeadSnapshot.entrySet()) {
                    head.append('`').append(entry.getKey()).append('=').append(entry.getValue());
                }
            }
            if (clear) {
                bodies = null;
                aggregates = null;
                hasAggregates = false;
                synchronized (WaCache.class) {
                    totalCount = Math.max(0, totalCount - rows.size());
                }
                if (owner != null) {
                    owner.bodyCount = Math.max(0, owner.bodyCount - bodyRows);
                }
                bodyCount = 0;
            }
        }
        if (rows.isEmpty()) {
            return;
        }
        String data = LogFileNamer.serialize(head.toString(), rows.toArray(new HashMap[rows.size()]));
        if (upload) {
            WaNet.upload(data, cacheId, null);
        } else {
            save(data);
        }
    }

    private static void addStatRows(WaValues stats, ArrayList<HashMap<String, String>> rows) {
        if (stats == null) {
            return;
        }
        if (stats.strings != null) {
            for (Map.Entry<String, String> entry : stats.strings.entrySet()) {
                rows.add(row(entry.getKey(), entry.getValue()));
            }
        }
        if (stats.doubles != null) {
            for (Map.Entry<String, DoubleValue> entry : stats.doubles.entrySet()) {
                DoubleValue value = entry.getValue();
                rows.add(row(entry.getKey(), value == null ? null : String.valueOf(value.getValue())));
            }
        }
        if (stats.timedValues != null) {
            // count,sum,max
            for (Map.Entry<String, TimedValue> entry : stats.timedValues.entrySet()) {
                TimedValue value = entry.getValue();
                rows.add(row(entry.getKey(), value == null ? null
                        : value.getCount() + "," + value.getSum() + "," + value.getMax()));
            }
        }
        if (stats.longs != null) {
            for (Map.Entry<String, Long> entry : stats.longs.entrySet()) {
                rows.add(row(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue())));
            }
        }
        if (stats.durations != null) {
            for (Map.Entry<String, Long> entry : stats.durations.entrySet()) {
                rows.add(row(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue())));
            }
        }
        if (stats.longValues != null) {
            for (Map.Entry<String, LongValue> entry : stats.longValues.entrySet()) {
                LongValue value = entry.getValue();
                HashMap<String, String> row = row(entry.getKey(), value == null ? null : String.valueOf(value.getValue()));
                if (value != null && value.hasAmount()) {
                    row.put("ev_an", String.valueOf(value.getAmount()));
                }
                rows.add(row);
            }
        }
    }

    private static HashMap<String, String> row(String key, String value) {
        HashMap<String, String> row = new HashMap<String, String>();
        if (value != null) {
            row.put(key, value);
        }
        return row;
    }

    /**
     * Written under the cache directory first and moved into the type-1 log directory once
     * complete, so the uploader never reads half a file.
     */
    private static void save(String data) {
        String name = LogFileNamer.fileName(1, "cache" + fileSequence.incrementAndGet(), System.currentTimeMillis());
        File file = new File(WaConfig.getCacheDir(), name);
        byte[] bytes = data.getBytes(Charset.forName("UTF-8"));
        WaStatsDelegate delegate = WaStatsDelegate.getInstance();
        boolean written;
        if (delegate != null) {
            written = delegate.writeFile(bytes, file);
        } else {
            written = writeFile(bytes, file);
        }
        if (!written || !file.renameTo(new File(LogFileNamer.nameOf(1), name))) {
            Log.e("qtv_wa_WaCache", "save fail " + name);
            file.delete();
        }
    }

    private static boolean writeFile(byte[] bytes, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Log.e("qtv_wa_WaCache", "", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
