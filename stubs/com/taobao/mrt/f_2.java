// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): the runtime's host hooks, under the
// shrinker's name the code calls (a the instance; b the model downloader, c the device evaluation callback, d the
// device level source, and c(namespace, handler) the handlers scripts reach by namespace).
package com.taobao.mrt;

import app.service2.DeviceLevelSource;
import app.walle.WalleDownloader;
import deviceinfo.EvaluatorCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class f_2 {
    private static final f_2 INSTANCE = new f_2();

    /** Downloads model files; null when the host installed none. */
    public volatile WalleDownloader b;
    /** Told the result of the device evaluation. */
    public volatile EvaluatorCallback c;
    /** Gives the device level models are chosen by. */
    public volatile DeviceLevelSource d;

    private final Map<String, Object> handlers = new ConcurrentHashMap<>();

    public static f_2 a() {
        return INSTANCE;
    }

    /** Serves native API calls of the given namespace. */
    public void c(String namespace, NativeApiHandler handler) {
        register(namespace, handler);
    }

    /** Serves action calls of the given namespace. */
    public void c(String namespace, d_2 handler) {
        register(namespace, handler);
    }

    private void register(String namespace, Object handler) {
        if (namespace == null) {
            return;
        }
        if (handler == null) {
            handlers.remove(namespace);
        } else {
            handlers.put(namespace, handler);
        }
    }
}
