/*
 * Callbacks reporting tab events, each given two tab positions.
 */
package com.uc.widget;

// Tab change listener
public interface TabChangeListener {
    public void onTabSwapped(int position1, int position2);

    public void onTabChanged(int position1, int position2);
}
