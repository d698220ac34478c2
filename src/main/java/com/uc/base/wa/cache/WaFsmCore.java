/*
 * Runs one item's tag collection as a small thread-aware state machine, then hands the collected
 * values to its WaCacheRequest for upload or caching. Events go through enqueue: event 1 fills the
 * immediate keys on any thread, event 2 needs the main looper and event 3 the worker looper. An
 * event that arrives on the wrong thread switches the state, posts a drain task to the right
 * looper and waits in pendingQueue. Event 4 switches to the final state, where the head values in
 * protoData and body values in bodyData are merged into the shared WaCache and either uploaded
 * directly or added to the cache's bodies and aggregates. The monitor on pendingQueue serialises
 * all event handling.
 */
package com.uc.base.wa.cache;

import android.os.Looper;

import com.uc.base.wa.config.WaConfigKeys;
import com.uc.base.wa.net.WaNet;
import com.uc.base.wa.thread.WaThreadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import wacore.WelleVex2LayoutObserver;
import params.WaValues;
import params.WaParams;
import wacore.ConditionResult;
import params.LongValue;
import wacore.CropContext;
import params.DoubleValue;
import wadebug.WaDebug;
import url.encode.Base64Sanitizer;
import logfile.LogFileNamer;

class WaFsmCore {
    /**
     * Gives the WaConfigKeys group that belongs to each of the immediate, worker and main events.
     */
    private WelleVex2LayoutObserver config;
    /**
     * Keys present here are skipped when head values are filled.
     */
    private HashMap<String, String> extraParams;
    private WaFsmCallback callback;
    /**
     * Source of item tag values and of the extra body fill done at the end.
     */
    private ConditionResult source;
    // 1: main looper, 2: worker looper, 3: any other thread, 4: events are handled inline
    private int state;
    /**
     * Body values gathered by fillKeys, finally stored or uploaded as one record.
     */
    private HashMap<String, String> bodyData = new HashMap<>();
    /**
     * Events not yet handled, in arrival order; the head is removed only once handle returns true
     * for it.
     */
    private LinkedList<Integer> pendingQueue = new LinkedList<>();
    /**
     * When true, fillKeys gathers head values only, so bodyData stays empty.
     */
    private boolean runOnCaller;
    /**
     * Head values gathered by fillKeys and merged into the cache's protoHead at the end; a value
     * may be null when the source has none.
     */
    private HashMap<String, String> protoData = new HashMap<>();

    /**
     * The starting state comes from the constructing thread: 1 for the main looper, 2 for the
     * worker looper, and 3 for any other thread, including one with no looper.
     */
    public WaFsmCore(ConditionResult source, WelleVex2LayoutObserver config, HashMap<String, String> extraParams, boolean runOnCaller, WaFsmCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.state = 1;
        } else if (Looper.myLooper() == WaThreadHelper.getWorkLooper()) {
            this.state = 2;
        } else {
            this.state = 3;
        }
        this.source = source;
        this.config = config;
        this.extraParams = extraParams;
        this.runOnCaller = runOnCaller;
        this.callback = callback;
    }

    // Returns false when the event has to stay queued until the thread of the new state handles it.
    private boolean handle(int i) {
        switch (this.state) {
            case 1:
                // In the main-thread state, events 1 and 2 run here, while event 3 moves to the
                // worker state and waits for the posted drain.
                if (i == 1) {
                    fillKeys(this.config.getImmediateKeys());
                    return true;
                } else if (i == 2) {
                    fillKeys(this.config.getMainKeys());
                    return true;
                } else if (i == 3) {
                    switchState(2);
                    return false;
                } else if (i != 4) {
                    return true;
                } else {
                    // Returning false keeps the caller from removing the event a second time.
                    // switchState(4) drains inline, and that drain has already handled and removed
                    // this same event at the head of the queue.
                    switchState(4);
                    return false;
                }
            case 2:
                // The worker-thread state fills the immediate and worker keys and sends event 2
                // back to the main looper.
                if (i == 1) {
                    fillKeys(this.config.getImmediateKeys());
                    return true;
                } else if (i == 2) {
                    switchState(1);
                    return false;
                } else if (i == 3) {
                    fillKeys(this.config.getWorkerKeys());
                    return true;
                } else if (i != 4) {
                    return true;
                } else {
                    switchState(4);
                    return false;
                }
            case 3:
                // State 3 is only ever a starting state; it handles event 1 locally and sends
                // events 2 and 3 to their loopers.
                if (i == 1) {
                    fillKeys(this.config.getImmediateKeys());
                    return true;
                } else if (i == 2) {
                    switchState(1);
                    return false;
                } else if (i == 3) {
                    switchState(2);
                    return false;
                } else if (i != 4) {
                    return true;
                } else {
                    switchState(4);
                    return false;
                }
            case 4:
                // The source may add body fields only when fillKeys already gathered some; its
                // non-empty result overwrites matching keys.
                if (!(this.bodyData == null || this.bodyData.isEmpty())) {
                    HashMap<String, String> filled = new HashMap<>();
                    this.source.fillBody(filled);
                    if (filled.size() > 0) {
                        this.bodyData.putAll(filled);
                    }
                }
                // Because of this cast, any instance that reaches the final state must have been
                // given a WaCacheRequest as its callback.
                WaCacheRequest request = (WaCacheRequest) this.callback;
                HashMap<String, String> proto = this.protoData;
                HashMap<String, String> body = this.bodyData;
                // A debug report is raised when the body has no lt key, unless the request opts
                // out.
                if (!request.skipLtCheck && body != null && !body.containsKey("lt")) {
                    WaDebug.getInstance()
                            .report("lt is null, IWaItem.onFillProtocolBodyData called IWaItem.WaEvent.fillProtocolBodyData(protoMap); ?");
                }
                // The forced system head string is built the first time both forced keys and a
                // system head exist, then reused from a static field. Each key takes its value
                // from the system head, else from protoData, and is written as backtick, key,
                // equals sign, value: keys a and b with values 1 and 2 give `a=1`b=2. Keys with no
                // value are left out.
                if (WaCache.forcedSystemHead == null) {
                    String[] forcedKeys = WaConfigKeys.getForcedSystemHeadKeys();
                    if (forcedKeys != null && request.systemHead != null) {
                        StringBuilder builder = new StringBuilder();
                        for (String key : forcedKeys) {
                            String value = (String) request.systemHead.get(key);
                            if (value == null && proto != null) {
                                value = proto.get(key);
                            }
                            if (value != null) {
                                builder.append("`" + key + "=" + value);
                            }
                        }
                        if (builder.length() <= 0) {
                            WaDebug.getInstance().report("appendForcedSystemHead logic error");
                        }
                        WaCache.forcedSystemHead = builder.toString();
                    }
                }
                // Forced system head keys are dropped from the body, so they travel only in the
                // shared head string.
                if (body != null) {
                    String[] forcedKeys = WaConfigKeys.getForcedSystemHeadKeys();
                    if (forcedKeys != null) {
                        for (String key : forcedKeys) {
                            body.remove(key);
                        }
                    }
                }
                // protoHead is checked again under the cache lock, and a fresh clone is stored as
                // protoHeadSnapshot after each merge, so the snapshot always includes the merged
                // values.
                if (proto != null && !proto.isEmpty() && request.cache.protoHead != null) {
                    synchronized (request.cache) {
                        if (request.cache.protoHead != null) {
                            request.cache.protoHead.putAll(proto);
                            WaCache cache = request.cache;
                            cache.protoHeadSnapshot = (HashMap) cache.protoHead.clone();
                        }
                    }
                }
                // With an upload target, the record bypasses the cache. It is built from ct (the
                // cache's type), then the body, then the carrier's extra params, so later entries
                // overwrite earlier ones.
                if (request.uploadTarget != null) {
                    HashMap map = new HashMap<>();
                    map.put("ct", request.cache.cacheTypes.typeOf(request.cache.cacheId));
                    if (body != null) {
                        map.putAll(body);
                    }
                    WaParams carrier = request.carrier;
                    if (carrier != null && carrier.hasExtraParams()) {
                        HashMap<String, String> carrierParams = request.carrier.getExtraParams();
                        if (carrierParams != null) {
                            map.putAll(carrierParams);
                        }
                        // A stats-only carrier, checked only when it also has extra params, turns
                        // each stat entry into its own row that copies the base record plus that
                        // one entry. For example, one string stat and one double stat give two
                        // rows, and all rows go out in a single upload.
                        if (request.carrier.isStatsOnly() && request.carrier.hasStats()) {
                            WaValues stats = request.carrier.getStats();
                            ArrayList list = new ArrayList<>();
                            HashMap<String, String> strings = stats.strings;
                            if (strings != null) {
                                for (Map.Entry<String, String> entry : strings.entrySet()) {
                                    HashMap row = new HashMap<>();
                                    row.putAll(map);
                                    String value = entry.getValue();
                                    if (value != null) {
                                        row.put(entry.getKey(), value);
                                    }
                                    list.add(row);
                                }
                            }
                            HashMap<String, DoubleValue> values = stats.doubles;
                            if (values != null) {
                                for (Map.Entry<String, DoubleValue> entry : values.entrySet()) {
                                    HashMap row = new HashMap<>();
                                    row.putAll(map);
                                    DoubleValue value = entry.getValue();
                                    if (value != null) {
                                        row.put(entry.getKey(), String.valueOf(value.getValue()));
                                    }
                                    list.add(row);
                                }
                            }
                            HashMap<String, LongValue> counters = stats.longValues;
                            if (counters != null) {
                                for (Map.Entry<String, LongValue> entry : counters.entrySet()) {
                                    HashMap row = new HashMap<>();
                                    row.putAll(map);
                                    LongValue value = entry.getValue();
                                    if (value != null) {
                                        row.put(entry.getKey(), String.valueOf(value.getValue()));
                                        // Long values that have an amount also carry it as ev_an
                                        // in their row.
                                        if (value.hasAmount()) {
                                            row.put("ev_an", String.valueOf(value.getAmount()));
                                        }
                                    }
                                    list.add(row);
                                }
                            }
                            HashMap<String, Long> counts = stats.longs;
                            if (counts != null) {
                                for (Map.Entry<String, Long> entry : counts.entrySet()) {
                                    HashMap row = new HashMap<>();
                                    row.putAll(map);
                                    Long value = entry.getValue();
                                    if (value != null) {
                                        row.put(entry.getKey(), String.valueOf(value));
                                    }
                                    list.add(row);
                                }
                            }
                            HashMap<String, Long> times = stats.durations;
                            if (times != null) {
                                for (Map.Entry<String, Long> entry : times.entrySet()) {
                                    HashMap row = new HashMap<>();
                                    row.putAll(map);
                                    Long value = entry.getValue();
                                    if (value != null) {
                                        row.put(entry.getKey(), String.valueOf(value));
                                    }
                                    list.add(row);
                                }
                            }
                            Map[] maps = (Map[]) list.toArray(new HashMap[list.size()]);
                            WaNet.upload(LogFileNamer.serialize(WaCache.forcedSystemHead, maps), request.uploadTarget, request.uploadCallback);
                            // The early return only skips the single-record upload below; both
                            // paths return true.
                            return true;
                        }
                    }
                    WaNet.upload(LogFileNamer.serialize(WaCache.forcedSystemHead, map), request.uploadTarget, request.uploadCallback);
                } else {
                    // Without an upload target, the request's pending counter is decremented. The
                    // request that brings it to zero while it is still registered unregisters it
                    // and posts a WaCache.FlushAllTask to the worker looper instead of running a
                    // size check.
                    AtomicInteger counter = request.pendingCounter;
                    boolean lastPending;
                    if (counter != null) {
                        if (counter.decrementAndGet() == 0 && WaCache.pendingCounters.contains(request.pendingCounter)) {
                            WaCache.pendingCounters.remove(request.pendingCounter);
                            lastPending = true;
                        } else {
                            lastPending = false;
                        }
                    } else {
                        lastPending = false;
                    }
                    int bodyCount = 0;
                    int countDelta = 0;
                    // All changes to the shared cache's bodies, aggregates and owner counters
                    // happen under the cache's monitor. countDelta counts one for a stored body
                    // plus whatever merge reports.
                    synchronized (request.cache) {
                        if (body != null) {
                            WaParams carrier = request.carrier;
                            if (carrier != null && carrier.hasExtraParams()) {
                                body.putAll(request.carrier.getExtraParams());
                            }
                        }
                        WaParams carrier = request.carrier;
                        if (carrier != null && carrier.hasStats()) {
                            WaValues stats = request.carrier.getStats();
                            // The stats of a stats-only carrier are first tagged with the body and
                            // the cache type through withHead, and then merged.
                            if (request.carrier.isStatsOnly() && request.carrier.hasStats() && stats != null) {
                                stats = stats.withHead(body, request.cache.cacheTypes.typeOf(request.cache.cacheId));
                            }
                            if (stats != null) {
                                if (request.cache.aggregates == null) {
                                    request.cache.aggregates = new WaValues();
                                }
                                countDelta += request.cache.aggregates.merge(stats);
                                if (request.cache.owner != null) {
                                    request.cache.owner.hasAggregates = true;
                                }
                            }
                        }
                        if (body != null && !body.isEmpty()) {
                            WaParams bodyCarrier = request.carrier;
                            // A stats-only carrier's body is not stored as a row; its data reaches
                            // the cache only through the merged aggregates.
                            if (bodyCarrier == null || !bodyCarrier.isStatsOnly()) {
                                if (request.cache.bodies == null) {
                                    request.cache.bodies = new ArrayList<>();
                                }
                                request.cache.bodies.add(body);
                                countDelta++;
                                bodyCount = request.cache.bodies.size();
                                if (request.cache.owner != null) {
                                    request.cache.owner.bodyCount++;
                                }
                            }
                        }
                    }
                    // The global total is updated under the WaCache class lock, which is separate
                    // from the per-cache lock.
                    synchronized (WaCache.class) {
                        WaCache.totalCount += countDelta;
                    }
                    if (lastPending) {
                        WaThreadHelper.post4(2, new WaCache.FlushAllTask(request));
                    } else if (request.cache.owner != null) {
                        WaCache.checkSize(request.cache.owner, bodyCount);
                    } else {
                        WaCache.checkSize(request.cache, bodyCount);
                    }
                }
            default:
                return true;
        }
    }

    /**
     * Changing state posts a drain task to the new state's looper, or runs it inline for state 4;
     * other states post nothing. The drain handles queued events from the head under the queue
     * lock. It stops at the first event that returns false, because that event has itself
     * scheduled the next drain.
     */
    private void switchState(int i) {
        if (i != this.state) {
            this.state = i;
            Runnable drainTask = new Runnable() {
                @Override
                public void run() {
                    synchronized (WaFsmCore.this.pendingQueue) {
                        // peek rather than poll leaves the event in place until handle succeeds,
                        // so an event that switches state stays first in line for the next drain.
                        while (!WaFsmCore.this.pendingQueue.isEmpty() && WaFsmCore.this.handle(WaFsmCore.this.pendingQueue.peek().intValue())) {
                            WaFsmCore.this.pendingQueue.remove();
                        }
                    }
                }
            };
            switch (this.state) {
                case 1:
                    WaThreadHelper.post4(1, drainTask);
                    return;
                case 2:
                    WaThreadHelper.post4(2, drainTask);
                    return;
                case 4:
                    drainTask.run();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Head keys already supplied in extraParams are skipped. Item values come from the source and
     * global values from the current CropContext event; non-null global values are passed through
     * Base64Sanitizer.encodeIfNeeded.
     */
    private void fillKeys(WaConfigKeys keys) {
        if (keys != null) {
            String[] itemHeadKeys = keys.getItemHeadKeys();
            if (itemHeadKeys != null) {
                for (String key : itemHeadKeys) {
                    if (!(key == null || this.extraParams.containsKey(key))) {
                        this.protoData.put(key, this.source.getValue(key));
                    }
                }
            }
            String[] globalHeadKeys = keys.getGlobalHeadKeys();
            if (globalHeadKeys != null) {
                for (String key : globalHeadKeys) {
                    if (!(key == null || this.extraParams.containsKey(key))) {
                        String value = CropContext.getEvent().getTag(key);
                        if (value != null) {
                            value = Base64Sanitizer.encodeIfNeeded(value);
                        }
                        this.protoData.put(key, value);
                    }
                }
            }
            // Body keys reuse a head value already read into protoData; otherwise they are read
            // fresh and stored only when non-null.
            if (!this.runOnCaller) {
                String[] itemBodyKeys = keys.getItemBodyKeys();
                if (itemBodyKeys != null) {
                    for (String key : itemBodyKeys) {
                        if (key != null) {
                            if (this.protoData.containsKey(key)) {
                                this.bodyData.put(key, this.protoData.get(key));
                            } else {
                                String value = this.source.getValue(key);
                                if (value != null) {
                                    this.bodyData.put(key, value);
                                }
                            }
                        }
                    }
                }
                String[] globalBodyKeys = keys.getGlobalBodyKeys();
                if (globalBodyKeys != null) {
                    for (String key : globalBodyKeys) {
                        if (key != null) {
                            if (this.protoData.containsKey(key)) {
                                this.bodyData.put(key, this.protoData.get(key));
                            } else {
                                String value = CropContext.getEvent().getTag(key);
                                if (value != null) {
                                    this.bodyData.put(key, Base64Sanitizer.encodeIfNeeded(value));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An event is handled at once only when nothing is queued ahead of it; otherwise it waits.
     * This keeps events in arrival order behind one that is waiting for another thread.
     */
    public void enqueue(int i) {
        synchronized (this.pendingQueue) {
            if (this.pendingQueue.isEmpty()) {
                this.pendingQueue.add(Integer.valueOf(i));
                if (handle(i)) {
                    this.pendingQueue.remove();
                }
            } else {
                this.pendingQueue.add(Integer.valueOf(i));
            }
        }
    }

    /**
     * Marker type for the callback; the final state casts it to WaCacheRequest.
     */
    public interface WaFsmCallback {}
}
