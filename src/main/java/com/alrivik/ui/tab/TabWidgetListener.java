package com.alrivik.ui.tab;

/**
 * Receives the actions of a tab widget's action bar (the back button sends
 * {@link ActionTabWidget#ACTION_BACK}).
 */
public interface TabWidgetListener {
    void handleAction(int actionId);
}
