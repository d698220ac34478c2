/*
 * Writes an evaluator's outcome into the native crash header, keyed by the current thread's name.
 */
package app.support2;

import com.alibaba.motu.crashreporter.MotuCrashReporter;

import java.util.Map;

import app.device.EvaluatorCallback;

/**
 * 将评估结果写入 native crash 的头信息。
 */
public class NativeCrashHeaderReporter implements EvaluatorCallback {
    @Override
    public void report(Map result) {
        if(result == null || !result.containsKey("name")) {
            return;
        }
        // The value is built by string concatenation, so a null "name" entry is stored as "null".
        // A null map or a missing key writes nothing.
        String reportValue = "" + result.get("name");
        MotuCrashReporter.getInstance().addNativeHeaderInfo(Thread.currentThread().getName(), reportValue);
    }

    @Override
    public void reportOk() {
        MotuCrashReporter.getInstance().addNativeHeaderInfo(Thread.currentThread().getName(), "ok");
    }
}
