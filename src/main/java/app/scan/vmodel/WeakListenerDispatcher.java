/*
 * Fans lifecycle calls out to BarStateListener objects held only through weak references, so
 * registering a listener does not keep it alive. Every method is synchronized on the dispatcher.
 * Each callback loop walks a copy of the list, calls live listeners and drops references whose
 * listener was collected. The hub registers it as a model, so it receives the hub's lifecycle
 * calls.
 */
package app.scan.vmodel;

import app.camera.brightness.BarStateListener;

import com.alrivik.feature.study.main.ArStudyCallbacks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeakListenerDispatcher implements ArStudyCallbacks {
    private final List<WeakReference<BarStateListener>> listeners = new ArrayList<>();

    public synchronized void addListener(BarStateListener listener) {
        // There is no duplicate check, so adding the same listener twice makes it receive each
        // callback twice.
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Removes every entry pointing at the listener.
     */
    public synchronized void removeListener(BarStateListener listener) {
        Iterator<WeakReference<BarStateListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            // Compares by identity, so passing null removes every reference whose listener was
            // already collected.
            if (iterator.next().get() == listener) {
                iterator.remove();
            }
        }
    }

    @Override
    public synchronized void onDestroy() {
        // Iterating a copy lets the loop remove cleared references from the real list without a
        // ConcurrentModificationException.
        Iterator<WeakReference<BarStateListener>> iterator = new ArrayList<>(listeners).iterator();
        while (iterator.hasNext()) {
            WeakReference<BarStateListener> reference = iterator.next();
            BarStateListener listener = reference.get();
            if (listener != null) {
                listener.onDestroy();
            } else {
                listeners.remove(reference);
            }
        }
        // After notifying, all references are dropped, so listeners must register again to get
        // later callbacks.
        listeners.clear();
    }

    @Override
    public synchronized void onCreate() {
        // As in onDestroy, cleared references are pruned during the pass, but live ones stay
        // registered.
        Iterator<WeakReference<BarStateListener>> iterator = new ArrayList<>(listeners).iterator();
        while (iterator.hasNext()) {
            WeakReference<BarStateListener> reference = iterator.next();
            BarStateListener listener = reference.get();
            if (listener != null) {
                listener.onCreate();
            } else {
                listeners.remove(reference);
            }
        }
    }

    @Override
    public synchronized void onResume() {
        Iterator<WeakReference<BarStateListener>> iterator = new ArrayList<>(listeners).iterator();
        while (iterator.hasNext()) {
            WeakReference<BarStateListener> reference = iterator.next();
            BarStateListener listener = reference.get();
            if (listener != null) {
                listener.onResume();
            } else {
                listeners.remove(reference);
            }
        }
    }

    @Override
    public synchronized void onPause() {
        Iterator<WeakReference<BarStateListener>> iterator = new ArrayList<>(listeners).iterator();
        while (iterator.hasNext()) {
            WeakReference<BarStateListener> reference = iterator.next();
            BarStateListener listener = reference.get();
            if (listener != null) {
                listener.onPause();
            } else {
                listeners.remove(reference);
            }
        }
    }
}
