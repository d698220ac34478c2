package com.alrivik.feature.multiwindow.toolbar;

/**
 * What the multi-window page's bottom toolbar tells about its taps (MultiWindowToolbarBinder stands
 * for the page here).
 */
public interface ToolbarClickListener {
}
