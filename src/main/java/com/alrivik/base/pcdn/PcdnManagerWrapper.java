/*
 * Starts the PCDN service and queues address requests until the start outcome is known.
 * requestAddress answers at once with a PCDN address when started, with the plain url after three
 * failed attempts, and otherwise parks the callback. startAsync calls PcdnManager.start, whose
 * status callback counts attempts and, on success or final failure, notifies status listeners
 * before draining the queued callbacks. The synchronized methods and both static helpers lock on
 * the wrapper instance.
 */
package com.alrivik.base.pcdn;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.rennodor.PcdnStat;

import com.edge.pcdn.PcdnCallBack;
import com.edge.pcdn.PcdnManager;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.thread.ThreadManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Starts PCDN with up to 3 attempts and hands out PCDN addresses once it is running.
 */
public class PcdnManagerWrapper {

    public interface AddressCallback {

        void onAddress(String address);

    }

    public interface StatusListener {

        void onStatus(int onStatus);

    }

    private static PcdnManagerWrapper instance = new PcdnManagerWrapper();

    /**
     * Rejects repeat calls while an attempt is pending. It is reset only before a scheduled retry,
     * so after success or final failure startAsync always returns immediately.
     */
    private boolean startRequested = false;

    private boolean pcdnStarted = false;

    /**
     * Counts status reports received, not startAsync calls; once it reaches 3 without success,
     * requestAddress falls back to the plain url.
     */
    private int retryCount = 0;

    /**
     * Taken only at the first attempt, so the reported duration spans all retries, including their
     * 1 s delays.
     */
    private long startTimeMs;

    /**
     * Keyed by callback, so a callback that requests twice before the outcome keeps only its
     * latest host and url and fires once.
     */
    private Map<AddressCallback, PendingAddress> callbacks = new HashMap<AddressCallback, PendingAddress>();

    private Set<StatusListener> listeners = new HashSet<StatusListener>();

    private static class PendingAddress {

        public String host;
        public String url;

        public PendingAddress(String host, String url) {
            this.host = host;
            this.url = url;
        }
    }

    private static void handleCallbacks(PcdnManagerWrapper wrapper) {
        synchronized (wrapper) {
            ULog.d("PcdnManager", "handlecallbacks, pcdnStarted:" + wrapper.pcdnStarted +
                    ", retry:" + wrapper.retryCount +
                    ", callbacks:" + wrapper.callbacks.size());
            // Queued requests get a PCDN address if start succeeded, otherwise their original url.
            // Clearing afterwards means each callback fires only once, and every callback runs
            // while the wrapper lock is held.
            for (Map.Entry<AddressCallback, PendingAddress> entry : wrapper.callbacks.entrySet()) {
                AddressCallback callback = entry.getKey();
                PendingAddress address = entry.getValue();
                if (wrapper.pcdnStarted) {
                    callback.onAddress(PcdnManager.PCDNAddress(address.host, address.url));
                } else {
                    callback.onAddress(address.url);
                }
            }
            wrapper.callbacks.clear();
        }
    }

    private static void notifyStartListeners(PcdnManagerWrapper wrapper) {
        synchronized (wrapper) {
            ULog.d("PcdnManager", "notifyStartListeners, pcdnStarted:" + wrapper.pcdnStarted +
                    ", retry:" + wrapper.retryCount +
                    ", listeners:" + wrapper.listeners.size());
            // 0 when started, 1 when failed
            for (StatusListener listener : wrapper.listeners) {
                listener.onStatus(wrapper.pcdnStarted ? 0 : 1);
            }
            // Listeners are dropped after one notification, so each one hears the outcome once.
            wrapper.listeners.clear();
        }
    }

    public static PcdnManagerWrapper getInstance() {
        return instance;
    }

    public synchronized void requestAddress(String host, String url, AddressCallback callback) {
        if (pcdnStarted) {
            callback.onAddress(PcdnManager.PCDNAddress(host, url));
        } else if (retryCount >= 3) {
            callback.onAddress(url);
        } else {
            callbacks.put(callback, new PendingAddress(host, url));
        }
    }

    public synchronized void startAsync(final Context context, final String pcdnType, final String token, final String logLevel, final String cacheDir, final String extras) {
        if (startRequested) {
            return;
        }
        startRequested = true;

        ULog.i("PcdnManager", "startAsync >");
        if (0 == retryCount) {
            startTimeMs = SystemClock.elapsedRealtime();
        }

        PcdnManager.start(context, pcdnType, token, logLevel, cacheDir, extras, new PcdnCallBack() {
            @Override
            public void notifyPcdnStatus(String status) {
                final PcdnManagerWrapper wrapper = PcdnManagerWrapper.this;

                // It is incremented before the checks. For example, if three reports all fail, the
                // first and second see 1 and 2 and schedule retries, and the third sees 3 and
                // gives up.
                wrapper.retryCount += 1;
                if (TextUtils.equals("p2p_started", status)) {
                    wrapper.pcdnStarted = true;
                    // Listeners hear the outcome before queued address callbacks are served.
                    wrapper.notifyStartListeners(wrapper);
                    wrapper.handleCallbacks(wrapper);
                    ULog.i("PcdnManager", "start success");
                    // retryCount counts attempts including this one, for example 1 when the first
                    // start succeeds.
                    PcdnStat.reportPcdnStartResult(true, retryCount, SystemClock.elapsedRealtime() - startTimeMs);
                } else if (wrapper.retryCount < 3) {
                    // Reset so that the delayed startAsync call is not rejected by its own guard.
                    wrapper.startRequested = false;
                    ULog.i("PcdnManager", "start retry:" + retryCount);
                    // The retry runs after 1000 ms with the same start arguments.
                    ThreadManager.postDelayed(1, new Runnable() {
                        @Override
                        public void run() {
                            wrapper.startAsync(context, pcdnType, token, logLevel, cacheDir, extras);
                        }
                    }, 1000L);
                } else {
                    // Final failure: listeners get status 1, and every queued callback gets its
                    // plain url.
                    wrapper.notifyStartListeners(wrapper);
                    wrapper.handleCallbacks(wrapper);
                    ULog.i("PcdnManager", "start fail");
                    PcdnStat.reportPcdnStartResult(false, retryCount, SystemClock.elapsedRealtime() - startTimeMs);
                }
            }
        });
    }
}
