// Stand-in for the maker's crash reporter (not served by any registry): keeps native-crash header infos and
// the crash listener it is given; it reports nothing.
package com.alibaba.motu.crashreporter;

import java.util.LinkedHashMap;
import java.util.Map;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();
    private final Map<String, String> mNativeHeaders = new LinkedHashMap<>();
    private volatile Object mCrashCaughtListener;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public void addNativeHeaderInfo(String key, String value) {
        synchronized (mNativeHeaders) {
            mNativeHeaders.put(key, value);
        }
    }

    public void setCrashCaughtListener(Object listener) {
        mCrashCaughtListener = listener;
    }
}
