package com.alrivik.feature.webwindow;

/**
 * Result callback of WebWindowView.loadUrlWithCallback. Nothing in the tree calls a member of it yet.
 */
public interface LoadCallback {
}
