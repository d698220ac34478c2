/*
 * Keeps load listeners in two lists, one held weakly and one strongly, and fans a load status out
 * to them. Status 4 calls onWebCoreLoadSuccess, status 8 calls onWebCoreLoadException, and any
 * other status does nothing. Both lists are CopyOnWriteArrayList, so adding a listener during a
 * dispatch does not disturb it; the dispatch sees the list as it was when iteration began.
 */
package com.alrivik.webcore;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class WebCoreListenerRegistry {

    private final List<WeakReference<WebCoreLoadListener>> weakListeners = new CopyOnWriteArrayList<>();
    private final List<WebCoreLoadListener> strongListeners = new CopyOnWriteArrayList<>();

    /**
     * Null listeners are ignored. addFirst puts the listener at index 0 of its own list, ahead of
     * those already there, but never ahead of the other list.
     */
    public void addListener(WebCoreLoadListener listener, boolean byWeakRef, boolean addFirst) {
        if (listener != null) {
            if (byWeakRef) {
                WeakReference ref = new WeakReference(listener);
                if (addFirst) {
                    this.weakListeners.add(0, ref);
                } else {
                    this.weakListeners.add(ref);
                }
            } else if (addFirst) {
                this.strongListeners.add(0, listener);
            } else {
                this.strongListeners.add(listener);
            }
        }
    }

    public void dispatchLoadStatus(int status) {
        List<WeakReference<WebCoreLoadListener>> weakListeners = this.weakListeners;
        List<WebCoreLoadListener> strongListeners = this.strongListeners;

        switch (status) {
            // Success reaches strong listeners first and weak ones second; the failure case uses
            // the opposite order.
            case 4: {
                for (WebCoreLoadListener listener : strongListeners) {
                    if (listener != null) {
                        listener.onWebCoreLoadSuccess();
                    }
                }
                Iterator<WeakReference<WebCoreLoadListener>> it = weakListeners.iterator();
                while (it.hasNext()) {
                    WeakReference<WebCoreLoadListener> weakRef = it.next();
                    // Cleared references are skipped but stay in the list; nothing here prunes
                    // them.
                    WebCoreLoadListener listener = weakRef != null ? weakRef.get() : null;
                    if (listener != null) {
                        listener.onWebCoreLoadSuccess();
                    }
                }
                return;
            }
            case 8: {
                Iterator<WeakReference<WebCoreLoadListener>> it = weakListeners.iterator();
                while (it.hasNext()) {
                    WeakReference<WebCoreLoadListener> ref = it.next();
                    WebCoreLoadListener listener = ref != null ? ref.get() : null;
                    if (listener != null) {
                        listener.onWebCoreLoadException();
                    }
                }
                for (WebCoreLoadListener listener : strongListeners) {
                    if (listener != null) {
                        listener.onWebCoreLoadException();
                    }
                }
                return;
            }
            default:
                return;
        }
    }

}
