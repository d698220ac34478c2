/*
 * Observer base whose change callbacks do nothing; subclasses override only the ones they need.
 */
package com.alrivik.feature.solvirex.viewpager;

public abstract class WelleVex2CollapseClickListener {
    public void onChanged() {
    }

    public void onItemRangeChanged(int positionStart, int itemCount) {
    }
}
