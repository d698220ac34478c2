/*
 * Caches the event callbacks that subclasses build, keyed by the owner's hashCode. Each callback
 * is held only through a weak reference, next to the hash of the web view it was made for.
 * getOrCreate returns a live cached callback or asks createCallback for a new one. release
 * unregisters either one owner's callback or every callback made for a web view, and both methods
 * prune entries whose reference is empty.
 */
package webcallback;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import web.view.BrowserWebView;
import webevent.CallbackRegistry;
import webevent.EventCallback;
import webevent.EventFilter;

/**
 * 回调缓存
 */
public abstract class WeakCallbackCache<T> {
    /**
     * The key is owner.hashCode(); a later put for the same hash replaces the earlier entry.
     */
    private SparseArray<CacheEntry> entries = new SparseArray<>();

    private static final class CacheEntry {
        /**
         * Holds the hash of the web view passed to getOrCreate, which release matches when it is
         * called without an owner.
         */
        int ownerHash;
        WeakReference<EventCallback> callbackRef;

        CacheEntry(int ownerHash, EventCallback callback) {
            this.ownerHash = ownerHash;
            this.callbackRef = new WeakReference<>(callback);
        }
    }

    /**
     * Keys are gathered first and removed afterwards, because removing inside the index loop would
     * shift later indices while size stays fixed.
     */
    private void removeClearedEntries() {
        ArrayList<Integer> removeIndex = new ArrayList<>();
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            CacheEntry entry = entries.valueAt(i);
            if (entry.callbackRef.get() == null) {
                removeIndex.add(entries.keyAt(i));
            }
        }
        for (Integer i : removeIndex) {
            entries.remove(i);
        }
    }

    public final EventCallback getOrCreate(BrowserWebView bwv, T owner) {
        if (bwv == null || owner == null) {
            return null;
        }
        CacheEntry entry = entries.get(owner.hashCode());
        if (entry != null) {
            // A cleared reference falls through, and a fresh callback is built whose entry
            // replaces this one.
            if (entry.callbackRef.get() != null) {
                return entry.callbackRef.get();
            }
        }
        EventFilter handler = new EventFilter();
        EventFilter.Builder info = new EventFilter.Builder(handler);
        info.setWebView(bwv);
        EventCallback callback = createCallback(info, owner);
        // A null from createCallback is not cached and is returned as is.
        if (callback != null) {
            entries.put(owner.hashCode(), new CacheEntry(bwv.hashCode(), callback));
        }
        removeClearedEntries();
        return callback;
    }

    public final void release(BrowserWebView bwv, T owner) {
        if (bwv == null) {
            return;
        }
        if (owner != null) {
            CacheEntry entry = entries.get(owner.hashCode());
            if (entry != null) {
                if (entry.callbackRef.get() != null) {
                    // Unregistering also clears the cached reference, so the entry is pruned below
                    // and getOrCreate builds and registers a new callback next time.
                    CallbackRegistry.getInstance().unregister(entry.callbackRef.get());
                    entry.callbackRef.clear();
                }
            }
        } else {
            // Without an owner, every entry made for this web view is unregistered. For example,
            // two owners registered on one view are both released.
            int bwvHash = bwv.hashCode();
            int size = entries.size();
            for (int i = 0; i < size; i++) {
                CacheEntry entry = entries.valueAt(i);
                if (entry.ownerHash == bwvHash) {
                    if (entry.callbackRef.get() != null) {
                        CallbackRegistry.getInstance().unregister(entry.callbackRef.get());
                        entry.callbackRef.clear();
                    }
                }
            }
        }
        removeClearedEntries();
    }

    protected abstract EventCallback createCallback(EventFilter.Builder info, T owner);

    /** The forms the plugins call: register/addListener are getOrCreate, unregister/removeListener are release. */
    public final EventCallback register(BrowserWebView bwv, T owner) {
        return getOrCreate(bwv, owner);
    }

    public final EventCallback addListener(BrowserWebView bwv, T owner) {
        return getOrCreate(bwv, owner);
    }

    public final void unregister(BrowserWebView bwv, T owner) {
        release(bwv, owner);
    }

    public final void removeListener(BrowserWebView bwv, T owner) {
        release(bwv, owner);
    }
}
