package cmsutil;

import com.uc.sdk.cms.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches the CMS network requests: logs each start and end with the time it took.
 */
public final class RequestMonitor {

    private static final RequestMonitor INSTANCE = new RequestMonitor();

    private final Map<String, Long> startTimes = new HashMap<>();

    private RequestMonitor() {
    }

    public static RequestMonitor getInstance() {
        return INSTANCE;
    }

    private static String key(String url, String tag) {
        return tag + "|" + url;
    }

    public void onRequestStart(String url, String tag) {
        synchronized (startTimes) {
            startTimes.put(key(url, tag), System.currentTimeMillis());
        }
        Logger.d("RequestMonitor", "request start tag=" + tag + " url=" + url);
    }

    public void onRequestEnd(String url, int code, String msg, String tag) {
        Long start;
        synchronized (startTimes) {
            start = startTimes.remove(key(url, tag));
        }
        long cost = start == null ? -1 : System.currentTimeMillis() - start;
        if (code == 0) {
            Logger.d("RequestMonitor", "request end tag=" + tag + " cost=" + cost + "ms");
        } else {
            Logger.w("RequestMonitor", "request fail tag=" + tag + " code=" + code + " msg=" + msg + " cost=" + cost + "ms");
        }
    }
}
