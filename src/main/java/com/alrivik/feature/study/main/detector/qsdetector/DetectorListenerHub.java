/*
 * Forwards detection results to listeners that are held through weak references, so registering a
 * listener does not keep it reachable. Adding and removing are synchronized on the hub. Dispatch
 * copies the list under the same lock and calls listeners outside it, so a callback may add or
 * remove listeners without disturbing the iteration.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import com.alrivik.feature.study.main.detector.DetectionListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 融合了代理listener的能力 + 弱引用持有listener的能力
 *
 */
public final class DetectorListenerHub implements DetectionListener {

    /**
     * Entries whose listener was collected are skipped during dispatch but stay in the list;
     * removeListener(null) matches and removes them, because get() then returns null.
     */
    private final List<WeakReference<DetectionListener>> listeners = new ArrayList<>();

    @Override
    public void onDetected(Map<String, Object> responseMap) {
        List<WeakReference<DetectionListener>> cloned;
        synchronized (this) {
            cloned = new ArrayList<>(listeners);
        }
        Iterator<WeakReference<DetectionListener>> iterator = cloned.iterator();
        while (iterator.hasNext()) {
            WeakReference<DetectionListener> listenerRef = iterator.next();
            DetectionListener listener = listenerRef.get();
            listenerRef.toString();
            Objects.toString(listener);
            if (listener != null) {
                listener.onDetected(responseMap);
            }
        }
    }


    public synchronized void addListener(DetectionListener listener){
        if (listener == null) {
            return;
        }
        for (WeakReference<DetectionListener> ref : listeners) {
            // Comparison is by identity, so a listener added twice is stored once; equals is never
            // consulted.
            if (ref.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    public synchronized void removeListener(final DetectionListener listener) {
        final List<WeakReference<DetectionListener>> tobeRemoves = new ArrayList<>();
        for (WeakReference<DetectionListener> ref : listeners) {
            if (ref.get() == listener) {
                tobeRemoves.add(ref);
            }
        }
        listeners.removeAll(tobeRemoves);
    }
}
