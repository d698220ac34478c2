package cmsnet;

import com.uc.sdk.cms.listener.CmsDataRequestListener;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the start and the answer of each CMS data request to the registered listeners, and keeps the requests
 * that started and have not been answered yet.
 */
public final class CmsListenerHub implements CmsDataRequestListener {

    private static final CmsListenerHub INSTANCE = new CmsListenerHub();

    private final CopyOnWriteArrayList<CmsDataRequestListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> running = ConcurrentHashMap.newKeySet();

    private CmsListenerHub() {
    }

    public static CmsListenerHub getInstance() {
        return INSTANCE;
    }

    public void addListener(CmsDataRequestListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(CmsDataRequestListener listener) {
        listeners.remove(listener);
    }

    public boolean hasRunningRequest() {
        return !running.isEmpty();
    }

    @Override
    public void onStart(String requestId, String subId) {
        if (requestId != null) {
            running.add(requestId);
        }
        for (CmsDataRequestListener listener : listeners) {
            listener.onStart(requestId, subId);
        }
    }

    @Override
    public void onResponse(String requestId, int code, String msg, String subId) {
        if (requestId != null) {
            running.remove(requestId);
        }
        for (CmsDataRequestListener listener : listeners) {
            listener.onResponse(requestId, code, msg, subId);
        }
    }
}
