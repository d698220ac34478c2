/*
 * Pairs a BackForwardEntry with a flag that starts false and a hitCount counter, both updated by
 * callers.
 */
package com.uc.webkit.impl;

public final class EntryHolder {

    public final BackForwardEntry entry;
    public boolean flag;
    public int hitCount;

    public EntryHolder(BackForwardEntry entry) {
        this.entry = entry;
        this.flag = false;
    }
}
