package com.alrivik.ui.base.environment.windowmanager;

/**
 * Marks a window that follows window state changes (the search web window contract implements
 * it; the states reach it through AbsWindow.onWindowStateChange). No code calls through this type,
 * so it declares nothing.
 */
public interface WindowStateListener {
}
