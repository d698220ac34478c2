package com.alrivik.ui.base.environment.windowmanager;

/**
 * Marks a window that can be reached by the window manager's accessibility handling (the search
 * web window contract implements it). No code calls through this type, so it declares nothing.
 */
public interface AccessibleManager {
}
