/*
 * Builds and hands off one exception report per run, but only when LogSampling accepts the event
 * name. It collects the throwable's stack trace and the non-empty messages. It writes a header
 * with the category, the event name, the stack function and the string extras. Each collected
 * entry is then appended after a separator line. The finished buffer goes to
 * CrashSDK.generateCustomLog with header, footer and upload-now flags set.
 */
package com.uc.compass.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.compass.base.sampling.LogSampling;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class ExceptionLogTask implements Runnable {
    public final String eventName;
    public final Throwable throwable;
    public final String stackFunc;
    public final String[] messages;
    public final Map extras;

    public ExceptionLogTask(String eventName, Throwable throwable, String[] messages, String stackFunc, Map extras) {
        this.eventName = eventName;
        this.throwable = throwable;
        this.messages = messages;
        this.stackFunc = stackFunc;
        this.extras = extras;
    }

    @Override
    public final void run() {
        // Sampling is checked before any string building, so a rejected event costs nothing and
        // produces no log.
        if (LogSampling.getInstance().shouldSample(eventName)) {
            ArrayList<String> errLogs = new ArrayList<>();
            if (throwable != null) {
                // The stack trace is added first, so it becomes the first separated block, ahead
                // of every message.
                errLogs.add(android.util.Log.getStackTraceString(throwable));
            }
            if (messages != null) {
                for (String message : messages) {
                    // Null and empty messages are dropped; for example, {"a", "", null}
                    // contributes only "a".
                    if (!TextUtils.isEmpty(message))
                        errLogs.add(message);
                }
            }

            StringBuffer logBuffer = new StringBuffer();
            Bundle customParams = new Bundle();
            customParams.putBoolean("mAddHeader", true);
            customParams.putBoolean("mAddFooter", true);
            customParams.putBoolean("mUploadNow", true);
            // A missing stack function is written as "-", so the stackFunc header line is always
            // present.
            String stackFuncStr = TextUtils.isEmpty(stackFunc) ? "-" : stackFunc;
            logBuffer.append("k_ct:").append("exception").append("\n")
                    .append("k_ac:").append(eventName).append("\n")
                    .append("stackFunc:").append(stackFuncStr).append("\n");

            if (extras != null && !extras.isEmpty()) {
                // The raw map is read as String to String, so extras must hold only String keys
                // and values. Entries with an empty key or value are left out of the header.
                for (Map.Entry e : (Set<Map.Entry>) extras.entrySet()) {
                    String keyStr = (String) e.getKey();
                    String valueStr = (String) e.getValue();
                    if (!TextUtils.isEmpty(keyStr) && !TextUtils.isEmpty(valueStr))
                        logBuffer.append(keyStr).append(":").append(valueStr).append("\n");
                }
            }

            // With a throwable and one message, the log ends with two separator-led blocks: the
            // trace, then the message.
            for (String message : errLogs) {
                logBuffer.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
                logBuffer.append(message).append("\n");
            }
            CrashSDK.generateCustomLog(logBuffer, "exception", customParams);
        }
    }
}
