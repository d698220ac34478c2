/*
 * Serializable snapshot of a navigation history: a list of NavigationEntryAdapter copies plus the
 * current index. It is built either from an o_2, whose a list holds NavigationEntry objects and
 * whose b field gives the index, or directly from a list and an index. All accessors are
 * synchronized. Out-of-range lookups return null instead of throwing, and clone copies each entry
 * into a new list.
 */
package com.uc.webkit.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.content_public.browser.o_2;

public final class NavigationHistorySnapshot implements Cloneable, Serializable {
    public final List entries;
    public final int currentIndex;

    public NavigationHistorySnapshot(o_2 arg) {
        // A source with exactly one entry whose e() is true is treated as an empty history: no
        // entries are kept and currentIndex is -1.
        if (arg.a.size() == 1 && ((NavigationEntry) arg.a.get(0)).e()) {
            this.currentIndex = -1;
            this.entries = new ArrayList(0);
            return;
        }
        // Otherwise each source entry is wrapped in order, so position k in entries matches
        // position k in the source and arg.b keeps its meaning as an index.
        this.currentIndex = arg.b;
        this.entries = new ArrayList(arg.a.size());
        int index = 0;
        while (index < arg.a.size()) {
            this.entries.add(new NavigationEntryAdapter((NavigationEntry) arg.a.get(index)));
            ++index;
        }
    }

    /**
     * The given list is stored as is, not copied; clone relies on this by passing in a list it has
     * just built.
     */
    public NavigationHistorySnapshot(ArrayList entries, int currentIndex) {
        this.entries = entries;
        this.currentIndex = currentIndex;
    }

    public final synchronized int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns null when there are no entries; otherwise it looks up currentIndex through getEntry,
     * which also returns null if that index is out of range.
     */
    public final synchronized NavigationEntryAdapter getCurrentEntry() {
        if (size() == 0) {
            return null;
        }
        return getEntry(getCurrentIndex());
    }

    public final synchronized int size() {
        return this.entries.size();
    }

    /**
     * Each entry is cloned into a fresh list, so the new snapshot shares no list with this one;
     * the currentIndex value is carried over.
     */
    public final synchronized Object clone() {
        final ArrayList entries = new ArrayList(size());

        for (int i = 0; i < size(); i++) {
            NavigationEntryAdapter adapter = (NavigationEntryAdapter) this.entries.get(i);
            adapter = adapter.clone();
            entries.add(adapter);
        }

        return new NavigationHistorySnapshot(entries, this.currentIndex);
    }

    public final synchronized NavigationEntryAdapter getEntry(int index) {
        // For example, with 3 entries, indices 0 to 2 return entries, while -1 or 3 return null.
        if (index < 0 || index >= size()) {
            return null;
        }

        return (NavigationEntryAdapter) this.entries.get(index);
    }

}
