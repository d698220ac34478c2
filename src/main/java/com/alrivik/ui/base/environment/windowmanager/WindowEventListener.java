package com.alrivik.ui.base.environment.windowmanager;

/**
 * Marks a window that takes window events (the search web window contract implements it). No
 * code calls through this type, so it declares nothing.
 */
public interface WindowEventListener {
}
