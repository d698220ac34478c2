/*
 * Process-wide ResultCallback that fans each onResult call out to registered listeners, the weakly
 * held ones first and then the strongly held ones.
 */
package net.jalvovia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.http3.ResultCallback;

public class HttpListenerRegistry implements ResultCallback {

    private static final class InstanceHolder {
        private static final HttpListenerRegistry instance =
                new HttpListenerRegistry();
    }
    /**
     * WeakReference entries do not keep listeners alive; references that have been cleared are
     * skipped during dispatch.
     */
    private final List<WeakReference<ResultCallback>> weakListeners = new ArrayList<>();
    private final List<ResultCallback> strongListeners = new ArrayList<>();
    public static HttpListenerRegistry getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onResult(boolean normal, boolean crashed) {
        // Each list is copied under its own lock and the copy is walked outside it, so a listener
        // can register during dispatch without a ConcurrentModificationException and without the
        // lock being held.
        final ArrayList<WeakReference<ResultCallback>> currentWeakListeners;
        synchronized (weakListeners) {
            currentWeakListeners = new ArrayList<>(weakListeners);
        }
        for (int index = 0, size = currentWeakListeners.size(); index < size; index++) {
            WeakReference<ResultCallback> listener = currentWeakListeners.get(index);
            if (listener != null) {
                ResultCallback callback = listener.get();
                if (callback != null) {
                    callback.onResult(normal, crashed);
                }
            }
        }

        final ArrayList<ResultCallback> currentStrongListeners;
        synchronized (strongListeners) {
            currentStrongListeners = new ArrayList<>(strongListeners);
        }
        for (ResultCallback listener : currentStrongListeners) {
            if (listener != null) {
                listener.onResult(normal, crashed);
            }
        }
    }

    /**
     * A null callback is ignored; adding the same callback twice makes it hear each result twice.
     */
    public void addListener(ResultCallback callback){
        if( callback == null ) {
            return;
        }

        synchronized (weakListeners) {
            weakListeners.add(new WeakReference<>(callback));
        }
    }

}
