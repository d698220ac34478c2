/*
 * Collects worker timing and error fields and sends them as stat events through AppWorkerService.
 * report stores the worker name, url and message and, for any worker other than
 * appworkerframework, records a jssdkidx error event; reportTimings sends the t1t3detail timings
 * map with those same stored fields, so report must run first for them to be filled.
 */
package app.worker.stat;

import android.text.TextUtils;

import com.uc.application.pelvedor.AppWorkerService;
import com.uc.base.module.service.ServiceLocator;

import java.util.HashMap;

import app.jsbridge4.JSErrorReporter;

public class WorkerStatReporter {
    private String message;
    private String url;
    private String workerName;
    private HashMap<String, String> timings = new HashMap<>();
    private long startTime = 0;

    /**
     * w_t1 is the gap between the two given times, for example 1000 and 1250 give "250"; w_wt is
     * the time from startMillis until now.
     */
    public void recordStart(long startMillis, long j2) {
        this.startTime = startMillis;
        this.timings.put("w_t1", String.valueOf(j2 - startMillis));
        this.timings.put("w_wt", String.valueOf(System.currentTimeMillis() - this.startTime));
    }

    public void reportTimings() {
        // Only a positive start time from recordStart enables the report; otherwise nothing is
        // sent.
        if (this.startTime > 0) {
            String valueOf = String.valueOf(System.currentTimeMillis() - this.startTime);
            this.timings.put("w_t2", valueOf);
            this.timings.put("w_ins", valueOf);
            this.timings.put("w_dns", valueOf);
            HashMap<String, String> hashMap = this.timings;
            String str = this.workerName;
            String str2 = this.url;
            String str3 = this.message;
            try {
                // Failures while adding params or recording the stat are swallowed.
                JSErrorReporter.addParams(str, hashMap, str2, str3);
                ServiceLocator.get(AppWorkerService.class).recordStat("t1t3detail", hashMap);
            } catch (Exception unused) {
            }
        }
    }

    public void report(String str, String str2, String errorMessage) {
        this.url = str2;
        this.workerName = str;
        this.message = errorMessage;
        // Errors from the appworkerframework worker itself are stored but not reported as jssdkidx
        // events.
        if (!TextUtils.equals(str, "appworkerframework")) {
            String str4 = this.message;
            HashMap<String, String> hashMap = new HashMap<>();
            try {
                // Each report sends category 101 with the given message, and the worker name given
                // to addParams is fixed to appworkerframework.
                hashMap.put("category", "101");
                hashMap.put("msg", errorMessage);
                if (!TextUtils.isEmpty("")) {
                    hashMap.put("c2", "");
                }
                if (!TextUtils.isEmpty("")) {
                    hashMap.put("w_bl1", "");
                }
                JSErrorReporter.addParams("appworkerframework", hashMap, str2, str4);
                ServiceLocator.get(AppWorkerService.class).recordStat("jssdkidx", hashMap);
            } catch (Exception unused) {
            }
        }
    }
}
