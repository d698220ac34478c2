/*
 * Turns stored request-success counters into stat records. It snapshots every positive counter
 * whose key starts with req_succ_rate, then sends one record per key with the path, result and
 * code parsed from the key. It then subtracts the sent count, so increments made meanwhile stay
 * for the next run. The uid is read once, at construction.
 */
package com.efs.sdk.base.core.stat;

import android.text.TextUtils;

import com.efs.sdk.base.WPKReporter;
import com.efs.sdk.base.protocol.record.AbsRecordLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class ReqSuccReporter {
    FlowCounter counter;
    WPKReporter reporter;
    String uid;

    public ReqSuccReporter(FlowCounter flowCounter, WPKReporter wpkReporter) {
        this.counter = flowCounter;
        this.reporter = wpkReporter;
        this.uid = wpkReporter.getConfig().getUid();
    }

    final void reportReqSuccRates() {
        FlowCounter flowCounter = this.counter;
        Set<String> keySet = flowCounter.store.getAll().keySet();
        HashMap hashMap = new HashMap();
        for (String key : keySet) {
            if (!TextUtils.isEmpty(key) && key.startsWith("req_succ_rate")) {
                int count = flowCounter.store.getCount(key);
                if (count > 0) {
                    hashMap.put(key, count);
                }
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            int intValue = (Integer) entry.getValue();
            if (intValue > 0) {
                // key format: req_succ_rate`<path>`<result>`<px_code>
                String[] parts = ((String) entry.getKey()).split("`");
                if (parts.length >= 4) {
                    String path = parts[1];
                    String result = parts[2];
                    String pxCode = parts[3];
                    AbsRecordLog statRecordLog = new StatRecordLog("", "req_succ_rate", this.uid);
                    statRecordLog.put("path", path);
                    statRecordLog.put("", result);
                    statRecordLog.put("px_code", pxCode);
                    statRecordLog.put("cnt", intValue);
                    this.reporter.send(statRecordLog);
                    this.counter.decrement((String) entry.getKey(), intValue);
                }
            }
        }
    }
}
