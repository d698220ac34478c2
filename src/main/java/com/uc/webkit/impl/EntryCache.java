/*
 * Keeps a single shared cache of BackForwardEntry objects keyed by Integer, with order listing
 * keys and count tracking how many entries still hold live contents. remove drops a key entirely,
 * while trimToMax and evict only release the live contents of entries found first in order,
 * keeping their stored data in entries. checkConsistency throws RuntimeException whenever order
 * lists more keys than entries holds.
 */
package com.uc.webkit.impl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public final class EntryCache {
    /**
     * Upper limit on count, enforced by trimToMax.
     */
    public static int maxEntries = 5;
    public static final EntryCache INSTANCE = new EntryCache();
    public final LinkedList order = new LinkedList();
    public final LinkedHashMap entries = new LinkedHashMap(30);
    /**
     * Decremented in remove and evict each time live contents are released.
     */
    public final AtomicInteger count = new AtomicInteger(0);
    public int pendingCount;

    public static EntryCache getInstance() {
        assert INSTANCE != null;
        return INSTANCE;
    }

    /**
     * count drops only when the removed entry still had live contents; the key leaves order even
     * when it was not in entries.
     */
    public final void remove(Integer key) {
        BackForwardEntry entry = (BackForwardEntry) entries.remove(key);
        if (entry != null && !entry.isContentsGone()) {
            count.decrementAndGet();
            entry.release();
        }

        order.remove(key);
        checkConsistency();
    }

    /**
     * With count 7 and maxEntries 5, this calls evict(2).
     */
    public final void trimToMax() {
        if (count.get() > maxEntries) {
            evict(count.get() - maxEntries);
        }
    }

    // Drops the live contents of up to n entries, oldest first; returns how many were dropped.
    public final int evict(int n) {
        Integer key;

        if (n <= 0) {
            return 0;
        }

        int count = 0;

        // Each pass rescans order from its head and takes the first entry with live contents that
        // is not pendingInvalidate and whose contents.o0() is false; syncEntry runs first so its
        // data is kept.
        while (n > 0) {
            key = null;
            for (Iterator iterator = order.iterator(); iterator.hasNext();) {
                key = (Integer) iterator.next();
                BackForwardEntry entry = (BackForwardEntry) entries.get(key);
                if (entry != null && !entry.isContentsGone()) {
                    if (!entry.pendingInvalidate && !entry.contents.o0()) {
                        entry.syncEntry();
                        entry.state.value = 0;
                        if (entry.contents != null) {
                            entry.contents.u();
                            entry.contents = null;
                        }
                        entry.savedContents = null;
                        this.count.decrementAndGet();
                        break;
                    }
                }
                // Resetting here leaves key null when no entry qualifies, which ends the outer
                // loop early.
                key = null;
            }

            if (key != null) {
                // The evicted key leaves order but its entry stays in entries.
                order.remove(key);
                n--;
                count++;
            } else {
                break;
            }
        }
        checkConsistency();
        return count;
    }

    public final void checkConsistency() {
        if (order.size() > entries.size()) {
            throw new RuntimeException();
        }
    }

}
