/*
 * Turns raw device orientation angles into one of the rotations 0, 90, 180 or 270 and pushes
 * changes to weakly held OrientationListeners. Listeners receive the shared AtomicInteger rotation
 * by reference, so the same object shows them later updates. Access to the listener list is
 * synchronized on this instance. Listeners whose referents were collected are skipped when
 * notifying and pruned in removeListener. setEnabled also notifies: enabling sends the current
 * rotation and disabling sends a new zero.
 */
package app.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import collectionutil.CollectionUtils;

public class OrientationMonitor extends OrientationEventListener {

    private final AtomicInteger rotation = new AtomicInteger();
    /**
     * The monitor does not keep a listener alive. A caller must hold its own strong reference, or
     * the listener silently stops receiving changes.
     */
    private final List<WeakReference<OrientationListener>> listeners = new ArrayList<>();
    private boolean enabled = true;

    public OrientationMonitor(Context context, String uiTag) {
        super(context);
    }

    /**
     * add listener to listener list
     *
     * @param listener listener
     */
    public synchronized void addListener(OrientationListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * clear all listeners
     */
    public synchronized void clearListeners() {
        listeners.clear();
    }

    public AtomicInteger getRotation() {
        return rotation;
    }

    /**
     * remove listener from listener list
     *
     * @param listener listener
     */
    public synchronized void removeListener(OrientationListener listener) {
        Iterator<WeakReference<OrientationListener>> iterator = listeners.iterator();
        OrientationListener next;
        while (iterator.hasNext()) {
            next = iterator.next().get();
            if (next == null) {
                iterator.remove();
                continue;
            }
            if (next == listener) {
                iterator.remove();
            }
        }
    }

    public void setEnabled(final boolean enable) {
        // Repeated calls with the same value notify nobody.
        if (enabled == enable) {
            return;
        }
        synchronized (this) {
            CollectionUtils.forEach(listeners, (listener)->{
                final OrientationListener listener1 = listener.get();
                if (listener1 != null) {
                    // Disabling passes a new AtomicInteger holding 0 rather than the live one, so
                    // listeners see zero while rotation keeps its last value.
                    listener1.onRotationChanged(enable ? rotation : new AtomicInteger(0));
                }
            });
        }
        enabled = enable;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (!enabled) {
            return;
        }
        // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device lies flat.
        if (orientation == -1) {
            return;
        }

        // Rounds to the nearest multiple of 90, with ties going up. For example, 44 gives 0, 45
        // gives 90, 314 gives 270, and 315 gives 360, which the modulo turns into 0.
        int angle = ((orientation + 45) / 90 * 90) % 360;
        // 90 and 270 are swapped while 0 and 180 stay, so raw 90 becomes 270 and raw 270 becomes
        // 90.
        if (angle == 90) {
            angle = 270;
        } else if (angle == 270) {
            angle = 90;
        }

        // Listeners hear only real changes. Because rotation starts at 0, a first reading near 0
        // notifies nobody.
        if (angle != this.rotation.get()) {
            this.rotation.set(angle);
            synchronized (this) {
                CollectionUtils.forEach(listeners, (listenerRef) -> {
                    final OrientationListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onRotationChanged(rotation);
                    }
                });
            }
        }
    }
}
