// Stand-in for the maker's app-monitor SDK (not served by any registry): records registrations, counters, alarms and stats
// in memory (latest 200 records) and in the log; it sends nothing.
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMonitor {
    private static final ArrayDeque<String> sRecords = new ArrayDeque<>();
    private static final Map<String, Object[]> sRegistered = new ConcurrentHashMap<>();

    static void record(String line) {
        Log.d("AppMonitor", line);
        synchronized (sRecords) {
            if (sRecords.size() == 200) {
                sRecords.removeFirst();
            }
            sRecords.addLast(line);
        }
    }

    public static List<String> getRecords() {
        synchronized (sRecords) {
            return new ArrayList<>(sRecords);
        }
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions, boolean isCommitDetail) {
        sRegistered.put(module + "/" + monitorPoint, new Object[]{measures, dimensions, isCommitDetail});
        record("register " + module + "/" + monitorPoint);
    }

    public static class Counter {
        public static void commit(String module, String monitorPoint, String arg, double value) {
            record("counter " + module + "/" + monitorPoint + " " + arg + " " + value);
        }
    }

    public static class Alarm {
        /** A success of the monitor point. */
        public static void c(String module, String monitorPoint) {
            record("alarm ok " + module + "/" + monitorPoint);
        }

        /** A failure of the monitor point, with its code and message. */
        public static void a(String module, String monitorPoint, String errorCode, String errorMsg) {
            record("alarm fail " + module + "/" + monitorPoint + " " + errorCode + " " + errorMsg);
        }
    }

    public static class Stat {
        /** Records the data point; dropped (with a log line) when it does not fit what was registered. */
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            Object[] reg = sRegistered.get(module + "/" + monitorPoint);
            if (reg != null) {
                MeasureSet ms = (MeasureSet) reg[0];
                DimensionSet ds = (DimensionSet) reg[1];
                if ((ms != null && !ms.valid(measures)) || (ds != null && !ds.valid(dimensions))) {
                    Log.w("AppMonitor", "stat does not match registration: " + module + "/" + monitorPoint);
                    return;
                }
            }
            record("stat " + module + "/" + monitorPoint + " " + dimensions + " " + measures);
        }
    }
}
