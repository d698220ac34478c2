/*
 * Receives request, cache, flow-limit and config events and keeps them as counters in a
 * HealthStore. All of this is gated on the config flag mEnableWaStat, which is read on every call.
 * flush reports the counters in three steps: one summary record for the request and cache
 * counters, one record per flow-limit code, then the per-path success rates through
 * ReqSuccReporter. Endpoint choices go to the static fields of StatUrls, which every instance
 * shares.
 */
package com.efs.sdk.base.core.stat;

import android.app.Application;
import android.text.TextUtils;

import com.efs.sdk.base.WPKReporter;
import com.efs.sdk.base.observer.stat.StatListener;
import com.efs.sdk.base.protocol.record.AbsRecordLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class StatReporter implements StatListener {
    private HealthStore store;
    private FlowCounter counter;
    private ReqSuccReporter reporter;
    private WPKReporter wpkReporter;

    /**
     * Wires the counter and the success reporter around one HealthStore; the success reporter
     * takes the uid from the config now. urlArgsAlt is static, so the last instance built sets it
     * for all instances.
     */
    public StatReporter(String name, String urlArgsAlt, Application application, WPKReporter wpkReporter) {
        this.store = new HealthStore(name, application);
        this.counter = new FlowCounter(this.store);
        this.reporter = new ReqSuccReporter(this.counter, wpkReporter);
        this.wpkReporter = wpkReporter;
        StatUrls.urlArgsAlt = urlArgsAlt;
    }

    @Override
    public final void useOverseasUrl(boolean overseas) {
        StatUrls.useOverseasUrl(overseas);
    }

    @Override
    public final void onRequest() {
        if (this.wpkReporter.getConfig().mEnableWaStat) {
            FlowCounter flowCounter = this.counter;
            flowCounter.store.putCount("", flowCounter.store.getCount("") + 1);
        }
    }

    @Override
    public final void onReqSuccess(String path, String result, String pxCode) {
        if (this.wpkReporter.getConfig().mEnableWaStat) {
            FlowCounter flowCounter = this.counter;
            // Builds the key in the req_succ_rate`path`result`code form that ReqSuccReporter
            // splits back apart. A backtick inside a field would shift the parsed fields.
            StringBuilder sb = new StringBuilder("req_succ_rate`");
            sb.append(path);
            sb.append("`");
            sb.append(result);
            sb.append("`");
            sb.append(pxCode);
            String key = sb.toString();
            flowCounter.store.putCount(key, flowCounter.store.getCount(key) + 1);
        }
    }

    @Override
    public final void onFlowLimit(String code) {
        if (this.wpkReporter.getConfig().mEnableWaStat) {
            FlowCounter flowCounter = this.counter;
            StringBuilder sb = new StringBuilder("flow_limit_type`");
            sb.append(code);
            String key = sb.toString();
            flowCounter.store.putCount(key, flowCounter.store.getCount(key) + 1);
        }
    }

    @Override
    public final void switchToAlternateUrl() {
        StatUrls.useAlternateUrl();
    }

    @Override
    public final void onCacheCount(int count) {
        if (this.wpkReporter.getConfig().mEnableWaStat) {
            // Stores the given value as an absolute count rather than an increment, which is why
            // flush resets it to 0 instead of subtracting.
            this.counter.store.putCount("", count);
        }
    }

    @Override
    public final void flush() {
        if (this.wpkReporter.getConfig().mEnableWaStat) {
            ReqSuccReporter reqSuccReporter = this.reporter;
            int count = reqSuccReporter.counter.store.getCount("");
            int cacheCount = reqSuccReporter.counter.store.getCount("");
            // The summary is sent only if either counter is nonzero.
            if (!(count == 0 && cacheCount == 0)) {
                AbsRecordLog statRecordLog = new StatRecordLog("", "", reqSuccReporter.uid);
                statRecordLog.put("cnt", count);
                statRecordLog.put("cache_cnt", cacheCount);
                reqSuccReporter.reporter.send(statRecordLog);
                FlowCounter flowCounter = reqSuccReporter.counter;
                // Subtracts what was sent rather than zeroing, so requests counted between the
                // read and this write are kept for the next flush.
                flowCounter.store.putCount("", flowCounter.store.getCount("") - count);
                reqSuccReporter.counter.store.putCount("", 0);
            }
            FlowCounter flowCounter2 = reqSuccReporter.counter;
            Set<String> keySet = flowCounter2.store.getAll().keySet();
            // Positive flow-limit counters are copied out first, so sending and decrementing
            // happen after the scan of the key set.
            HashMap hashMap = new HashMap();
            for (String key : keySet) {
                if (!TextUtils.isEmpty(key) && key.startsWith("flow_limit_type")) {
                    int limitCount = flowCounter2.store.getCount(key);
                    if (limitCount > 0) {
                        hashMap.put(key, limitCount);
                    }
                }
            }
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                int intValue = (Integer) entry.getValue();
                if (intValue > 0) {
                    // key format: flow_limit_type`<code>
                    String[] parts = ((String) entry.getKey()).split("`");
                    if (parts.length >= 2) {
                        String code = parts[1];
                        AbsRecordLog statRecordLog2 = new StatRecordLog("", "flow_limit_type", reqSuccReporter.uid);
                        statRecordLog2.put("code", code);
                        statRecordLog2.put("cnt", intValue);
                        reqSuccReporter.reporter.send(statRecordLog2);
                        flowCounter2.decrement((String) entry.getKey(), intValue);
                    }
                }
            }
            reqSuccReporter.reportReqSuccRates();
        }
    }

    @Override
    public final void onConfigCoverage(String configVersion) {
        // Config coverage is sent at once with the given version and is never counted.
        if (this.wpkReporter.getConfig().mEnableWaStat) {
            ReqSuccReporter reqSuccReporter = this.reporter;
            AbsRecordLog statRecordLog = new StatRecordLog("", "config_coverage", reqSuccReporter.uid);
            statRecordLog.put("cver", configVersion);
            reqSuccReporter.reporter.send(statRecordLog);
        }
    }
}
