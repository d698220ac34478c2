/*
 * Broadcasts adapter change events to the registered WelleVex2CollapseClickListener observers.
 */
package com.alrivik.feature.solvirex.viewpager;

import android.database.Observable;

public class TransformListener extends Observable<WelleVex2CollapseClickListener> {
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // Holds the observer list lock while calling each observer from the most recently
        // registered back to the first; with three observers the order is 2, 1, 0, and an empty
        // list returns at once.
        synchronized (this.mObservers) {
            int size = this.mObservers.size();
            while (true) {
                size--;
                if (size >= 0) {
                    this.mObservers.get(size).onItemRangeChanged(positionStart, itemCount);
                } else {
                    return;
                }
            }
        }
    }
    public void onChanged() {
        synchronized (this.mObservers) {
            int size = this.mObservers.size();
            while (true) {
                size--;
                if (size >= 0) {
                    this.mObservers.get(size).onChanged();
                } else {
                    return;
                }
            }
        }
    }
}
