package com.alrivik.feature.webwindow;

/**
 * The overlay callbacks WebWindowView combines. Nothing in the tree calls a member of it yet.
 */
public interface OverlayCallback {
}
